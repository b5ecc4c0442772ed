package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class ToggleModeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToggleModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Turns list mode off and toggles nested mode (true deactivates). The alarm tint is on
        // only when both are off.
        activity.listMode = activity.updateListModeButton(true);
        activity.nestedMode = activity.setNestedModeUi(activity.nestedMode);
        MainActivity.setAlarmModeTint(activity, !activity.listMode && !activity.nestedMode);
    }
}
