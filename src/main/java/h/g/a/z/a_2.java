/*
 * Declares one boolean callback that takes an adapter, a position, an item and a relative
 * position.
 */
package h.g.a.z;

import androidx.recyclerview.widget.RecyclerView;

import h.g.a.l_2;

public interface a_2<Item extends l_2<? extends RecyclerView.ViewHolder>> {
    boolean a(h.g.a.c<Item> adapter, int position, Item item, int relativePosition);
}
