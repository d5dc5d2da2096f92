/*
 * Records one stream at a time. onStartCommand reads the station_url preference, opens an output
 * file and copies the stream on a worker thread, while a main-thread Runnable posted with the
 * minute limit ends the recording. Both threads share the volatile recording flag: it is set on
 * start, cleared in onDestroy, and checked by the copy loop, so stopping the service ends the
 * copy. Starts that arrive while a recording runs are ignored.
 */
package apps.pandoutah.radio;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.AppUtils;

/**
 * Saves the playing station's stream as name.mp3 in PURecord, until the stream ends, the
 * service is stopped, or the minutes it is started with run out.
 */
public class RecordService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private int minutes;

    /**
     * Runs when the time limit passes. It clears the record_is_running preference, reports the
     * full minutes as elapsed along with the finished flag, and stops the service, whose onDestroy
     * then ends the copy loop.
     */
    private final Runnable limitReached = new Runnable() {
        @Override
        public void run() {
            AppUtils.putBoolean(RecordService.this, "record_is_running", false);
            Intent intent = new Intent("apps.pandoutah.radio.record_countdown_br");
            intent.putExtra("record_countdown_elapsed", minutes);
            intent.putExtra("record_countdown_finished", true);
            sendBroadcast(intent);
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || recording) {
            return START_NOT_STICKY;
        }
        // Defaults to 60 minutes; a value of 30 would post the limit at 1,800,000 ms.
        minutes = intent.getIntExtra("record_countdown_minutes", 60);
        String fileName = intent.getStringExtra("record_file_name") + ".mp3";
        String streamUrl = AppUtils.getString(this, "station_url");
        recording = true;
        handler.postDelayed(limitReached, minutes * 60000L);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = openRecordFile(fileName)) {
                    URLConnection connection = new URL(streamUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    // With both timeouts set, a stalled stream makes connect or read fail after 15
                    // seconds instead of blocking the worker indefinitely.
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int count;
                        // The flag is checked before each read, so after onDestroy the loop still
                        // finishes the read in progress, which can take up to the 15-second
                        // timeout, and then leaves.
                        while (recording && (count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                } catch (Exception ex) {
                }
                // The stream ended or failed: the service is done.
                if (recording) {
                    // The flag is still true only when the loop ended on its own rather than
                    // through onDestroy; stopSelf is then run on the main thread, like the limit
                    // Runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    });
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private OutputStream openRecordFile(String fileName) throws Exception {
        // Before Android 10 the file goes straight into PURecord at the top of external storage.
        // From Android 10 on it is inserted through MediaStore as audio/mpeg under Music/PURecord.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File directory = new File(Environment.getExternalStorageDirectory(), "PURecord");
            directory.mkdirs();
            return new FileOutputStream(new File(directory, fileName));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/PURecord");
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return getContentResolver().openOutputStream(uri);
    }

    @Override
    public void onDestroy() {
        recording = false;
        handler.removeCallbacks(limitReached);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
