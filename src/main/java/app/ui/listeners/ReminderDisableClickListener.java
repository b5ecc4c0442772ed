/*
 * On click, calls NoteEditGridFragment.setTextLocked with false for its fragment, the counterpart
 * of ReminderEnableClickListener, which passes true.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

public class ReminderDisableClickListener implements View.OnClickListener {

    public ReminderDisableClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    public final NoteEditGridFragment fragment;

    @Override
    public void onClick(View view) {
        NoteEditGridFragment.setTextLocked(fragment, false);
    }
}
