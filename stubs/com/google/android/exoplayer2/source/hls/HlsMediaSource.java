// Stand-in for ExoPlayer's HLS media source: the player opens its playlist URI like any stream.
package com.google.android.exoplayer2.source.hls;

import unnamed.StreamSource;
import unnamed.ew;
import unnamed.ie;

public final class HlsMediaSource extends StreamSource {
    private HlsMediaSource(ew item) {
        super(item);
    }

    public static final class Factory {
        public Factory(ie.a dataSourceFactory) {
        }

        public HlsMediaSource a(ew item) {
            return new HlsMediaSource(item);
        }
    }
}
