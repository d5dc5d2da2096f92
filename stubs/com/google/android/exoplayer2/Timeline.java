// Stand-in for ExoPlayer's timeline (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Concrete and empty here, while the real Timeline is abstract and describes windows and periods.
 */
public final class Timeline {
}
