/*
 * Opens a reminder dialog for the main input's text, preset to the next full hour. Before that it
 * turns the alarm tint on and passes true to both mode setters, storing the flags they return in
 * listMode and nestedMode.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class SaveNoteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SaveNoteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.setAlarmModeTint(activity, true);
        activity.listMode = activity.updateListModeButton(true);
        activity.nestedMode = activity.setNestedModeUi(true);
        ReminderDialog reminderDialog = new ReminderDialog(activity, Boolean.TRUE, activity);
        String noteEditText = ((EditText) activity.findViewById(R.id.new_text2add)).getText().toString();
        reminderDialog.show(ReminderDialog.nextFullHour(), noteEditText, true);
    }
}
