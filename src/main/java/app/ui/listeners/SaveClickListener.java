/*
 * On click, reads the text currently in the editor view and passes it to
 * NoteEditGridFragment.shareText; nothing is written to the note here. The fragment's rootView
 * must already be inflated, or the lookup fails.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

public class SaveClickListener implements View.OnClickListener {


    public SaveClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    public final NoteEditGridFragment fragment;

    @Override
    public void onClick(View view) {
        EditText editText = (EditText)fragment.rootView.findViewById(R.id.note_edit_view_text);
        String youtext = editText.getText().toString();
        NoteEditGridFragment.shareText(fragment, youtext);
    }
}
