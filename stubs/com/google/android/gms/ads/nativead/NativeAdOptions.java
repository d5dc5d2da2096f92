// Stand-in for AdMob's native ad options and their builder (an ad service is not rebuilt). f and d
// are two options whose names the app's code doesn't show; they change nothing here.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder f(boolean value) {
            return this;
        }

        public Builder d(int value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
