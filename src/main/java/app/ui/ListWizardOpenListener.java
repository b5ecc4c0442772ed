/*
 * Builds and shows the magic_dialog wizard. Four rows are wired: simple note to
 * SharedTextNoteListener, multi-line list to SharedTextListListener, nested group to
 * NestedNoteDialogListener, and share-all to ShareNotesClickListener. Each row listener gets the
 * same dialog so it can dismiss it. The note-creating rows also get the activity's retention value
 * as the note id. The nested title field is hidden while the view model reports a pending action,
 * and is set up through NoteDialogUtils otherwise. The shown dialog is kept in
 * activity.pendingDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

import app.util.NoteDialogUtils;

/**
 * Открывает диалог мастера: простая заметка, список, вложенная группа и «поделиться всеми».
 * Если модель ждёт действия, поле заголовка вложенной группы скрывается.
 */
public class ListWizardOpenListener implements View.OnClickListener {
    final public MainActivity activity;
    public ListWizardOpenListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        MainActivity   activity = this.activity;
        // This is a boxed Boolean that is unboxed by the if statement below.
        Boolean        onlyAddSetup = activity.viewModel.isPendingAction();
        // Every note created from this dialog is added under this id.
        long           openedNoteId = activity.getRetentionValue();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();
        builder.setCancelable(true);
        final View dialogView = inflater.inflate(R.layout.magic_dialog, null);

        builder.setView(dialogView)
                .setNegativeButton(android.R.string.no, null);

        // The dialog is created before the rows are wired, because each row listener receives it
        // in order to dismiss it.
        final AlertDialog dialog = builder.create();
        TextView list = dialogView.findViewById(R.id.list_wizard_simple_note);
        list.setOnClickListener(new SharedTextNoteListener(activity, activity, openedNoteId, dialog));
        TextView listMultiline = dialogView.findViewById(R.id.list_wizard_multi_note_note);
        listMultiline.setOnClickListener(new SharedTextListListener(activity, activity, openedNoteId, dialog));

        TextView listMultilineTree = dialogView.findViewById(R.id.list_wizard_nested_note_note);
        LinearLayout layout = dialogView.findViewById(R.id.text_layout_group3);
        EditText editText = dialogView.findViewById(R.id.list_wizard_nested_title);

        // Скрываем ввод заголовка вложенной группы
        if (onlyAddSetup) {
            editText.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else {
            // Only in this branch are the list layout and title field prepared, so a pending
            // action leaves them untouched as well as hidden.
            NoteDialogUtils.setupListLayout(dialogView, activity);
            NoteDialogUtils.setupTitleField(dialogView, editText);
        }
        // The nested row is wired in both branches. When the title field is hidden,
        // NestedNoteDialogListener still reads it, and an empty title makes it show the
        // enter-title toast and return.
        listMultilineTree.setOnClickListener(new NestedNoteDialogListener(activity, activity, editText, openedNoteId, dialog));

        TextView storeView = dialogView.findViewById(R.id.share_all_notes_text);

        storeView.setOnClickListener(new ShareNotesClickListener(activity, dialog));

        // The window attributes are changed after create and before show, so the centering and
        // animation apply to the first display.
        WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
        dialogWindowAttributes.gravity = Gravity.CENTER;
        // removes dimming
        try {dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); } catch (NullPointerException e){e.printStackTrace();}
        dialogWindowAttributes.windowAnimations = R.style.RetentionAnimation;
        dialog.show();
        // The activity holds a reference to the open wizard dialog through this field.
        activity.pendingDialog = dialog;
    }
}
