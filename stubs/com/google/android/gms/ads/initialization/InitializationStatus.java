// Stand-in for AdMob's initialization status (an ad service is not rebuilt).
package com.google.android.gms.ads.initialization;

/**
 * Empty here, while the real status maps each adapter to its state.
 */
public final class InitializationStatus {
}
