/*
 * Acts only while the big retention dialog is hidden. It hides the keyboard, clears focus from the
 * main input, then either shows that dialog or opens a camera note with the current retention
 * value, and finally shows the colors line.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import debug.DebugLog;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class RetentionToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RetentionToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DebugLog.trace();
        boolean bigRetentionDialog = ((LinearLayout) activity.findViewById(R.id.big_retention_dialog)).getVisibility() == View.VISIBLE;
        // While the dialog is already visible the click is ignored.
        if (!bigRetentionDialog) {
            MainActivity activity1 = this.activity;
            EditText mainInput = activity1.findViewById(R.id.new_text2add);
            MainActivity.hideKeyboard(activity1);
            mainInput.clearFocus();
            // The dialog is needed only when no retention is set and no action is pending;
            // otherwise the existing retention value is reused.
            if (activity1.isNoRetention() && !activity1.viewModel.isPendingAction()) {
                LinearLayout bigRetentionDialog1 = (LinearLayout) activity1.findViewById(R.id.big_retention_dialog);
                bigRetentionDialog1.setVisibility(View.VISIBLE);
            } else {
                activity1.openCameraNote(activity1.getRetentionValue());
            }
            activity1.showColorsLine();
            DebugLog.trace();
        }
    }
}
