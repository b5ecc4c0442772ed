/*
 * Opens the gallery screen for a tapped image of a note. The click handler reads the note from the
 * holder's adapter and the image index from the clicked view's tag, then starts the gallery
 * activity with both packed into extras.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.notes.Note;

import com.zaldalin.wipeitornote.CameraNoteEditGalleryActivity;
import com.zaldalin.wipeitornote.MainActivity;

public class GalleryOpenListener implements View.OnClickListener {
    public final NoteListAdapter.ItemHolder holder;

    public GalleryOpenListener(NoteListAdapter.ItemHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
                    // A null or false clickEnabled on the holder means the click is ignored.
                    Boolean bl = holder.clickEnabled;
                    if (bl == null) return;
                    if (!bl) return;

                    NoteListAdapter parent = holder.adapter;
                    NoteListAdapter.NoteActionListener activity = parent.listener;

                    // A holder that is no longer bound to a row reports NO_POSITION, and this
                    // check keeps that value out of the list lookup.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Note note = parent.notes.get(holder.getAdapterPosition());
                    // The view's tag must hold an Integer, which becomes the gallery start
                    // position.
                    int acPos = (Integer) v.getTag();
                    // The adapter's listener must be a MainActivity, or this cast throws.
                    Activity host = (MainActivity) activity;
                    Intent intent = new Intent(host, CameraNoteEditGalleryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "GALLERY");
                    bundle.putString("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", "YES");
                    bundle.putString("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", note.serialize());
                    bundle.putInt("com.zaldalin.wipeitornote.key.gallery.position", acPos);
                    intent.putExtras(bundle);
                    host.startActivity(intent);
    }
}
