/*
 * Forwards a click on a RecyclerView item to a FastAdapter click hook. It reads the adapter and
 * item from tags on the holder's item view and resolves the holder's position at the moment of the
 * click.
 */
package adapter.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.EventHook
import com.zaldalin.wipeitornote.R

class ItemClickListener<Item : IItem<out RecyclerView.ViewHolder>, VH : RecyclerView.ViewHolder> (
    val hook: EventHook<Item>,
    val viewHolder: VH
) : View.OnClickListener {
    override fun onClick(view: View) {
        (viewHolder.itemView.getTag(R.id.fastadapter_item_adapter) as? FastAdapter<Item>)?.let { fastAdapter ->
            val position = fastAdapter.getHolderAdapterPosition(viewHolder)
            // NO_POSITION means the holder is not bound to an adapter position, so the click is
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                (viewHolder.itemView.getTag(R.id.fastadapter_item) as? IItem<*>)?.let {
                    (hook as ClickEventHook<Item>).onClick(view, position, fastAdapter, it as Item)
                }
            }
        }
    }
}
