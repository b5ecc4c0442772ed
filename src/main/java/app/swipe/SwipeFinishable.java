/*
 * Lets a row holder react when SwipeCallback resets its view after a swipe or drag ends.
 */
package app.swipe;

public interface SwipeFinishable {
    void onSwipeCleared();
}
