// Stand-in for ExoPlayer's audio attributes (a renderer is not rebuilt).
package com.google.android.exoplayer2.audio;

/**
 * Empty here, while the real class holds the content type, flags and usage.
 */
public final class AudioAttributes {
}
