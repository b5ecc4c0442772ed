/*
 * Pairs a Context with an initially empty ArrayMap from content URI to title string, sized for 16
 * entries.
 */
package app.ringtone.picker;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;

public final class TitleCache {
    public final Context context;
    public final ArrayMap<Uri, String> titleCache;

    public TitleCache(Context context) {
        this.context = context;
        this.titleCache = new ArrayMap<>(16);
    }
}
