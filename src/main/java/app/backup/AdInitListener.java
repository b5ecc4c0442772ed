/*
 * Provides the one shared listener that AdLoaderThread passes to MobileAds.initialize; its
 * callback stores AdLoaderThread.DEFAULT_INDEX in a local and returns without reading the status.
 */
package app.backup;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener
{
    public static final AdInitListener instance = new AdInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus)
    {
        int index = AdLoaderThread.DEFAULT_INDEX;
    }
}
