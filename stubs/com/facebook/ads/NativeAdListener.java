// Stand-in for Audience Network's native ad listener (an ad service is not rebuilt).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
