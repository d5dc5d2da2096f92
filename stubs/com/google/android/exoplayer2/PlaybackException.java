// Stand-in for ExoPlayer's playback error (a renderer is not rebuilt).
package com.google.android.exoplayer2;

/**
 * Carries only a cause, while the real exception also has an errorCode.
 */
public class PlaybackException extends Exception {
    private static final long serialVersionUID = 1L;

    public PlaybackException(Throwable cause) {
        super(cause);
    }
}
