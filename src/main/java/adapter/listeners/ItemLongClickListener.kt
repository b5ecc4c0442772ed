/*
 * Long-click counterpart of the click forwarder: reads the FastAdapter and item from the holder's
 * item-view tags, resolves the live adapter position and passes the event to a long-click hook.
 */
package adapter.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.EventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook
import com.zaldalin.wipeitornote.R

class ItemLongClickListener<Item : IItem<out RecyclerView.ViewHolder>, VH : RecyclerView.ViewHolder> (
    val hook: EventHook<Item>,
    val viewHolder: VH
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        (viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<Item>)?.let { fastAdapter ->
            val position = fastAdapter.getHolderAdapterPosition(viewHolder)
            if (position != RecyclerView.NO_POSITION) {
                (viewHolder.itemView.getTag(R.id.fastadapter_item) as? IItem<*>)?.let {
                    return (hook as LongClickEventHook<Item>).onLongClick(view, position, fastAdapter, it as Item)
                }
            }
        }
        // Reached when a tag is missing or the position is NO_POSITION, so the long click is
        // reported as not consumed.
        return false
    }
}
