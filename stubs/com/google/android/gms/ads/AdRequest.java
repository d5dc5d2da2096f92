// Stand-in for AdMob's ad request and its builder (an ad service is not rebuilt).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Builds an empty request, while the real builder also takes keywords and a content URL.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
