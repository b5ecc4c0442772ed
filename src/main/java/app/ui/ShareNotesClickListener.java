/*
 * Shares the notes of the current list as plain text through the system chooser, then closes the
 * dialog. The text is the view model's buildNotesText output for the current notes snapshot,
 * followed by a blank line, a credit string and a store link, and the same credit string is used
 * as the subject.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.data.notes.Note;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import java.util.List;

public final class ShareNotesClickListener implements View.OnClickListener {
    public final NoteActionsHost owner;
    public final AlertDialog dialog;

    public ShareNotesClickListener(NoteActionsHost owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) owner;
        NotesViewModel viewModel = activity.viewModel;
        // getValue returns whatever the LiveData holds now, which is null before any value has
        // been set.
        List<Note> snapshot = viewModel.notes.getValue();
        NoteSettings settings = activity.viewModel.searchState.getValue();
        // Without search settings the list id falls back to 1, the NoteSettings default.
        long listId = settings != null ? settings.listId : 1;
        activity.getApplicationContext();
        String textToShare = new StringBuilder(viewModel.buildNotesText(snapshot, listId)).append("\n\n").append(activity.getString(R.string.created_with_wipeitornote)).append("  https://play.google.com/store/apps/details?id=").append("com.example.wipeitornote").toString();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", textToShare);
        intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.created_with_wipeitornote));
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, null));
        dialog.dismiss();
    }
}
