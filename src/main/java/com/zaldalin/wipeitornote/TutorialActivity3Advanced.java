/*
 * Runs the five-page advanced tutorial. A ViewPager2 shows the five layouts,
 * AdvancedStepPageListener moves the StepView to each selected page, and tapping a step moves the
 * pager the other way. The back button leaves through onBackPressed.
 */
package com.zaldalin.wipeitornote;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.TutorialPagerAdapter;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

public final class TutorialActivity3Advanced extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tutorial_advanced);
        // Five layouts to match setStepsNumber(5), so each StepView index equals a page position.
        Integer[] ids = new Integer[]{R.layout.tutorial_activity60, R.layout.tutorial_activity70, R.layout.tutorial_activity90, R.layout.tutorial_activityu00, R.layout.tutorial_activityu01};
        Ref.ObjectRef stepViewRef = new Ref.ObjectRef();
        stepViewRef.element = (StepView) this.findViewById(R.id.step_view);
        ImageButton back = (ImageButton) this.findViewById(R.id.tutorial_back);
        ((ViewPager2) this.findViewCached(R.id.view_pager2)).setAdapter(new TutorialPagerAdapter(ids));
        ((ViewPager2) this.findViewCached(R.id.view_pager2)).setOrientation(0);
        ((StepView) stepViewRef.element).setStepsNumber(5);
        ((ViewPager2) this.findViewCached(R.id.view_pager2)).registerOnPageChangeCallback(new AdvancedStepPageListener(stepViewRef));
        back.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TutorialActivity3Advanced.this.onBackPressed();
            }
        });
        ((StepView) stepViewRef.element).setOnStepClickListener((new StepView.OnStepClickListener() {
            public final void onStepClick(int step) {
                ((ViewPager2) findViewCached(R.id.view_pager2)).setCurrentItem(step, true);
            }
        }));
    }

    public HashMap viewCache;

    /**
     * Works like the cache in TutorialActivity2: each id is looked up once and kept in a map
     * created on first use. A null result is searched for again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            this.viewCache.put(id, found);
            view = found;
        }

        return view;
    }
}
