/*
 * Opens a confirmation dialog for duplicating the note that the view model returns for its pending
 * offset. The dialog's title field is prefilled with "Copy " plus that note's title. The dialog is
 * centered, has no background dimming and uses the RetentionAnimation window style. Pressing Yes
 * hands the view model and activity to DuplicateNoteClickListener. Pressing No, or cancelling,
 * only closes the dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import app.data.notes.Note;

/**
 * Открывает диалог дублирования списка с предложенным заголовком «Copy …».
 */
public class DuplicateListDialogListener implements View.OnClickListener {
    final public MainActivity activity;
    @Override
    public void onClick(View view) {
        long pendingOffset = activity.viewModel.getPendingOffset();
        // The offset and the note come from the same view model, so the note shown here is the one
        // the pending offset points at.
        Note pendingNote = activity.viewModel.getPreviousNote(pendingOffset);

        // A note titled "Groceries" gives the suggested title "Copy Groceries".
        String title = "Copy " + pendingNote.title;
        NotesViewModel viewModel = activity.viewModel;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        builder.setCancelable(true);
        // The view is inflated with no parent because builder.setView attaches it to the dialog.
        final View dialogView = inflater.inflate(R.layout.duplicate_list_dialog, null);

        EditText editText = dialogView.findViewById(R.id.nested_title_in_dup);
        editText.setText(title);
        builder.setView(dialogView)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DuplicateNoteClickListener(viewModel, activity));

        // The dialog is created first because its window attributes can only be changed through
        // the created AlertDialog, before show.
        final AlertDialog dialog = builder.create();
        WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
        dialogWindowAttributes.gravity = Gravity.CENTER;
        try {dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); } catch (NullPointerException e){e.printStackTrace();}
        dialogWindowAttributes.windowAnimations = R.style.RetentionAnimation;
        dialog.show();
    }

    public DuplicateListDialogListener(MainActivity activity) {
        this.activity = activity;
    }
}
