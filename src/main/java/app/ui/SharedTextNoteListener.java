/*
 * Adds the text read by NoteDialogUtils.readInput as one simple note under the given note id with
 * group 0. The dialog is dismissed only after the note is added.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

import app.util.NoteDialogUtils;

/** Добавляет прочитанный текст одной простой заметкой. */
public final class SharedTextNoteListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final NoteActionsHost host;
    public final Activity activity;
    public final long noteId;

    public SharedTextNoteListener(Activity activity, NoteActionsHost host, long noteId, AlertDialog dialog) {
        this.activity = activity;
        this.host = host;
        this.noteId = noteId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = NoteDialogUtils.readInput(activity);
        // When shouldAbort returns true, the method returns before adding the note or dismissing
        // the dialog.
        if (NoteDialogUtils.shouldAbort(name, host, activity)) return;
        ((MainActivity) host).addNoteInternal(noteId, name, 0, true, 0, 0);
        dialog.dismiss();
    }
}
