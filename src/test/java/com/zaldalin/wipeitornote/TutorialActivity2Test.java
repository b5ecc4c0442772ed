/*
 * Builds TutorialActivity2 and walks its ViewPager2 in two ways: by setting the page directly and
 * by a synthetic tap on the StepView. It checks how the wizard button and the done buttons appear
 * and disappear by page. It also checks which activity each button starts. Started activities are
 * read from the activity shadow, which records intents instead of launching them.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.shuhart.stepview.StepView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivity2Test {
    @After
    public void resetAppState() throws ReflectiveOperationException {
        // Shared app state is cleared after each test so that the next test starts from scratch;
        // the reflective exception it may throw fails the test.
        AppState.reset();
    }


    @Test
    public void pagesStepAndOpenTheWizardAndTheAdvancedTutorial() {
        TutorialActivity2 tutorial = Robolectric.buildActivity(TutorialActivity2.class).setup().get();
        ViewPager2 pager = tutorial.findViewById(R.id.view_pager2);
        View wizardButton = tutorial.findViewById(R.id.cat_wizard25_button);
        View doneButtons = tutorial.findViewById(R.id.ll_buttons_tutorial_done);
        // Eight pages means indices 0 to 7; index 7 is the one the step-view tap must reach.
        assertEquals(8, pager.getAdapter().getItemCount());
        assertEquals(View.GONE, wizardButton.getVisibility());

        // Passing false skips the smooth scroll, so the page changes at once. Idling then runs the
        // page callback that shows the wizard button on index 3.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, wizardButton.getVisibility());
        wizardButton.performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so the second
        // check further down sees only the later start.
        assertEquals(CategoriesWizard.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        // a tap on the last step of the step view moves the pager to the last page
        StepView steps = tutorial.findViewById(R.id.step_view);
        long now = SystemClock.uptimeMillis();
        // The touch point sits one pixel inside the right edge and at mid-height, so it lands on
        // the last step, which is rightmost.
        float x = steps.getWidth() - 1, y = steps.getHeight() / 2f;
        // Down and up share one timestamp and position, with meta state 0, so the view sees a
        // plain tap rather than a drag.
        steps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        steps.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(7, pager.getCurrentItem());
        // On the last page the wizard button is hidden again, so its visibility depends on the
        // page and is not set once.
        assertEquals(View.GONE, wizardButton.getVisibility());
        assertEquals(View.VISIBLE, doneButtons.getVisibility());

        ((ViewGroup) doneButtons).getChildAt(0).performClick();
        assertEquals(TutorialActivity3Advanced.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
