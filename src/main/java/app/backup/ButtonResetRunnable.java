/*
 * Runnable that redraws the wrapped image button and clears its pressed state when run.
 */
package app.backup;

import android.widget.ImageButton;

public final class ButtonResetRunnable implements Runnable {
    public ButtonResetRunnable(ImageButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        this.button.invalidate();
        this.button.setPressed(false);
    }

    public final ImageButton button;
}
