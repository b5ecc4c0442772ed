/*
 * Replacement (the colour picker library is not served by Maven Central): the swatch shapes of
 * MaterialColorPickerDialog (the constant keeps the library's spelling).
 */
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    CIRCLE,
    SQAURE
}
