/*
 * On click, copies the text currently in the editor view to the system clipboard and confirms with
 * a short toast. It reads the live EditText rather than the note, so edits not yet stored are
 * copied too.
 */
package app.ui.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

public class CopyTextClickListener implements View.OnClickListener {
    public final NoteEditGridFragment fragment;

    public CopyTextClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EditText editText = (EditText)fragment.rootView.findViewById(R.id.note_edit_view_text);
        String youtext = editText.getText().toString();
        ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "note text" is only the clip's description label, not part of the copied content.
        ClipData clip = ClipData.newPlainText("note text", youtext);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(fragment.getContext(), R.string.text_was_copied, Toast.LENGTH_SHORT).show();
    }
}
