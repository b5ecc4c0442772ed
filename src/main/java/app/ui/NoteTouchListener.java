/*
 * Touch handler for the note area. It passes every event to a gesture detector and, on release,
 * shows the instant done, create list, alarm and nested list buttons, unless the watched layout is
 * gone or the activity is in nested mode.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class NoteTouchListener implements View.OnTouchListener {

    public final MainActivity activity;
    public final GestureDetector detector;

    public final LinearLayout layout;

    public NoteTouchListener(MainActivity activity, GestureDetector detector, LinearLayout layout) {
        this.activity = activity;
        this.detector = detector;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        detector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN and MOVE are consumed so that the UP event keeps coming to this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                if (layout.getVisibility() == View.GONE) {
                    return true;
                }
                ((EditText) activity.findViewById(R.id.nested_title)).getText().toString();
                if (activity.nestedMode) {
                    return true;
                }
                activity.showInstantDoneButtons();
                activity.showCreateListButton();
                activity.showAlarmButton();
                activity.showNestedListButton();
                return true;
        }
        // Other actions, such as ACTION_CANCEL, fall through unconsumed.
        return false;
    }
}
