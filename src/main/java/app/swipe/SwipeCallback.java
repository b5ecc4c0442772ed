package app.swipe;

import debug.DebugLog;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NoteListAdapter;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.zaldalin.wipeitornote.R;

/**
 * Draws swipe and drag offsets for note rows and restores them afterwards. Holders must be
 * NoteListAdapter.ItemHolder and the owner a NoteListAdapter, or the casts throw
 * ClassCastException.
 */
public class SwipeCallback extends ItemTouchHelperExtension.Callback {

    public final ListOwner owner;

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DebugLog.log();
        // Returns the item view to its default state once a swipe or drag has ended.

        final View swipingView = viewHolder.itemView;
        // Present only if a drag lifted this row; a plain swipe leaves the elevation untouched.
        final Object originalElevation = swipingView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation != null && originalElevation instanceof Float) {
            swipingView.setElevation((Float) originalElevation);
        }
        // Clearing the tag lets the next drag record a fresh original elevation.
        swipingView.setTag(R.id.item_touch_helper_previous_elevation, null);

        viewHolder.itemView.setTranslationX(0.0f);
        viewHolder.itemView.setTranslationY(0.0f);

        ((NoteListAdapter.ItemHolder) viewHolder).clickEnabled = true;

        ((NoteListAdapter) owner).persistOrder();

        // Alpha is reset too, so a row faded during a gesture comes back fully opaque.
        viewHolder.itemView.setAlpha(1);

        if ((viewHolder instanceof SwipeFinishable)){
            ((SwipeFinishable)viewHolder).onSwipeCleared();
            DebugLog.log();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        NoteListAdapter.ItemHolder castHolder = ((NoteListAdapter.ItemHolder)viewHolder);

        // 1 is the swipe action state
        if (actionState == 1) {
             // Fully open (the helper settles the row at the action width) enables the actions.
             if (dX <= -castHolder.actionContainer.getWidth())
                castHolder.actionsEnabled = true;
             // Within 50 px of the closed position, or when moved right, the right-side actions
             // are disabled.
             if (dX > -50) {
                castHolder.actionsEnabled = false;
                 DebugLog.log();
            }


                // Once the row slides back more than 8 px from full reveal, actions are disabled;
                // e.g. with a 200 px container, any dX above -192.
                if (castHolder.actionsEnabled && dX > -castHolder.actionContainer.getWidth() + 8) {
                    castHolder.actionsEnabled = false;
                    String message = "-->>onChildDraw enableBottomButtons=true->false"+dX;
                    DebugLog.log();
                }

                // Clamp so the row never slides past either action container; e.g. with a 200 px
                // right container, dX -260 becomes -200.
                if (dX < -castHolder.actionContainer.getWidth())
                    dX = -castHolder.actionContainer.getWidth();
                if (dX > (castHolder.leftActionContainer.getWidth()))
                    dX = castHolder.leftActionContainer.getWidth();


                // In swipe mode only the inner row moves, leaving the action containers behind it
                // in place.
                castHolder.wholeRow.setTranslationX(dX);
        } else {

            final View view = viewHolder.itemView;

            if (isCurrentlyActive) {
                // Lift the view above its siblings, remembering its original elevation
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    // Lift the dragged view 1 above the highest sibling so it draws on top; e.g.
                    // siblings at 2 and 4 give 5.
                    originalElevation = view.getElevation();
                    float f = 0f;
                    for (int i = 0, childCount = recyclerView.getChildCount(); i < childCount; i++) {
                        final View child = recyclerView.getChildAt(i);
                        if (child != view) {
                            final float childElevation = child.getElevation();
                            if (childElevation > f) {
                                f = childElevation;
                            }
                        }
                    }
                    view.setElevation(f + 1f);


                    // Storing the tag makes the lift happen once per drag; the reset restores this
                    // value.
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            view.setTranslationX(dX);
            view.setTranslationY(dY);

        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows swipe left or right to show their actions and drag up or down to reorder.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int to = target.getAdapterPosition();
        // The adapter stops a move at a status boundary, so the drag counts as moved only if the
        // row got to the target.
        ((NoteListAdapter) owner).moveItem(viewHolder.getAdapterPosition(), to);
        return viewHolder.getAdapterPosition() == to;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // A swipe only opens the row on its actions; the helper never dismisses it.
        DebugLog.log();
    }

    public SwipeCallback(ListOwner owner) {
        this.owner = owner;
    }

}
