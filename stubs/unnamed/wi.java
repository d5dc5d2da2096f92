// Stand-in for the media player (a renderer is not rebuilt). It decodes no audio, but prepare
// really opens the source and reads its first bytes, then reports ready or the error.
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class wi implements j30 {
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<j30.d> listeners = new ArrayList<>();
    private StreamSource source;
    private boolean playWhenReady;
    private int state = 1;
    private Thread worker;
    // Raised by each prepare, stop and release, so a worker's late result is dropped.
    private int generation;

    private wi(Context context) {
        this.context = context;
    }

    public static final class b {
        private final Context context;

        public b(Context context) {
            this.context = context;
        }

        public wi e() {
            return new wi(context);
        }
    }

    public boolean o() {
        return playWhenReady;
    }

    public void h(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int r() {
        return state;
    }

    public void u(j30.d listener) {
        listeners.add(listener);
    }

    /** Removes a listener added with u. */
    public void i(j30.d listener) {
        listeners.remove(listener);
    }

    public void v(StreamSource source) {
        this.source = source;
    }

    /** Prepares: buffering, then ready once the source gives its first bytes. */
    public void b() {
        if (source == null) {
            return;
        }
        final Uri uri = source.item.uri;
        final int current = ++generation;
        setState(2);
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
                            setState(3);
                            return;
                        }
                        e30 playbackError = new e30(error);
                        for (j30.d listener : new ArrayList<>(listeners)) {
                            listener.K0(playbackError);
                        }
                        setState(1);
                    }
                });
            }
        });
        worker.start();
    }

    public void stop() {
        generation++;
        setState(1);
    }

    /** Releases: the worker's result is dropped and the listeners are let go. */
    public void a() {
        generation++;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        listeners.clear();
        state = 1;
    }

    private void setState(int newState) {
        state = newState;
        for (j30.d listener : new ArrayList<>(listeners)) {
            listener.F0(newState);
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
