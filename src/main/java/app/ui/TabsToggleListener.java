/*
 * Clicking flips a saved tabs setting and announces the new state in a toast. It then redraws the
 * list with the adapter's reminder dates shown or hidden to match.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class TabsToggleListener implements View.OnClickListener {

    public final MainActivity activity;

    public TabsToggleListener(MainActivity activitye) {

        this.activity = activitye;
    }

    @Override
    public void onClick(View v) {

                    NoteListAdapter adapter = activity.notesAdapter;
                    SharedPreferences settings = activity.getSharedPreferences("TheFileName", Context.MODE_PRIVATE);
                    // An unset preference reads as true, so the first click stores false and shows
                    // the tabs-not-shown message.
                    boolean isOpen = !settings.getBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_TABS_STATE", true);
                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_TABS_STATE", isOpen);
                    // apply writes to disk asynchronously, but later reads already see the new
                    // value.
                    prefsEditor.apply();
                    String msg = activity.getString(R.string.tabs_not_shown);
                    if (isOpen) msg = activity.getString(R.string.tabs_shown);
                    activity.showTopToast(activity, msg);
                    adapter.showReminderDates = isOpen;
                    // Rebinds every row so each one picks up the new flag.
                    activity.notesAdapter.notifyDataSetChanged();

    }
}
