// Stand-in for AdMob's full-screen content callback (an ad service is not rebuilt).
package com.google.android.gms.ads;

/**
 * Lacks the real callback's onAdFailedToShowFullScreenContent.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
