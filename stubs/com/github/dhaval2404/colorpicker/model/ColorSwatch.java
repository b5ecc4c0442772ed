/*
 * Replacement (the colour picker library is not served by Maven Central): the palette shade that
 * the categories wizard names (300); the dialog shows the wizard's own colour list, so no palette
 * of its own is drawn.
 */
package com.github.dhaval2404.colorpicker.model;

public enum ColorSwatch {
    _300
}
