/*
 * Replacement for the loopeer ItemTouchHelperExtension library (not served by Maven Central):
 * implemented by a row's view holder to tell ItemTouchHelperExtension how far a swipe may open
 * the row to reveal its action area.
 */
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    /** Width in px of the action area behind the row; a swipe opens the row this far. */
    float getActionWidth();
}
