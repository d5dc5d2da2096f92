// Stand-in for ExoPlayer's track selection parameters (a renderer is not rebuilt).
package com.google.android.exoplayer2.trackselection;

/**
 * Empty here, while the real class holds the track selection constraints.
 */
public final class TrackSelectionParameters {
}
