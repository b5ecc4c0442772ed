/*
 * Runs on its own thread to initialize the Mobile Ads SDK and refill the four-slot native ad cache
 * held in AdStore's static arrays. It requests a batch of four native ads only when all four slots
 * are stale. Each ad that arrives is written into the slot AdStore.nextSlot points at, and the
 * cursor then advances round-robin. Any exception from initialization or the request is caught and
 * discarded.
 */
package app.backup;

import debug.DebugLog;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoaderThread extends Thread
{
    public static final int DEFAULT_INDEX = 0;
    public final Activity activity;

    public AdLoaderThread(Activity activity, String name)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            MobileAds.initialize(this.activity, AdInitListener.instance);
            // Only load a new batch when every cached slot is empty or older than 20 minutes
            int unloadedCount = 0;
            for(int i = 0; i < 4; ++i)
            {
                long time = System.currentTimeMillis();
                // A slot counts as stale when it was never loaded, holds no ad, or was loaded more
                // than 1,200,000 ms ago.
                if(AdStore.loadTimes[i] == 0L || AdStore.ads[i] == null || time > AdStore.loadTimes[i] + 1200000L)
                {
                    ++unloadedCount;
                }
            }
            // With three stale slots and one loaded five minutes ago, unloadedCount is 3 and no
            // request is made.
            if(unloadedCount < 4) return;
            (new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000"))
                    .forUnifiedNativeAd((new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            // The ad being replaced is destroyed before its slot is overwritten,
                            // so a cached ad is released only when a newer one takes its place.
                            if (AdStore.ads[AdStore.nextSlot] != null)
                            {
                                AdStore.ads[AdStore.nextSlot].destroy();
                                AdStore.ads[AdStore.nextSlot] = null;
                           }

                            AdStore.ads[AdStore.nextSlot] = ad;
                            AdStore.loadTimes[AdStore.nextSlot] = System.currentTimeMillis();

                            String message = "--- Loaded add: " + AdStore.nextSlot;
                            DebugLog.log();

                            // Wraps the cursor, so arrivals fill slots 0, 1, 2, 3 in order and a
                            // fifth would go back to 0.
                            AdStore.nextSlot = (AdStore.nextSlot + 1) % 4;
                        }
                    })).build().loadAds((new AdRequest.Builder()).build(), 4);
        } catch (Exception e)
        {
        }
    }
}
