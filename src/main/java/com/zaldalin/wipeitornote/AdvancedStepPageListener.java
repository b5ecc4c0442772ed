/*
 * Moves the StepView held in the Ref.ObjectRef box to the page that ViewPager2 selects, with
 * animation. The box is read again on every page change.
 */
package com.zaldalin.wipeitornote;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import kotlin.jvm.internal.Ref;

public final class AdvancedStepPageListener extends ViewPager2.OnPageChangeCallback {
    private final Ref.ObjectRef stepViewRef;

    public AdvancedStepPageListener(Ref.ObjectRef stepViewRef) {
        this.stepViewRef = stepViewRef;
    }

    @Override
    public void onPageSelected(int position) {
        ((StepView) this.stepViewRef.element).go(position, true);
    }
}
