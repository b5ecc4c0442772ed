/*
 * On click, hides the keyboard through MainActivity.hideKeyboard and then calls
 * NoteEditGridFragment.setTextLocked with true; ReminderDisableClickListener passes false instead.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

public class ReminderEnableClickListener implements View.OnClickListener {

    public ReminderEnableClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    public final NoteEditGridFragment fragment;

    @Override
    public void onClick(View view) {
        MainActivity.hideKeyboard(fragment.getContext());
        NoteEditGridFragment.setTextLocked(fragment, true);
    }
}
