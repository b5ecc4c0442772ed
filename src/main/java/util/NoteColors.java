package util;

import android.content.Context;

import app.util.NoteDialogUtils;

/**
 * A category's colours for the widget's buttons: its background (the colour chosen in the categories wizard, else
 * the resource colour) and a text colour readable on it.
 */
public final class NoteColors {
    public static int backgroundColor(int colorRes, Context context) {
        return NoteDialogUtils.getColor(context, colorRes);
    }

    public static int textColor(int colorRes, Context context) {
        return NoteDialogUtils.getCategoryTextColor(context, colorRes);
    }
}
