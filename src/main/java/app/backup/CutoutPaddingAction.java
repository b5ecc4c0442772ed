package app.backup;

import android.view.DisplayCutout;
import android.view.View;

import m.k_2;
import m.o.a.l_2;
import m.o.b.g_2;
import m.o.b.h_2;

public final class CutoutPaddingAction extends h_2 implements l_2<DisplayCutout, k_2> {
    @Override
    public Object c(Object value) {
        this.applyCutoutPadding((DisplayCutout) value);
        return k_2.a;
    }

    public final void applyCutoutPadding(DisplayCutout cutout) {
        g_2.e(cutout, "cutout");
        this.view.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    public CutoutPaddingAction(View view) {
        super(1);
        this.view = view;
    }

    public final View view;
}
