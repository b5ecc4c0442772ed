package com.zaldalin.wipeitornote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import g.b.c.k_2;

import app.ui.TutorialPagerAdapter;

import java.util.HashMap;

import m.o.b.g_2;
import m.o.b.i_2;

public final class TutorialActivity2 extends k_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tutorial_main);

        Integer[] ids = new Integer[]{R.layout.tutorial_activity00, R.layout.tutorial_activity10, R.layout.tutorial_activity20, R.layout.tutorial_activity25, R.layout.tutorial_activity30, R.layout.tutorial_activity35, R.layout.tutorial_activity45, R.layout.tutorial_activity50_done};
        i_2 stepViewRef = new i_2();
        stepViewRef.c = (StepView) this.findViewById(R.id.step_view);

        //Дополнительные кнопки по мере проработки туториала
        ImageButton back = (ImageButton) this.findViewById(R.id.tutorial_back);
        i_2 cat25ButtonRef = new i_2();
        cat25ButtonRef.c = (Button) this.findViewById(R.id.cat_wizard25_button);
        i_2 doneLayoutRef = new i_2();
        doneLayoutRef.c = (LinearLayout) this.findViewById(R.id.ll_buttons_tutorial_done);

        ((ViewPager2) findViewCached(R.id.view_pager2)).setAdapter(new TutorialPagerAdapter(ids));
        ((ViewPager2) findViewCached(R.id.view_pager2)).setOrientation(0);
        ((StepView) stepViewRef.c).setStepsNumber(8);
        ((ViewPager2) findViewCached(R.id.view_pager2)).f.a.add(new BasicStepPageListener(stepViewRef, cat25ButtonRef, doneLayoutRef));
        back.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                TutorialActivity2.this.onBackPressed();
            }
        });
        ((StepView) stepViewRef.c).setOnStepClickListener((StepView.a_2) (new StepView.a_2() {
            public final void a(int step) {
                ((ViewPager2) TutorialActivity2.this.findViewCached(R.id.view_pager2)).d(step, true);
            }
        }));
    }

    public final void cat_wizard25_button_pressed(View view) {
        g_2.e(view, "view");
        this.startActivity(new Intent(this, (Class) CategoriesWizard.class));
    }

    public final void cat_wizard50_button_advanced_pressed(View view) {
        g_2.e(view, "view");
        this.startActivity(new Intent(this, (Class) TutorialActivity3Advanced.class));
    }

    public final void cat_wizard50_button_done_pressed(View view) {
        g_2.e(view, "view");
        this.onBackPressed();
    }

    public HashMap viewCache;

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
