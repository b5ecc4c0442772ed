package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

import app.data.notes.Note;

/**
 * Открывает заметку, которую модель отдаёт по сохранённому смещению.
 */
public class OpenLastNoteListener implements View.OnClickListener {
    final public MainActivity activity;
    public OpenLastNoteListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        //it's to go back to the previous note
        long pendingOffset = activity.viewModel.getPendingOffset();
        // The note is looked up by the offset the model keeps, which is the note shown before the
        // current one.
        Note pendingNote = activity.viewModel.getPreviousNote(pendingOffset);
        activity.openNote(pendingNote, false, 0, false);
    }
}
