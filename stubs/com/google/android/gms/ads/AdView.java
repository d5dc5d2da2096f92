// Stand-in for AdMob's banner view (an ad service is not rebuilt): a plain amber placeholder as
// wide as its slot and as high as its ad size, and a load succeeds on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 179, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Ignored here, while the real view needs the id to request ads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check is made that the size and unit id are set, where the real view throws
     * IllegalStateException, and onAdFailedToLoad is never called.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        loading = false;
    }
}
