/*
 * Confirms creation of a nested group from the captured multi-line text. It first requires a
 * non-empty title and shows a toast otherwise. It then takes a new group id from
 * MainActivity.nextNoteGroupId, adds the title note with that id, and adds the text lines under id
 * plus one. Finally it clears the input, stores the checkbox state and dismisses the dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import app.util.NoteDialogUtils;

/** Создаёт вложенную заметку и переносит многострочный текст. */
public final class NestedNoteCreateListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final EditText titleInput;
    public final NoteActionsHost host;
    public final Activity activity;
    public final long noteId;
    public final String name;

    public NestedNoteCreateListener(EditText titleInput, NoteActionsHost host, Activity activity, long noteId, String name, CheckBox checkBox, AlertDialog dialog) {
        this.titleInput = titleInput;
        this.host = host;
        this.activity = activity;
        this.noteId = noteId;
        this.name = name;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String title = titleInput.getText().toString();
        // Only a zero-length title is rejected; a title of spaces passes this check.
        if (title.isEmpty()) {
            ((MainActivity) host).showTopToast(activity.getBaseContext(), activity.getString(R.string.enter_nested_note_title));
            // The empty-title path returns before adding anything, clearing the input or
            // dismissing.
            return;
        }
        // If nextNoteGroupId returns 5, the title note gets 5 and the list lines are added with 6.
        // The title must be added before the lines, so the two ids stay paired.
        long parentGroupId = MainActivity.nextNoteGroupId(activity);
        ((MainActivity) host).addNoteInternal(noteId, title, 0, true, 0, parentGroupId);
        ((MainActivity) host).addMultiLineNotes(noteId, 0, 0, name, parentGroupId + 1);
        ((MainActivity) host).clearInput();
        NoteDialogUtils.saveCheckState(checkBox, "check_input_for_being_a_list", activity);
        dialog.dismiss();
    }
}
