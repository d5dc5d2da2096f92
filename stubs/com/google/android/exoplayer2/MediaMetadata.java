// Stand-in for ExoPlayer's media metadata (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Empty here, while the real class holds fields such as title and artist.
 */
public final class MediaMetadata {
}
