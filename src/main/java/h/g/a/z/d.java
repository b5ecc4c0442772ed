/*
 * A list-backed store of adapter items. It answers lookups by index and by identifier, and after
 * it replaces or removes items it passes positions and sizes to the attached adapter, but only
 * when one is set.
 */
package h.g.a.z;

import androidx.recyclerview.widget.RecyclerView;

import h.g.a.l_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Basic implementation of {@link h.g.a.n_2} which stores all items directly.
 */
public class d<Item extends l_2<? extends RecyclerView.ViewHolder>> extends c<Item> {
    public List<Item> b;

    /**
     * Bit 0 of i decides whether b starts as a new empty list or as the given list.
     */
    public d(List list, int i) {
        // With i = 1 a fresh list is created and list is ignored; with i = 0 the caller's own list
        // is used, so later changes to it show here.
        List items;
        if ((i & 1) != 0) {
            items = new ArrayList<>();
        } else {
            items = list;
        }
        b = items;
    }

    @Override
    public Item get(int index) {
        return b.get(index);
    }

    @Override
    public int size() {
        return b.size();
    }

    @Override
    public void b(int position, int offset) {
        // position counts across the whole adapter and offset is where this list starts, so
        // position 5 with offset 3 removes index 2.
        b.remove(position - offset);
        h.g.a.b<Item> adapter = this.a;
        if (adapter != null) {
            adapter.i(position, 1);
        }
    }

    @Override
    public void c(List<? extends Item> items, int offset, h.g.a.f_2 diffCallback) {
        // Both sizes are read before any change, so oldSize is the size from before the clear.
        int newSize = items.size();
        int oldSize = b.size();
        Collection current = b;
        // This is skipped when items is this same list, because clearing first would empty the
        // source before it is copied.
        if (items != current) {
            if (!current.isEmpty()) {
                b.clear();
            }
            b.addAll(items);
        }
        h.g.a.b<Item> adapter = this.a;
        if (adapter != null) {
            (diffCallback == null ? h.g.a.f_2.a : diffCallback).a(adapter, newSize, oldSize, offset);
        }
    }

    @Override
    public void d(List<? extends Item> items, boolean notify) {
        // Copies items, so later changes to the caller's list do not affect this one.
        b = new ArrayList<>(items);
        if (notify) {
            h.g.a.b<Item> adapter = this.a;
            if (adapter != null) {
                adapter.f();
            }
        }
    }

    /**
     * A linear scan that returns the index of the first item whose d() equals identifier, or -1 if
     * none does.
     */
    @Override
    public int a(long identifier) {
        int i = 0;
        for (Item item : b) {
            if (item.d() == identifier) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    @Override
    public List<Item> e() {
        return b;
    }
}
