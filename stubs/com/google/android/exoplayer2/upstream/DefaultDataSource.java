// Stand-in for ExoPlayer's data source factory (a renderer is not rebuilt).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSource {
    public static final class Factory {
        public Factory(Context context) {
            // The player opens streams itself, with the Context it was built with.
        }
    }
}
