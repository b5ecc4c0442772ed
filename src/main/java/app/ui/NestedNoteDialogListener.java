/*
 * Handles the nested-group row of the wizard. It reads the body text through NoteDialogUtils and
 * stops if shouldAbort says so. It then requires a non-empty title, shows a toast if the title is
 * empty, and adds a title note plus its lines under a new group id. Unlike the other nested
 * listeners, it neither clears the input nor stores a checkbox state.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import app.util.NoteDialogUtils;

/** Создаёт вложенную заметку и переносит многострочный текст. */
public final class NestedNoteDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final EditText titleInput;
    public final NoteActionsHost host;
    public final Activity activity;
    public final long noteId;

    public NestedNoteDialogListener(Activity activity, NoteActionsHost host, EditText editText, long noteId, AlertDialog dialog) {
        this.activity = activity;
        this.host = host;
        this.titleInput = editText;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String listBodyInput = NoteDialogUtils.readInput(activity);
        // The body is checked before the title, so a rejected body ends the click before any title
        // toast can appear.
        if (NoteDialogUtils.shouldAbort(listBodyInput, host, activity)) return;
        String title = titleInput.getText().toString();
        // The title is tested only for zero length, so a blank title of spaces is accepted.
        if (title.isEmpty()) {
            ((MainActivity) host).showTopToast(activity.getBaseContext(), activity.getString(R.string.enter_nested_note_title));
            return;
        }
        // With a group id of 8, the title note is added with 8 and the body lines with 9.
        long parentGroupId = MainActivity.nextNoteGroupId(activity);
        ((MainActivity) host).addNoteInternal(noteId, title, 0, true, 0, parentGroupId);
        ((MainActivity) host).addMultiLineNotes(noteId, 0, 0, listBodyInput, parentGroupId + 1);
        dialog.dismiss();
    }
}
