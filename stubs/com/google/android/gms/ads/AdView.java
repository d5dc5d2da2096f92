// Stand-in for AdMob's banner view (an ad service is not rebuilt): it shows nothing, and a load
// succeeds on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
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

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(o0 adSize) {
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
