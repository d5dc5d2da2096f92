// Stand-in for ExoPlayer (a renderer is not rebuilt). It decodes no audio, but prepare
// really opens the source and reads its first bytes, then reports ready or the error.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private Thread worker;
    // Raised by each prepare, stop and release, so a worker's late result is dropped.
    private int generation;

    private ExoPlayer(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * The value is only stored: no playback starts, and onPlayWhenReadyChanged and
     * onIsPlayingChanged are not reported, as the real player would report them.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaSource(MediaSource source) {
        this.source = source;
    }

    /** Prepares: buffering, then ready once the source gives its first bytes. */
    public void prepare() {
        if (source == null) {
            return;
        }
        final Uri uri = source.item.uri;
        final int current = ++generation;
        setState(STATE_BUFFERING);
        if (worker != null) {
            worker.interrupt();
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    readFirstBytes(uri);
                } catch (Exception ex) {
                    failure = ex;
                }
                final Exception error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation) {
                            return;
                        }
                        if (error == null) {
                            // Ready is the last state reached here, while the real player goes on
                            // to ended when the media finishes.
                            setState(STATE_READY);
                            return;
                        }
                        // Only onPlayerError is called, while the real player also reports the
                        // error through onPlayerErrorChanged.
                        PlaybackException playbackError = new PlaybackException(error);
                        for (Player.Listener listener : new ArrayList<>(listeners)) {
                            listener.onPlayerError(playbackError);
                        }
                        setState(STATE_IDLE);
                    }
                });
            }
        });
        worker.start();
    }

    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    /** Releases: the worker's result is dropped and the listeners are let go. */
    public void release() {
        generation++;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        listeners.clear();
        state = STATE_IDLE;
    }

    /**
     * Listeners are called even when the state does not change, while the real player reports only
     * real changes.
     */
    private void setState(int newState) {
        state = newState;
        for (Player.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    // Opens http(s) through URLConnection, content:// through the ContentResolver, else a file.
    private void readFirstBytes(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        URLConnection connection = null;
        InputStream in;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            in = connection.getInputStream();
        } else if ("content".equalsIgnoreCase(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
        } else {
            in = new FileInputStream("file".equalsIgnoreCase(scheme) ? uri.getPath() : uri.toString());
        }
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            if (in.read(new byte[4096]) <= 0) {
                throw new IOException("No data from " + uri);
            }
        } finally {
            in.close();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
