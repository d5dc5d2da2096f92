/*
 * Runs one sleep-timer countdown at a time on a CountDownTimer. Each start replaces any countdown
 * already running. Every second it stores the whole minutes left in preferences and broadcasts the
 * milliseconds left. At zero it stops playback through MainActivity, clears the timer flag,
 * broadcasts a finished flag and stops the service.
 */
package apps.pandoutah.radio;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import unnamed.AppUtils;

/**
 * The sleep timer: counts down the minutes it is started with, tells the screen each second,
 * and stops playback at the end.
 */
public class CountDownService extends Service {
    /**
     * The one countdown in progress, kept so that a new start or onDestroy can cancel it before it
     * fires again.
     */
    private CountDownTimer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int minutes = intent == null ? 0 : intent.getIntExtra("countdown_minutes", 0);
        if (timer != null) {
            timer.cancel();
        }
        // The product is computed as a long, so 90 minutes gives 5,400,000 ms with no int
        // overflow; ticks come every 1000 ms.
        timer = new CountDownTimer(minutes * 60000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The dialog reads the whole minutes left when it is opened again.
                AppUtils.putInt(CountDownService.this, "countdown_remaining", (int) (millisUntilFinished / 60000));
                Intent tick = new Intent("apps.pandoutah.radio.countdown_br");
                // Receivers get milliseconds here while the preference holds whole minutes, so
                // 150000 ms left is sent as 150000 but stored as 2.
                tick.putExtra("countdown_remaining", millisUntilFinished);
                sendBroadcast(tick);
            }

            @Override
            public void onFinish() {
                MainActivity.stopPlayer();
                MainActivity.setSleepTimerOn(false);
                Intent finished = new Intent("apps.pandoutah.radio.countdown_br");
                finished.putExtra("countdown_finished", true);
                sendBroadcast(finished);
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
