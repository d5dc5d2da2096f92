// Stand-in for AdMob's native ad (an ad service is not rebuilt).
package com.google.android.gms.ads.nativead;

/**
 * Has no content here, while the real ad exposes assets such as headline, body and images.
 */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
