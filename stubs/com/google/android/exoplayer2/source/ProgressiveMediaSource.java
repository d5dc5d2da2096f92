// Stand-in for ExoPlayer's progressive (plain stream or file) media source.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class ProgressiveMediaSource extends MediaSource {
    private ProgressiveMediaSource(MediaItem item) {
        super(item);
    }

    public static final class Factory {
        /**
         * The data source factory is ignored, while the real source reads its media through it.
         */
        public Factory(DefaultDataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem item) {
            return new ProgressiveMediaSource(item);
        }
    }
}
