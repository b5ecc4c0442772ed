/*
 * Renews the note the view model returns for its pending offset and schedules that note's alarm on
 * the calling thread. It then passes the same note to a NoteRestoreTask run on the view model's
 * executor.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

import app.data.notes.Note;

/** Обновляет предыдущую заметку, ставит для неё напоминание и сохраняет её в фоновом потоке. */
public class NoteSelectListener implements View.OnClickListener {
    final public MainActivity activity;
    public NoteSelectListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        long pendingOffset = activity.viewModel.getPendingOffset();
        Note pendingNote = activity.viewModel.getPreviousNote(pendingOffset);
        pendingNote.renew(activity);
        activity.scheduleNoteAlarm(pendingNote);

        NotesViewModel viewModel = activity.viewModel;
        // The renew and alarm calls finish before the task is queued, so the task receives the
        // already renewed note object.
        viewModel.executor.execute(new NoteRestoreTask(viewModel, pendingNote));
    }
}
