// Stand-in for Audience Network's banner view (an ad service is not rebuilt): it shows nothing,
// and a load succeeds on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    // The load config is its own builder.
    public static final class AdViewLoadConfig {
        AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
