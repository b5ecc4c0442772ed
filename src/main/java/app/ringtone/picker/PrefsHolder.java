/*
 * Wraps a SharedPreferences instance in a final field so it can be passed around as one object.
 */
package app.ringtone.picker;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public final SharedPreferences prefs;

    public PrefsHolder(SharedPreferences prefs) {
        this.prefs = prefs;
    }
}
