/*
 * Enum of four constants, All, Artist, Album and Folder, with no fields.
 */
package xyz.meltavan.ultimateringtonepicker;

public enum UltimateRingtonePicker$RingtoneCategoryType {
    All,
    Artist,
    Album,
    Folder;

    private UltimateRingtonePicker$RingtoneCategoryType() {
    }
}
