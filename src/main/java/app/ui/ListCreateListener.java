/*
 * Handles the list-creation choice in a dialog. It passes the captured text to addMultiLineNotes
 * under noteId with 0 as the last argument, where the nested listeners pass a group id. It then
 * clears the input, stores the checkbox state and dismisses the dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.zaldalin.wipeitornote.MainActivity;

import app.util.NoteDialogUtils;

/** Создаёт список заметок без создания вложенной группы. */
public final class ListCreateListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final Activity activity;
    public final NoteActionsHost host;
    public final String text;
    public final long noteId;

    /**
     * The host must be a MainActivity at run time, because onClick casts it to that type.
     */
    public ListCreateListener(NoteActionsHost host, long noteId, String text, CheckBox checkBox, Activity activity, AlertDialog dialog) {
        this.host = host;
        this.noteId = noteId;
        this.text = text;
        this.checkBox = checkBox;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) host).addMultiLineNotes(noteId, 0, 0, text, 0);
        ((MainActivity) host).clearInput();
        // The key check_input_for_being_a_list is shared with ListSimpleCreateListener and both
        // nested listeners, so every one of these confirm paths records the checkbox under the
        // same setting.
        NoteDialogUtils.saveCheckState(checkBox, "check_input_for_being_a_list", activity);
        dialog.dismiss();
    }
}
