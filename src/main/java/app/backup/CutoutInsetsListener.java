/*
 * Window-insets listener that hands any display cutout to CutoutPaddingAction, which pads the view
 * by the cutout's safe insets.
 */
package app.backup;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();

        // Without a cutout the padding is left alone, and the insets are returned unchanged either
        // way.
        if (cutout != null) {
            CutoutPaddingAction action = this.padder;

            action.applyCutoutPadding(cutout);
        }

        return insets;
    }

    public CutoutInsetsListener(CutoutPaddingAction padder) {
        this.padder = padder;
    }

    public final CutoutPaddingAction padder;
}
