package com.zaldalin.wipeitornote;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import m.o.b.g_2;
import m.o.b.i_2;

/**
 * Слушатель изменений состояния основного туториала
 * param stepViewRef
 * param cat25ButtonRef
 * param doneLayoutRef
 */
public final class BasicStepPageListener extends ViewPager2.e_2 {
    private final i_2 stepViewRef;
    private final i_2 cat25ButtonRef;
    private final i_2 doneLayoutRef;

    public BasicStepPageListener(i_2 stepViewRef, i_2 cat25ButtonRef, i_2 doneLayoutRef) {
        this.stepViewRef = stepViewRef;
        this.cat25ButtonRef = cat25ButtonRef;
        this.doneLayoutRef = doneLayoutRef;
    }

    @Override
    public void onPageSelected(int position) {
        ((StepView) this.stepViewRef.c).f(position, true);
        if (position == 3) {
            Button catButton = (Button) this.cat25ButtonRef.c;
            g_2.d(catButton, "cat_wizard25_button");
            catButton.setVisibility(0);
        } else if (position == 7) {
            Button catButton = (Button) this.cat25ButtonRef.c;
            g_2.d(catButton, "cat_wizard25_button");
            catButton.setVisibility(8);
            LinearLayout doneLayout = (LinearLayout) this.doneLayoutRef.c;
            g_2.d(doneLayout, "ll_buttons_tutorial_done");
            doneLayout.setVisibility(0);
            return;
        } else {
            Button catButton = (Button) this.cat25ButtonRef.c;
            g_2.d(catButton, "cat_wizard25_button");
            catButton.setVisibility(8);
        }

        LinearLayout doneLayout = (LinearLayout) this.doneLayoutRef.c;
        g_2.d(doneLayout, "ll_buttons_tutorial_done");
        doneLayout.setVisibility(8);
    }
}
