/*
 * Toggles the fragment's note between checked and empty on click. Checking first cancels a
 * scheduled reminder, and unchecking sets EMPTY. The new status is stored before the fragment
 * refreshes its flag buttons and retention with that same status.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

import app.data.notes.Note;

public class CheckToggleListener implements View.OnClickListener {
    public final NoteEditGridFragment fragment;

    public CheckToggleListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Note.Status newStatus = Note.Status.DONE_CHECKED;
        if (fragment.note.getStatus() != Note.Status.DONE_CHECKED) {
            if (fragment.note.isNotificationScheduled()) {
                fragment.note.cancelReminder(fragment.getContext());
            }
        } else {
            newStatus = Note.Status.EMPTY;
        }
        fragment.note.setStatus(newStatus);
        fragment.updateFlagButtons();
        fragment.updateRetention(newStatus);
    }
}
