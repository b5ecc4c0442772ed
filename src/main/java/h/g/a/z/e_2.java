/*
 * A registry with one factory per item type, kept in a SparseArray keyed by type. Registration
 * keeps the first factory added for each type.
 */
package h.g.a.z;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import h.g.a.o_2;
import h.g.a.p_2;

/**
 * Stores one {@link o_2} per item type.
 */
public final class e_2<ItemVHFactory extends o_2<? extends RecyclerView.ViewHolder>> implements p_2<ItemVHFactory> {
    public final SparseArray<ItemVHFactory> a = new SparseArray<>();

    @Override
    public boolean b(int type) {
        return a.indexOfKey(type) >= 0;
    }

    @Override
    public ItemVHFactory get(int type) {
        // SparseArray.get returns null for a type that was never added.
        return a.get(type);
    }

    @Override
    public boolean a(int type, ItemVHFactory item) {
        // Returns false and keeps the existing entry when the type is already present.
        if (a.indexOfKey(type) < 0) {
            a.put(type, item);
            return true;
        }
        return false;
    }
}
