/*
 * A Runnable that shows the soft keyboard for a view. It first requests focus on the view when
 * shouldFocus is set.
 */
package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Показывает мягкую клавиатуру, при необходимости сначала запрашивая фокус. */
public final class ShowKeyboardTask implements Runnable {
    public final boolean shouldFocus;
    public final View view;
    public final InputMethodManager inputManager;

    public ShowKeyboardTask(boolean shouldFocus, View view, InputMethodManager inputManager) {
        this.shouldFocus = shouldFocus;
        this.view = view;
        this.inputManager = inputManager;
    }

    @Override
    public void run() {
        // showSoftInput generally has no effect on a view that does not hold input focus, so focus
        // is requested first when that is needed.
        if (shouldFocus) view.requestFocus();
        inputManager.showSoftInput(view, 0);
    }
}
