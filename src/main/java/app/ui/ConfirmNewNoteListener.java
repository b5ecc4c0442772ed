/*
 * Confirm button that saves input text as ordinary notes: addMultiLineNotes receives the text, the
 * input is cleared, the checkbox state is saved and the dialog is dismissed, in that order.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.zaldalin.wipeitornote.MainActivity;

import app.util.NoteDialogUtils;

public final class ConfirmNewNoteListener implements View.OnClickListener {
    public final NoteActionsHost owner;
    public final AlertDialog dialog;
    public final long noteId;
    public final String text;
    public final CheckBox box;
    public final Activity activity;

    public ConfirmNewNoteListener(NoteActionsHost owner, long noteId, String text,
                                   CheckBox box, Activity activity, AlertDialog dialog) {
        this.owner = owner;
        this.noteId = noteId;
        this.text = text;
        this.box = box;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Both calls cast owner to MainActivity, so any other NoteActionsHost throws a
     * ClassCastException here.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) owner).addMultiLineNotes(noteId, 0, 0L, text, 0L);
        ((MainActivity) owner).clearInput();
        NoteDialogUtils.saveCheckState(box, "check_input_for_being_a_list", activity);
        dialog.dismiss();
    }
}
