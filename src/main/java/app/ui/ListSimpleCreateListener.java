/*
 * Handles the single-note choice in a dialog. It adds the captured text as one note through
 * addNoteInternal, clears the input, stores the checkbox state under the shared key and dismisses
 * the dialog. Only the add call differs from ListCreateListener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.zaldalin.wipeitornote.MainActivity;

import app.util.NoteDialogUtils;

/** Добавляет простую заметку без создания группы. */
public final class ListSimpleCreateListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final Activity activity;
    public final NoteActionsHost host;
    public final String text;
    public final long noteId;

    /**
     * The host is cast to MainActivity on click, so a host of any other type throws
     * ClassCastException.
     */
    public ListSimpleCreateListener(NoteActionsHost host, long noteId, String text, CheckBox checkBox, Activity activity, AlertDialog dialog) {
        this.host = host;
        this.noteId = noteId;
        this.text = text;
        this.checkBox = checkBox;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) host).addNoteInternal(noteId, text, 0, true, 0, 0);
        ((MainActivity) host).clearInput();
        // Uses the same check_input_for_being_a_list key as ListCreateListener and the nested save
        // listeners.
        NoteDialogUtils.saveCheckState(checkBox, "check_input_for_being_a_list", activity);
        dialog.dismiss();
    }
}
