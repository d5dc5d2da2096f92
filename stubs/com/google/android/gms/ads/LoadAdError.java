// Stand-in for AdMob's load error (an ad service is not rebuilt).
package com.google.android.gms.ads;

/**
 * Empty here, while the real error carries a code, a message and a domain.
 */
public final class LoadAdError {
}
