/*
 * Holds process-wide static ad state: four native ad slots, the time each was loaded in
 * milliseconds (0 when never loaded), and the round-robin write cursor.
 */
package app.backup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdStore {
    static public UnifiedNativeAd[] ads = {null, null, null, null};
    static public long[] loadTimes = {0,0,0,0};
    static public int nextSlot = 0;
    static public int pendingCount = 0;
    static public boolean adsEnabled = true;

}
