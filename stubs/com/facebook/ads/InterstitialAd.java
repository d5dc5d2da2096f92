// Stand-in for Audience Network's interstitial ad (an ad service is not rebuilt): a load succeeds,
// and showing reports displayed then dismissed, each on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final InterstitialAdListener loaded = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    loaded.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** Returns whether the ad is shown. */
    public boolean show() {
        // The real ad returns false until it has loaded, but this returns true once loadAd was
        // given a listener, even before onAdLoaded runs.
        final InterstitialAdListener shown = listener;
        if (shown == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed follows displayed at once, while the real ad reports it only when the
                // user closes the ad.
                shown.onInterstitialDisplayed(InterstitialAd.this);
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    // The load config is its own builder.
    public static final class InterstitialLoadAdConfig {
        InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
