/*
 * Shares the note being edited. With no existing image files, only the editor text goes to
 * NoteEditGridFragment.shareText. Otherwise one ACTION_SEND_MULTIPLE intent carries the text, a
 * subject string and a content URI for each image, and opens in a system chooser.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.fragments.NoteEditGridFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareClickListener implements View.OnClickListener {
    public final NoteEditGridFragment fragment;

    public ShareClickListener(NoteEditGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EditText editText = (EditText)fragment.rootView.findViewById(R.id.note_edit_view_text);
        String youtext = editText.getText().toString();
        // getImagePaths drops files that no longer exist, so a note whose images are all gone
        // falls back to plain text.
        List<File> imagesPaths = fragment.note.getImagePaths();
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (  imagesPaths.isEmpty() ) {
            NoteEditGridFragment.shareText(fragment, youtext);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_TEXT, youtext);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.created_with_wipeitornote));
            // Every stream is declared as image/jpeg, whatever the actual file type.
            shareIntent.setType("image/jpeg");
            for (int k = 0; k < imagesPaths.size(); k++) {
                // FileProvider turns each file into a content URI under the given authority; a
                // file outside the paths configured for that provider makes getUriForFile throw
                // IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(fragment.getContext(),
                        "com.zaldalin.wipeitornote.provider",
                        imagesPaths.get(k));
                imageUris.add(fileUri);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // A null title leaves the chooser with its default title.
            Intent chooser = Intent.createChooser(shareIntent, null);
            fragment.startActivity(chooser);
        }
    }
}
