// Stand-in for AdMob's native ad loader and its builder (an ad service is not rebuilt): it
// delivers as many ads as asked, one by one on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class h0 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeAd.OnNativeAdLoadedListener listener;
    private int pending;

    private h0(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** Whether ads are still to be delivered. */
    public boolean a() {
        return pending > 0;
    }

    public void c(n0 request, int count) {
        for (int i = 0; i < count; i++) {
            pending++;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Lowered first, so a() is already false when the last ad arrives.
                    pending--;
                    if (listener != null) {
                        listener.onNativeAdLoaded(new NativeAd());
                    }
                }
            });
        }
    }

    public static final class a {
        private NativeAd.OnNativeAdLoadedListener listener;

        public a(Context context, String adUnitId) {
        }

        public a c(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The failure listener; loads succeed, so it is not called. */
        public a e(f0 adListener) {
            return this;
        }

        public a f(tz options) {
            return this;
        }

        public h0 a() {
            return new h0(listener);
        }
    }
}
