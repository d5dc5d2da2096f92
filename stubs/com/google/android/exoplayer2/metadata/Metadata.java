// Stand-in for ExoPlayer's stream metadata (a renderer is not rebuilt).
package com.google.android.exoplayer2.metadata;

/**
 * Empty here, while the real class holds a list of metadata entries.
 */
public final class Metadata {
}
