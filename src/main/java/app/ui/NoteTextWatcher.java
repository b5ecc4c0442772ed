/*
 * Switches the note entry controls between their empty and typing states as a text input changes.
 * Only onTextChanged does any work. Clearing the field brings the voice button back and, if the
 * main note input is also empty, hides the instant retention dialog, shows the camera button,
 * leaves list mode and hides the list and alarm buttons. Typing hides the voice button and opens
 * the instant retention dialog if the watched layout is invisible.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;

public class NoteTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final EditText input;
    public final LinearLayout layout;

    public NoteTextWatcher(MainActivity activity, EditText input, LinearLayout layout) {
        this.activity = activity;
        this.input = input;
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A field can only turn empty or non-empty through a change that starts at position 0, so
        // later edits are skipped: typing the first character has start 0 and is handled, while a
        // change at position 5 is not.
        if (start > 2) {
            return;
        }
        if (input.getText().toString().isEmpty()) {
            LinearLayout instantRetentionDialog = activity.findViewById(R.id.instant_ret_dialog);
            EditText newNoteEdit = activity.findViewById(R.id.new_text2add);
            ImageButton takeImage = activity.findViewById(R.id.take_image_note);
            ImageButton recordVoice = activity.findViewById(R.id.record_voice);
            recordVoice.setVisibility(View.VISIBLE);

            if (newNoteEdit.getText().toString().isEmpty()) {
                instantRetentionDialog.setVisibility(View.INVISIBLE);
                takeImage.setVisibility(View.VISIBLE);
                activity.disableListMode();
                activity.hideCreateListButton();
                activity.hideAlarmButton();
                if (activity.isCategoriesMenuShown()) {
                    activity.showColorsLine();
                } else {
                    activity.hideColorsLine();
                }
            }
        } else {
            ImageButton recordVoice = activity.findViewById(R.id.record_voice);
            if (recordVoice.getVisibility() == View.VISIBLE) {
                recordVoice.setVisibility(View.INVISIBLE);
            }
            if (layout.getVisibility() == View.INVISIBLE) {
                MainActivity.showInstantRetentionDialog(activity);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
