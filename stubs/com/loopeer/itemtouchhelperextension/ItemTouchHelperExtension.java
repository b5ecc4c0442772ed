/*
 * Replacement for the loopeer ItemTouchHelperExtension library (not served by Maven Central),
 * built on androidx ItemTouchHelper. A swipe does not dismiss a row: released past half of its
 * action width (Extension.getActionWidth) the row settles open at that width, revealing the action
 * area behind it, otherwise it settles closed. One row is open at a time; closeOpened() slides it
 * back, as do a touch on another row, a scroll, or a drag. Drag (long press or startDrag) is
 * ItemTouchHelper's own. The Callback is the app's; its onChildDraw receives the row's offset.
 */
package com.loopeer.itemtouchhelperextension;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelperExtension extends ItemTouchHelper {

    /** The app's callback: movement flags, moves, and drawing of the row's offset. */
    public abstract static class Callback extends ItemTouchHelper.Callback {
    }

    private final Callback callback;
    private RecyclerView recyclerView;
    /** The row left open at its action width, or null. */
    private RecyclerView.ViewHolder opened;
    /** Rows sliding back from open, drawn at their current offset until the slide has ended. */
    private final List<Closing> closings = new ArrayList<>();

    private static final class Closing {
        final RecyclerView.ViewHolder holder;
        float dx;
        boolean done;

        Closing(RecyclerView.ViewHolder holder, float dx) {
            this.holder = holder;
            this.dx = dx;
        }
    }

    private final RecyclerView.OnItemTouchListener closeOnTouch = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && opened != null
                    && rv.findChildViewUnder(e.getX(), e.getY()) != opened.itemView) {
                closeOpened();
            }
            return false;
        }
    };

    private final RecyclerView.OnScrollListener closeOnScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy != 0) closeOpened();
        }
    };

    public ItemTouchHelperExtension(Callback callback) {
        this(callback, new Bridge(callback));
    }

    private ItemTouchHelperExtension(Callback callback, Bridge bridge) {
        super(bridge);
        this.callback = callback;
        bridge.helper = this;
    }

    @Override
    public void attachToRecyclerView(RecyclerView target) {
        if (recyclerView == target) return;
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(closeOnTouch);
            recyclerView.removeOnScrollListener(closeOnScroll);
        }
        super.attachToRecyclerView(target);
        recyclerView = target;
        if (target != null) {
            target.addOnItemTouchListener(closeOnTouch);
            target.addOnScrollListener(closeOnScroll);
        }
    }

    /** Slides the open row, if any, back to closed. */
    public void closeOpened() {
        if (opened == null) return;
        final Closing closing = new Closing(opened, -actionWidth(opened));
        opened = null;
        closings.add(closing);
        ValueAnimator animator = ValueAnimator.ofFloat(closing.dx, 0f);
        animator.setDuration(ItemTouchHelper.Callback.DEFAULT_SWIPE_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                closing.dx = (Float) animation.getAnimatedValue();
                if (recyclerView != null) recyclerView.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                closing.dx = 0f;
                closing.done = true;
                if (recyclerView != null) recyclerView.invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        for (int i = 0; i < closings.size(); i++) {
            Closing closing = closings.get(i);
            callback.onChildDraw(c, parent, closing.holder, closing.dx, 0f, ACTION_STATE_SWIPE, false);
            if (closing.done) {
                closings.remove(i--);
                callback.clearView(parent, closing.holder);
            }
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        super.onChildViewDetachedFromWindow(view);
        // A recycled row must not come back open: it is closed at the next draw.
        if (opened != null && opened.itemView == view) {
            Closing closing = new Closing(opened, 0f);
            closing.done = true;
            closings.add(closing);
            opened = null;
        }
    }

    /** A row swiped again while sliding closed follows the finger from then on. */
    void forgetClosing(RecyclerView.ViewHolder holder) {
        for (int i = 0; i < closings.size(); i++) {
            if (closings.get(i).holder == holder) closings.remove(i--);
        }
    }

    static float actionWidth(RecyclerView.ViewHolder holder) {
        return holder instanceof Extension ? ((Extension) holder).getActionWidth() : 0f;
    }

    /**
     * The callback ItemTouchHelper drives: passes everything to the app's callback, never lets a
     * swipe dismiss the row, and turns the finger's offset into the row's open/closed offset.
     */
    static final class Bridge extends ItemTouchHelper.Callback {
        final Callback callback;
        ItemTouchHelperExtension helper;
        private RecyclerView.ViewHolder swiping;
        private float baseDx, lastDx;
        private RecyclerView.ViewHolder settling;
        private float settleFrom, settleTo, settleRawStart;

        Bridge(Callback callback) {
            this.callback = callback;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return callback.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return callback.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            callback.onSwiped(viewHolder, direction);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return callback.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return callback.isItemViewSwipeEnabled();
        }

        // A swipe opens or closes the row; it never completes as a dismissal.
        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return Float.MAX_VALUE;
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            return Float.MAX_VALUE;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ACTION_STATE_SWIPE) {
                if (viewHolder == helper.opened) {
                    // Swiping the open row again starts from its open offset.
                    helper.opened = null;
                    baseDx = -actionWidth(viewHolder);
                } else {
                    helper.closeOpened();
                    baseDx = 0f;
                }
                helper.forgetClosing(viewHolder);
                swiping = viewHolder;
                lastDx = baseDx;
                if (settling == viewHolder) settling = null;
            } else if (actionState == ACTION_STATE_DRAG) {
                helper.closeOpened();
            } else if (swiping != null) {
                // Released: settle open at the action width past half of it, else closed.
                float width = actionWidth(swiping);
                settling = swiping;
                settleFrom = Math.max(lastDx, -width);
                settleTo = (width > 0 && lastDx <= -width / 2) ? -width : 0f;
                settleRawStart = Float.NaN;
                if (settleTo != 0f) helper.opened = swiping;
                swiping = null;
            }
            callback.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            callback.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == ACTION_STATE_SWIPE) {
                if (isCurrentlyActive && viewHolder == swiping) {
                    dX = baseDx + dX;
                    lastDx = dX;
                } else if (!isCurrentlyActive && viewHolder == settling) {
                    // ItemTouchHelper animates the finger's offset back to 0; the same fraction
                    // carries the row from where it was let go to its settled offset.
                    if (Float.isNaN(settleRawStart)) settleRawStart = dX;
                    float fraction = settleRawStart == 0f ? 0f : dX / settleRawStart;
                    dX = settleTo + (settleFrom - settleTo) * fraction;
                }
            }
            callback.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
