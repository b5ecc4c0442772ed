/*
 * Names four note kinds: camera, text, existing note and categories selection.
 */
package com.zaldalin.wipeitornote;

public enum RetentionSelector$NoteType {
    CAMERA,
    TEXT,
    EXISTING_NOTE,
    CATEGORIES_SELECTION
}
