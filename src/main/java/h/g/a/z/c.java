package h.g.a.z;

import androidx.recyclerview.widget.RecyclerView;

import h.g.a.l_2;
import h.g.a.n_2;

/**
 * Subclasses must check a for null before notifying, because it may be unset.
 */
public abstract class c<Item extends l_2<? extends RecyclerView.ViewHolder>> implements n_2<Item> {
    /**
     * The adapter which is notified of changes to this list.
     */
    public h.g.a.b<Item> a;
}
