// Stand-in for ExoPlayer's media source type, shared by the progressive and HLS sources so that
// the player can read the URI to open (a renderer is not rebuilt).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/**
 * An abstract class with a public item field here, while the real MediaSource is an interface.
 */
public abstract class MediaSource {
    public final MediaItem item;

    protected MediaSource(MediaItem item) {
        this.item = item;
    }
}
