/*
 * Starts or ends a foreground state depending on the action of its start intent. The start action
 * posts ongoing notification 1, titled with the stored station_name, which opens MainActivity when
 * tapped. The stop action removes that notification and stops the service. Any other or missing
 * action does nothing, and START_NOT_STICKY keeps the system from restarting the service after it
 * is killed.
 */
package apps.pandoutah.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import apps.pandoutah.radio.country.R;

import unnamed.AppUtils;

/**
 * Keeps playback in the foreground with a notification naming the station.
 */
public class NotificationService extends Service {
    private static final String CHANNEL_ID = "playback";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("apps.pandoutah.radio.action.startforeground".equals(action)) {
            startForeground(1, buildNotification());
        } else if ("apps.pandoutah.radio.action.stopforeground".equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // From Android 8 on, a notification needs a channel, so the low-importance playback
        // channel is created before the builder uses its id; low importance posts it without
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens the player screen.
        Intent openIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openIntent, PendingIntent.FLAG_IMMUTABLE);
        // The title is read each time the notification is built, so it names the station stored
        // when that start came.
        return builder.setContentTitle(AppUtils.getString(this, "station_name"))
                .setContentText(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_play)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
