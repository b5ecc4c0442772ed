/*
 * A click handler that flips the stored checked_at_bottom preference, which counts as true when it
 * was never set. It pushes the new value into the notes adapter and the view model, saves it, and
 * then shows a toast naming the new state.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class CheckedAtBottomToggle implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public void onClick(View v) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean checkedAtBottom = !preferences.getBoolean("checked_at_bottom", true);
        activity.notesAdapter.checkedAtBottom = checkedAtBottom;
        activity.viewModel.setIncludeDeleted(checkedAtBottom);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("checked_at_bottom", checkedAtBottom);
        // commit writes synchronously, so the new value is stored before the toast is shown.
        editor.commit();

        String off = activity.getString(R.string.settings_checked_at_bottom_off);
        String msg = checkedAtBottom ? activity.getString(R.string.settings_checked_at_bottom_on) : off;

        activity.showTopToast(activity, msg);
    }

    public CheckedAtBottomToggle(MainActivity activity) {
        this.activity = activity;
    }
}
