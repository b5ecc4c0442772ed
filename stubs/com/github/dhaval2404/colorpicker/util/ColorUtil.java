/*
 * Replacement (the colour picker library is not served by Maven Central): colour to "#rrggbb"
 * text, as MaterialColorPickerDialog takes its default colour.
 */
package com.github.dhaval2404.colorpicker.util;

import java.util.Locale;

public final class ColorUtil {
    private ColorUtil() {
    }

    public static String formatColor(int color) {
        return String.format(Locale.US, "#%06x", color & 0xffffff);
    }
}
