/*
 * Click handler that takes the current text of a label and adds it onto the end of an input field,
 * using the two views fixed at construction.
 */
package app.backup;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/* Appends the TextView's text to the EditText's text, separated by a space
 */
public final class AppendTextClickListener implements View.OnClickListener {
    public final EditText editText;
    public final TextView textView;

    public AppendTextClickListener(EditText editText, TextView textView) {
        super();
        this.editText = editText;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        String textEt = editText.getText().toString();
        String textTv = textView.getText().toString();
        // An empty field yields text that starts with the separating space, and each further click
        // appends the label's text again.
        editText.setText(textEt + " " + textTv);
    }
}
