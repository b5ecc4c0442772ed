/*
 * Clicking opens the settings screen from the main activity for a result, under request code 1.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.SettingsActivity;

public class SettingsOpenListener implements View.OnClickListener {

    public final MainActivity activity;

    public SettingsOpenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // The activity's result handler receives code 1 for this launch.
        activity.startActivityForResult(intent, 1);
    }
}
