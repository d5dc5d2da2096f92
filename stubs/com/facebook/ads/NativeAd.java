// Stand-in for Audience Network's native ad (an ad service is not rebuilt): a load succeeds and
// reports itself as loaded on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeAd(Context context, String placementId) {
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    /**
     * onMediaDownloaded and onError are never called, while the real ad reports media downloads
     * and failures.
     */
    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    // The load config is its own builder.
    public static final class NativeLoadAdConfig {
        NativeAdListener listener;

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
