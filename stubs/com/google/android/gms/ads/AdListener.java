// Stand-in for AdMob's ad listener (an ad service is not rebuilt).
package com.google.android.gms.ads;

/**
 * Only two callbacks here, while the real listener also has onAdClicked, onAdClosed,
 * onAdImpression and onAdOpened.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
