package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class ToggleFlagsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToggleFlagsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Turns nested mode off and toggles list mode (true deactivates). The alarm tint is on
        // only when both are off.
        activity.nestedMode = activity.setNestedModeUi(true);
        activity.listMode = activity.updateListModeButton(activity.listMode);
        MainActivity.setAlarmModeTint(activity, !activity.listMode && !activity.nestedMode);
    }
}
