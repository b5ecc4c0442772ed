// Plain stand-in for AdMob's InitializationStatus (see MobileAds): nothing reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
