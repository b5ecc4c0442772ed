/*
 * Saves a nested group built from the captured multi-line name. It follows the same steps as
 * NestedNoteCreateListener: empty titles are rejected with a toast, and a new group id goes to the
 * title note while id plus one goes to the lines. It then clears the input, stores the checkbox
 * under the shared key and dismisses the dialog.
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

/** Сохраняет вложенную заметку и переносит многострочный текст. */
public final class NestedNoteSaveListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final EditText titleInput;
    public final NoteActionsHost host;
    public final Activity activity;
    public final long noteId;
    public final String name;

    public NestedNoteSaveListener(EditText titleInput, NoteActionsHost host, Activity activity, long noteId, String name, CheckBox checkBox, AlertDialog dialog) {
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
        // A zero-length title is refused, but whitespace-only text counts as a title.
        if (title.isEmpty()) {
            ((MainActivity) host).showTopToast(activity.getBaseContext(), activity.getString(R.string.enter_nested_note_title));
            // This return leaves the dialog open and adds nothing, so the user can still type a
            // title.
            return;
        }
        // For an allocated id of 3, the title note gets 3 and the lines get 4.
        long parentGroupId = MainActivity.nextNoteGroupId(activity);
        ((MainActivity) host).addNoteInternal(noteId, title, 0, true, 0, parentGroupId);
        ((MainActivity) host).addMultiLineNotes(noteId, 0, 0, name, parentGroupId + 1);
        ((MainActivity) host).clearInput();
        NoteDialogUtils.saveCheckState(checkBox, "check_input_for_being_a_list", activity);
        dialog.dismiss();
    }
}
