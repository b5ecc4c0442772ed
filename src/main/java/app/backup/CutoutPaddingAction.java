/*
 * Sets a view's padding to a display cutout's safe insets on all four sides. It can be called
 * directly or used as a one-argument Kotlin function.
 */
package app.backup;

import android.view.DisplayCutout;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CutoutPaddingAction extends Lambda<Unit> implements Function1<DisplayCutout, Unit> {
    @Override
    public Unit invoke(DisplayCutout value) {
        this.applyCutoutPadding(value);
        return Unit.INSTANCE;
    }

    public final void applyCutoutPadding(DisplayCutout cutout) {
        this.view.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    public CutoutPaddingAction(View view) {
        // Arity 1 matches Function1. Padding is replaced, not added: a cutout with safe insets 0,
        // 80, 0, 0 leaves only a top padding of 80.
        super(1);
        this.view = view;
    }

    public final View view;
}
