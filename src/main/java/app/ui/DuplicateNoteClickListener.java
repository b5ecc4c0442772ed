/*
 * Duplicates a note when a dialog button is pressed. The note is looked up from the view model's
 * pending offset and copied into a newly allocated group with the title typed into the dialog.
 * Each note that getDeletedNotesInGroup returns for the parent's next cycle is copied into the
 * following group id, and the pending offset is then pointed at the new group.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import app.data.notes.Note;
import app.data.notes.NoteDaoImpl;

import java.util.List;

public final class DuplicateNoteClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final NotesViewModel viewModel;

    public DuplicateNoteClickListener(NotesViewModel viewModel, AppCompatActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long currentCycle = viewModel.getPendingOffset();
        Note parent = viewModel.getPreviousNote(currentCycle);
        long fromTimeTmp = System.currentTimeMillis();
        long newGroupId = MainActivity.nextNoteGroupId(activity);
        // Copied notes use the id after the new group: if nextNoteGroupId returns 41, the
        // duplicate goes into group 41 and its copied notes into 42.
        long newSeed = newGroupId + 1L;
        // The literal is Long.MAX_VALUE, the same value RetentionController uses as
        // FOREVER_RETENTION.
        Note copy = new Note(parent, fromTimeTmp, 9223372036854775807L, newGroupId);
        copy.title = ((EditText) ((AlertDialog) dialog).findViewById(R.id.nested_title_in_dup)).getText().toString();
        long targetCycle = parent.getNextCycle();
        NotesViewModel notesViewModel = new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(NotesViewModel.class);
        List<Note> notes2copyList = ((NoteDaoImpl) notesViewModel.noteDao).getDeletedNotesInGroup(0L, fromTimeTmp, targetCycle);
        for (int i = 0; i < notes2copyList.size(); i++) {
            Note note = notes2copyList.get(i);
            Note copyOfCycleNote = new Note(note, fromTimeTmp, 9223372036854775807L, newSeed);
            ((NoteDaoImpl) notesViewModel.noteDao).insertNote(copyOfCycleNote);
        }
        ((NoteDaoImpl) this.viewModel.noteDao).insertNote(copy);
        this.viewModel.setPendingOffset(2L, newGroupId);
    }
}
