/*
 * Observes the note list LiveData and keeps the activity's adapter in step with it. The first
 * emission becomes the adapter's list with no change notification. Each later emission is diffed
 * against the current list, copied into that list, and then the diff's changes are sent to the
 * adapter.
 */
package app.ui;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import app.data.notes.Note;

import com.zaldalin.wipeitornote.MainActivity;

import java.util.List;

public final class NoteListObserver implements Observer {
    public final MainActivity activity;

    @Override
    public final void onChanged(Object o) {
        List list = (List) o;
        NoteListAdapter adapter = activity.notesAdapter;
        List<Note> oldList = adapter.notes;
        if (oldList != null) {
            // The diff must be computed before clear, because the callback still reads oldList.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(adapter.new NoteDiffCallback(oldList, list));
            oldList.clear();
            oldList.addAll(list);
            diff.dispatchUpdatesTo(adapter);
        } else {
            adapter.notes = list;
        }
    }

    public NoteListObserver(MainActivity activity) {
        this.activity = activity;
    }
}
