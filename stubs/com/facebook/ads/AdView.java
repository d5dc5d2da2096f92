// Stand-in for Audience Network's banner view (an ad service is not rebuilt): a plain teal
// placeholder as wide as its slot and as high as its ad size, and a load succeeds on the main
// thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdSize adSize;

    /**
     * The placement id is ignored here, while the real view sends it with each load.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        setBackgroundColor(Color.rgb(0, 150, 136));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    /**
     * A load always succeeds here, and onError, onAdClicked and onLoggingImpression are never
     * called, unlike the real view.
     */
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
