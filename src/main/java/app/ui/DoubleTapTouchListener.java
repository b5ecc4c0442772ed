/*
 * Touch handler that feeds every event to a gesture detector and, on release, tells a short tap
 * from a drag or long press. ACTION_DOWN stores the time and position in the activity's touchTime,
 * touchStartX and touchStartY fields, and ACTION_UP reads them back; anything other than a short,
 * small movement makes the big retention dialog visible.
 */
package app.ui;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import debug.DebugLog;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class DoubleTapTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final GestureDetector detector;

    public DoubleTapTouchListener(MainActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        detector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.touchTime = System.currentTimeMillis();
                activity.touchStartX = ev.getX();
                activity.touchStartY = ev.getY();
                // Returning true for DOWN is what makes Android deliver the following MOVE and UP
                // events to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                DebugLog.trace();
                long currentTime_ = System.currentTimeMillis();
                // A quick tap that moved at most 25dp does not open the retention dialog
                boolean doubleClickOnNewNote = currentTime_ - activity.touchTime <= 1000L;
                if (doubleClickOnNewNote) {
                    Resources tmpResources = activity.getResources();
                    float startX = activity.touchStartX;
                    float startX_ = startX - ev.getX();
                    float startY_ = activity.touchStartY - ev.getY();
                    float xPx = startX_ * startX_;
                    float yPx = startY_ * startY_;
                    float sumPx = xPx + yPx;
                    double sqrt = Math.sqrt((double) sumPx);
                    float scale = tmpResources.getDisplayMetrics().density;
                    // Pixels become dp by dividing by the display density: moving 30 px across and
                    // 40 px down gives 50 px, which is 25 dp at density 2 and still counts as a
                    // tap, but 33.3 dp at density 1.5 and opens the dialog.
                    float sqrt2 = (float) sqrt / scale;
                    doubleClickOnNewNote = !(sqrt2 > 25.0F);
                }
                if (doubleClickOnNewNote) {
                    return true;
                }
                LinearLayout bigRetentionDialog = (LinearLayout) activity.findViewById(R.id.big_retention_dialog);
                bigRetentionDialog.setVisibility(View.VISIBLE);
                DebugLog.trace();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not consumed.
        return false;
    }
}
