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
        // Requests list mode on and re-applies nested mode with its current value. The alarm tint
        // is on only when both are off.
        activity.listMode = activity.updateListModeButton(true);
        activity.nestedMode = activity.updateNestedModeButton(activity.nestedMode);
        MainActivity.setAlarmModeTint(activity, !activity.listMode && !activity.nestedMode);
    }
}
