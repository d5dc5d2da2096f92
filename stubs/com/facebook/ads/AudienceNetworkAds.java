// Stand-in for Audience Network's entry point (an ad service is not rebuilt).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * Does nothing here, while the real call starts the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }
}
