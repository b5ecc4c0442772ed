/*
 * Hands the row holder to the adapter's selection helper for dragging when a touch goes down, and
 * again when it lifts.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public class HolderTouchListener implements View.OnTouchListener {

    public final NoteListAdapter.ItemHolder holder;

    public HolderTouchListener(NoteListAdapter.ItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        holder.adapter.selectionHelper.startDrag(holder);
                    }

                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                        holder.adapter.selectionHelper.startDrag(holder);
                    }

                    // Returning true consumes every touch event, so the view's own click handling
                    // does not run.
                    return true;
    }
}
