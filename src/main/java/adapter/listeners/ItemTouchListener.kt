/*
 * Forwards touch events on a RecyclerView item to a FastAdapter touch hook. The adapter and item
 * come from tags on the holder's item view, and the holder's adapter position is looked up when
 * each event arrives.
 */
package adapter.listeners

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.TouchEventHook
import com.zaldalin.wipeitornote.R

class ItemTouchListener<Item : IItem<out RecyclerView.ViewHolder>, VH : RecyclerView.ViewHolder>(
    val hook: EventHook<Item>,
    val viewHolder: VH
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        (viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<Item>)?.let { fastAdapter ->
            val position = fastAdapter.getHolderAdapterPosition(viewHolder)
            if (position != RecyclerView.NO_POSITION) {
                (viewHolder.itemView.getTag(R.id.fastadapter_item) as? IItem<*>)?.let {
                    // The hook's result is returned unchanged, so the hook decides whether the
                    // touch is consumed.
                    return (hook as TouchEventHook<Item>).onTouch(
                        view,
                        motionEvent,
                        position,
                        fastAdapter,
                        it as Item
                    )
                }
            }
        }
        // Missing tags or an unbound holder yield false, leaving the touch to other handlers.
        return false
    }
}
