// Stand-in for AdMob's interstitial ad (an ad service is not rebuilt): loads succeed, and showing
// reports shown then dismissed, each on the main thread.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class as {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private rn callback;

    private as() {
    }

    public static void b(Context context, String adUnitId, n0 request, final cs loadCallback) {
        final as ad = new as();
        ad.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(ad);
            }
        });
    }

    public void c(rn callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        final rn shown = callback;
        if (shown == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shown.e();
                shown.b();
            }
        });
    }
}
