/*
 * A click on the attached view shows the instant retention dialog, the same call the focus
 * listener makes on gaining focus.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class ShowNotesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowNotesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showInstantRetentionDialog(activity);
    }
}
