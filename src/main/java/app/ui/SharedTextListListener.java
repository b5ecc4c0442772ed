/*
 * Adds the text read by NoteDialogUtils.readInput as a multi-line list under the given note id
 * with group 0. The dialog is dismissed only after the text is added.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

import app.util.NoteDialogUtils;

/** Добавляет прочитанный текст как список заметок. */
public final class SharedTextListListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final NoteActionsHost host;
    public final Activity activity;
    public final long noteId;

    public SharedTextListListener(Activity activity, NoteActionsHost host, long noteId, AlertDialog dialog) {
        this.activity = activity;
        this.host = host;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String listBody = NoteDialogUtils.readInput(activity);
        // When shouldAbort returns true, the click ends here: nothing is added and the dialog
        // stays open.
        if (NoteDialogUtils.shouldAbort(listBody, host, activity)) return;
        ((MainActivity) host).addMultiLineNotes(noteId, 0, 0, listBody, 0);
        dialog.dismiss();
    }
}
