// Stand-in for AdMob's banner view (an ad service is not rebuilt): a plain amber placeholder as
// wide as its slot and as high as its ad size, and a load succeeds on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.f0;
import unnamed.n0;
import unnamed.o0;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private f0 listener;
    private boolean loading;
    private o0 adSize;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 179, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(o0 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(f0 listener) {
        this.listener = listener;
    }

    public void loadAd(n0 request) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.i();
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
