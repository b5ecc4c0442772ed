package com.zaldalin.wipeitornote;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import m.o.b.i_2;

public final class AdvancedStepPageListener extends ViewPager2.e_2 {
    private final i_2 stepViewRef;

    public AdvancedStepPageListener(i_2 stepViewRef) {
        this.stepViewRef = stepViewRef;
    }

    @Override
    public void onPageSelected(int position) {
        ((StepView) this.stepViewRef.c).f(position, true);
    }
}
