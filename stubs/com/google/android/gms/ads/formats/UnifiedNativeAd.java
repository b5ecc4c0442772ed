// Plain stand-in for AdMob's UnifiedNativeAd (see MobileAds): a native ad that has only a headline.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;
    private boolean destroyed = false;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return destroyed ? null : headline;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
