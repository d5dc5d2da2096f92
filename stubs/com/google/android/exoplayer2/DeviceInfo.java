// Stand-in for ExoPlayer's device info (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Empty here, while the real class holds the playback type and the volume range.
 */
public final class DeviceInfo {
}
