/*
 * Shows the instant retention dialog whenever the attached view gains focus; losing focus does
 * nothing.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class FocusShowNotesListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public FocusShowNotesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MainActivity.showInstantRetentionDialog(activity);
        }
    }
}
