// Stand-in for ExoPlayer's video size (a renderer is not rebuilt).
package com.google.android.exoplayer2.video;

/**
 * Empty here, while the real class holds the width, the height and the pixel ratio.
 */
public final class VideoSize {
}
