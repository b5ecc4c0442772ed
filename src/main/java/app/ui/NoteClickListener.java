/*
 * Adds a note from the input with the activity's current retention value, unless no retention is
 * set and no action is pending, in which case the click does nothing.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class NoteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NoteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isNoRetention() || activity.viewModel.isPendingAction()) {
            activity.addNoteFromInput(activity.getRetentionValue(), 0, 0L, false);
        }
    }
}
