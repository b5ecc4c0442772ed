/*
 * On click, always sets the fragment's note to FLAG, never toggling it back, then refreshes the
 * flag buttons and retention with that status; reminders are left as they are.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

import app.data.notes.Note;

public class FlagClickListener implements View.OnClickListener {
    public final NoteEditGridFragment fragment;

    public FlagClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Note.Status newStatus = Note.Status.FLAG;
        fragment.note.setStatus(newStatus);
        fragment.updateFlagButtons();
        fragment.updateRetention(newStatus);
    }
}
