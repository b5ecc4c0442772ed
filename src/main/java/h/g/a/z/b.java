package h.g.a.z;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Gives every item without an id (-1) a new negative id, counting down from -2.
 */
public final class b implements h.g.a.j_2 {
    /**
     * AtomicLong gives concurrent calls distinct ids, but the counter is per instance.
     */
    public final AtomicLong b = new AtomicLong(-2L);

    @Override
    public List a(List identifiables) {
        int size = identifiables.size();
        for (int i = 0; i < size; i++) {
            h.g.a.k_2 identifiable = (h.g.a.k_2) identifiables.get(i);
            // Only items still at -1 get an id. Items that already have one keep it.
            if (identifiable.d() == -1L) {
                identifiable.j(b.decrementAndGet());
            }
        }
        return identifiables;
    }
}
