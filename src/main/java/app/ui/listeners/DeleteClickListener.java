/*
 * On click, only calls NoteEditGridFragment.openReminderPicker with the fragment it was built
 * with; nothing else happens here.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

public class DeleteClickListener implements View.OnClickListener {
    public DeleteClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }
    public final NoteEditGridFragment fragment;

    @Override
    public void onClick(View view) {
        NoteEditGridFragment.openReminderPicker(fragment);
    }
}
