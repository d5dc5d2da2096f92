// Stand-in for AdMob's interstitial ad (an ad service is not rebuilt): loads succeed, and showing
// reports shown then dismissed, each on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        final InterstitialAd ad = new InterstitialAd();
        ad.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        if (shown == null) {
            return;
        }
        // Shown and dismissed arrive back to back, the activity is not used, and onAdImpression is
        // never called, unlike the real ad.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shown.onAdShowedFullScreenContent();
                shown.onAdDismissedFullScreenContent();
            }
        });
    }
}
