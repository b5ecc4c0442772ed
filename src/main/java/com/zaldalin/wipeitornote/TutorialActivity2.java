/*
 * Runs the eight-page basic tutorial. A ViewPager2 shows the layouts in ids, and
 * BasicStepPageListener keeps the StepView in step and toggles the category-wizard button and the
 * finishing buttons. Tapping a step moves the pager, which in turn fires that listener. The views
 * the listener changes are passed in Ref.ObjectRef boxes filled before it is registered. The
 * button handlers open the categories wizard or the advanced tutorial, or leave through
 * onBackPressed.
 */
package com.zaldalin.wipeitornote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.TutorialPagerAdapter;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

public final class TutorialActivity2 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tutorial_main);

        // Page order matters: index 3 is tutorial_activity25 and index 7 is the done page, the two
        // positions BasicStepPageListener reacts to. setStepsNumber(8) matches this count.
        Integer[] ids = new Integer[]{R.layout.tutorial_activity00, R.layout.tutorial_activity10, R.layout.tutorial_activity20, R.layout.tutorial_activity25, R.layout.tutorial_activity30, R.layout.tutorial_activity35, R.layout.tutorial_activity45, R.layout.tutorial_activity50_done};
        Ref.ObjectRef stepViewRef = new Ref.ObjectRef();
        stepViewRef.element = (StepView) this.findViewById(R.id.step_view);

        //Дополнительные кнопки по мере проработки туториала
        ImageButton back = (ImageButton) this.findViewById(R.id.tutorial_back);
        // These boxes are filled before the listener is built, and the listener reads element on
        // every page change.
        Ref.ObjectRef cat25ButtonRef = new Ref.ObjectRef();
        cat25ButtonRef.element = (Button) this.findViewById(R.id.cat_wizard25_button);
        Ref.ObjectRef doneLayoutRef = new Ref.ObjectRef();
        doneLayoutRef.element = (LinearLayout) this.findViewById(R.id.ll_buttons_tutorial_done);

        ((ViewPager2) findViewCached(R.id.view_pager2)).setAdapter(new TutorialPagerAdapter(ids));
        ((ViewPager2) findViewCached(R.id.view_pager2)).setOrientation(0);
        ((StepView) stepViewRef.element).setStepsNumber(8);
        ((ViewPager2) findViewCached(R.id.view_pager2)).registerOnPageChangeCallback(new BasicStepPageListener(stepViewRef, cat25ButtonRef, doneLayoutRef));
        back.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TutorialActivity2.this.onBackPressed();
            }
        });
        ((StepView) stepViewRef.element).setOnStepClickListener((new StepView.OnStepClickListener() {
            // setCurrentItem triggers onPageSelected, which moves the StepView, so one step tap
            // updates both views.
            public final void onStepClick(int step) {
                ((ViewPager2) TutorialActivity2.this.findViewCached(R.id.view_pager2)).setCurrentItem(step, true);
            }
        }));
    }

    public final void cat_wizard25_button_pressed(View view) {
        this.startActivity(new Intent(this, (Class) CategoriesWizard.class));
    }

    public final void cat_wizard50_button_advanced_pressed(View view) {
        this.startActivity(new Intent(this, (Class) TutorialActivity3Advanced.class));
    }

    public final void cat_wizard50_button_done_pressed(View view) {
        this.onBackPressed();
    }

    public HashMap viewCache;

    /**
     * Looks up each id once and keeps the view in a map created on first use. A null lookup is
     * stored as null, so get returns null again and the id is searched again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


}
