// Stand-in for AdMob's native ad loader and its builder (an ad service is not rebuilt): it
// delivers as many ads as asked, one by one on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeAd.OnNativeAdLoadedListener listener;
    private int pending;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** Whether ads are still to be delivered. */
    public boolean isLoading() {
        return pending > 0;
    }

    /**
     * Any count is delivered in full, while the real loader returns at most five ads and may
     * return fewer.
     */
    public void loadAds(AdRequest request, int count) {
        for (int i = 0; i < count; i++) {
            pending++;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Lowered first, so isLoading() is already false when the last ad arrives.
                    pending--;
                    if (listener != null) {
                        listener.onNativeAdLoaded(new NativeAd());
                    }
                }
            });
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The failure listener; loads succeed, so it is not called. */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        /**
         * The options are dropped here, while the real loader applies them to each ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
