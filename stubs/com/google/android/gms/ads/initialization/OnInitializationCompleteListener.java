// Stand-in for AdMob's initialization listener (an ad service is not rebuilt).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
