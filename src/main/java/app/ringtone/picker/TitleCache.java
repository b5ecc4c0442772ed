package app.ringtone.picker;

import android.content.Context;
import android.net.Uri;

/**
 * Keeps the context together with a per-instance titleCache keyed by Uri.
 */
public final class TitleCache {
    public final Context context;
    public final g.g.a_2<Uri, String> titleCache;

    public TitleCache(Context context) {
        this.context = context;
        this.titleCache = new g.g.a_2<>(16);
    }
}
