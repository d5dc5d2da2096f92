// Stand-in for ExoPlayer's HLS media source: the player opens its playlist URI like any stream.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(MediaItem item) {
        super(item);
    }

    public static final class Factory {
        /**
         * The data source factory is ignored, while the real source fetches the playlist and its
         * segments through it.
         */
        public Factory(DefaultDataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(MediaItem item) {
            return new HlsMediaSource(item);
        }
    }
}
