// Stand-in for ExoPlayer's tracks (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Empty here, while the real class lists the track groups.
 */
public final class Tracks {
}
