/*
 * Holds a single Android Context in a final field.
 */
package app.ringtone.picker;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
