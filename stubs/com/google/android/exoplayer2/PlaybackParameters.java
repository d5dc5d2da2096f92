// Stand-in for ExoPlayer's playback parameters (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Empty here, while the real class holds the playback speed and pitch.
 */
public final class PlaybackParameters {
}
