/*
 * Clicking passes the stored note id to the activity's addNoteFromInput, with 0, 0L and false as
 * its other arguments.
 */
package app.ui;

import android.view.View;

import com.zaldalin.wipeitornote.MainActivity;

public class NoteOpenListener implements View.OnClickListener {
    public final MainActivity activity;
    public final long id;

    public NoteOpenListener(MainActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        activity.addNoteFromInput(id, 0, 0L, false);
    }
}
