// Stand-in for AdMob's banner size (an ad service is not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** The banner height in dp. */
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** An adaptive banner size for a width in dp; its height here is a plain banner's 50 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is dropped here, while the real size keeps it.
        return new AdSize(50);
    }
}
