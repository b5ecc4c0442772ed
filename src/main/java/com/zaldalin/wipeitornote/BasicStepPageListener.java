/*
 * Follows ViewPager2 page changes by moving the boxed StepView to the selected page and setting
 * which extra controls are visible. Page 3 shows the category button, page 7 shows the done layout
 * instead, and every other page hides both.
 */
package com.zaldalin.wipeitornote;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import kotlin.jvm.internal.Ref;

/**
 * Слушатель изменений состояния основного туториала
 * param stepViewRef
 * param cat25ButtonRef
 * param doneLayoutRef
 */
public final class BasicStepPageListener extends ViewPager2.OnPageChangeCallback {
    private final Ref.ObjectRef stepViewRef;
    private final Ref.ObjectRef cat25ButtonRef;
    private final Ref.ObjectRef doneLayoutRef;

    public BasicStepPageListener(Ref.ObjectRef stepViewRef, Ref.ObjectRef cat25ButtonRef, Ref.ObjectRef doneLayoutRef) {
        this.stepViewRef = stepViewRef;
        this.cat25ButtonRef = cat25ButtonRef;
        this.doneLayoutRef = doneLayoutRef;
    }

    @Override
    public void onPageSelected(int position) {
        ((StepView) this.stepViewRef.element).go(position, true);
        if (position == 3) {
            Button catButton = (Button) this.cat25ButtonRef.element;
            // The values 0 and 8 are View.VISIBLE and View.GONE.
            catButton.setVisibility(0);
        } else if (position == 7) {
            Button catButton = (Button) this.cat25ButtonRef.element;
            catButton.setVisibility(8);
            LinearLayout doneLayout = (LinearLayout) this.doneLayoutRef.element;
            doneLayout.setVisibility(0);
            // The early return keeps the shared hide below from undoing the done layout just
            // shown; page 3 and the other pages fall through to that hide.
            return;
        } else {
            Button catButton = (Button) this.cat25ButtonRef.element;
            catButton.setVisibility(8);
        }

        LinearLayout doneLayout = (LinearLayout) this.doneLayoutRef.element;
        doneLayout.setVisibility(8);
    }
}
