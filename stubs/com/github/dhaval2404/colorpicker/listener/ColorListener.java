/*
 * Replacement (the colour picker library is not served by Maven Central): the listener the
 * categories wizard hands to MaterialColorPickerDialog; it gets the colour picked.
 */
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
