/*
 * Replacement (the colour picker library is not served by Maven Central): the shade a
 * MaterialColorPickerDialog offers when no colour list is given; the categories wizard gives its
 * own list and names the 300 shade.
 */
package com.github.dhaval2404.colorpicker.model;

public enum ColorSwatch {
    _300("300");

    public final String value;

    ColorSwatch(String value) {
        this.value = value;
    }
}
