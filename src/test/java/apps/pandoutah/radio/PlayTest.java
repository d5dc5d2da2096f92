/*
 * Robolectric tests of the player screen. Tapping a station stores it and plays it with a media
 * source picked by its URL, and failures or a missing network produce toasts. App entries open
 * their store page, and play/pause and the volume bar act on the player and the music stream. The
 * rate menu sends its intents, and ads appear according to the stored ad settings. The static
 * player and the foreground notification outlive the activity or end with it, depending on whether
 * playback continues.
 */
package apps.pandoutah.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import apps.pandoutah.radio.country.R;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

public class PlayTest extends RadioTest {
    final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads a field declared on type by reflection; owner is null for a static field.
     */
    static Object get(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static ExoPlayer player() throws Exception {
        // MainActivity keeps the player in a static field, which is how a destroyed activity can
        // leave it playing.
        return (ExoPlayer) get(null, MainActivity.class, "player");
    }

    int icon() {
        // Gives the resource id the play button's background drawable was made from, for
        // comparison with ic_play or ic_pause.
        return shadowOf(activity.findViewById(R.id.btn_play_pause).getBackground()).getCreatedFromResId();
    }

    void play(String name) {
        tap(name);
        // The pause icon is the sign that playback has started.
        waitFor(() -> icon() == R.drawable.ic_pause);
    }

    Intent started() {
        // Each call takes the next started activity off the queue, so a test sees the intents in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tapPlaysTheStationAndM3u8TakesHls() throws Exception {
        launch();
        play("Harbour FM");
        assertEquals("Harbour FM", title());
        assertEquals("Harbour FM", AppUtils.getString(app, "station_name"));
        assertEquals("https://storage.example/streams/harbour.mp3", AppUtils.getString(app, "station_url"));
        // Starting playback also starts the notification service with the start action.
        assertEquals("apps.pandoutah.radio.action.startforeground", shadowOf(activity).getNextStartedService().getAction());
        // An .mp3 URL gets a progressive source; Morning Pop, an .m3u8 stream as the test's name
        // says, gets an HLS one.
        assertTrue(get(player(), ExoPlayer.class, "source") instanceof ProgressiveMediaSource);
        // The click counter stays at 0 in this default setup.
        assertEquals(0, AppUtils.getInt(app, "number_click"));
        play("Morning Pop");
        assertTrue(get(player(), ExoPlayer.class, "source") instanceof HlsMediaSource);
    }

    @Test
    public void deadStreamToastsOfflineAndNoNetworkRefuses() {
        launch();
        // Earlier plays, also in an activity since recreated, leave no listener that toasts again.
        play("Harbour FM");
        controller.destroy();
        launch();
        play("Morning Pop");
        tap("Lost Signal");
        waitFor(() -> activity.getString(R.string.radio_offline_message).equals(toast()));
        assertEquals(1, ShadowToast.shownToastCount());
        // The failed stream puts the play icon back.
        assertEquals(R.drawable.ic_play, icon());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap is refused before anything changes, so the title still
        // shows the last station tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap("Harbour FM");
        assertEquals(activity.getString(R.string.no_network_connection_message), toast());
        assertEquals("Lost Signal", title());
    }

    @Test
    public void appEntryOpensItsStorePage() {
        launch();
        tap("Example Player");
        // An app entry's url is a package name, which becomes its market details link, and nothing
        // is stored as playing.
        assertEquals("market://details?id=org.example.player", started().getDataString());
        assertNull(AppUtils.getString(app, "station_name"));
    }

    static void answer(int button) {
        // Idles the main looper so the work the button posts is done before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseTogglesAndAsksWhileRecording() throws Exception {
        launch();
        // With no station chosen, the button does not start playback.
        click(R.id.btn_play_pause);
        assertEquals(R.drawable.ic_play, icon());
        assertFalse(player().getPlayWhenReady());
        play("Harbour FM");
        click(R.id.btn_play_pause);
        assertEquals(R.drawable.ic_play, icon());
        assertFalse(player().getPlayWhenReady());
        click(R.id.btn_play_pause);
        assertEquals(R.drawable.ic_pause, icon());
        // While a recording runs, pausing first asks. The negative answer keeps playing; the
        // positive one pauses, clears the flag and stops RecordService.
        AppUtils.putBoolean(app, "record_is_running", true);
        click(R.id.btn_play_pause);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player().getPlayWhenReady());
        click(R.id.btn_play_pause);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(player().getPlayWhenReady());
        assertEquals(R.drawable.ic_play, icon());
        assertFalse(AppUtils.getBoolean(app, "record_is_running"));
        assertEquals(RecordService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void volumeBarSetsMusicVolume() {
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = activity.findViewById(R.id.sb_volume);
        // The bar's range is the music stream's range, so progress 3 means volume 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    void rate(String entry) {
        click(R.id.layout_rate);
        // pickMenu chooses the entry with that title from the menu the rate layout opens.
        pickMenu(entry);
    }

    // Registers an activity of another app for the intents the filter matches.
    void handles(String action, String scheme) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The scheme also names the component, so each registered scheme gets its own activity.
        ComponentName other = new ComponentName("org.other", "org.other." + scheme);
        pm.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(other, filter);
    }

    @Test
    public void rateMenuSendsItsIntents() {
        launch();
        // Drops anything started during launch so started() sees only the menu's intents.
        shadowOf(activity).clearNextStartedActivities();
        String id = "details?id=" + app.getPackageName();
        rate("Rate & Review");
        assertEquals("market://" + id, started().getDataString());
        rate("Share");
        // Share starts a chooser; the send intent it wraps ends its text with the store details
        // link.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(id));
        // No activity handles mailto yet, so nothing starts and a toast explains why.
        rate("Contact Us");
        assertNull(started());
        assertEquals(activity.getString(R.string.no_email_toast), toast());
        handles(Intent.ACTION_SENDTO, "mailto");
        rate("Contact Us");
        assertEquals("feedback@mail.example", started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // No store app: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles(Intent.ACTION_VIEW, "https");
        rate("Rate & Review");
        assertEquals("https://play.google.com/store/apps/" + id, started().getDataString());
    }

    @Test
    public void interstitialShowsPastTheCountAndTheTapStillPlays() {
        for (int adType = 0; adType < 2; adType++) {
            // Runs both ad types, each with click counting on and the interstitial count set to 2.
            AppUtils.putInt(app, "ad_type", adType);
            AppUtils.putInt(app, "radio_click_enable", 1);
            AppUtils.putInt(app, "interstitial_count", 2);
            launch();
            String[] taps = {"Harbour FM", "jazz lounge", "City Talk"};
            // The count resets only when the ad is shown.
            int[] counts = {1, 2, 0};
            // Taps one and two raise the counter to 1 and 2. The third finds it at the limit,
            // shows the ad and resets it to 0, yet its station still plays.
            for (int i = 0; i < 3; i++) {
                tap(taps[i]);
                assertEquals(taps[i], title());
                assertEquals(counts[i], AppUtils.getInt(app, "number_click"));
            }
            // Destroyed so the next ad type starts from a fresh launch.
            controller.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void bannerOfTheAdTypeShowsInTheChosenSlot() {
        // Each case is an ad type, a banner position and the slot that position should use.
        int[][] cases = {{0, 0, R.id.ad_view_container_top}, {1, 2, R.id.ad_view_container_upper_bottom},
                {2, 1, R.id.ad_view_container_under_top}, {0, 3, R.id.ad_view_container_bottom}};
        for (int[] c : cases) {
            AppUtils.putInt(app, "ad_type", c[0]);
            AppUtils.putInt(app, "banner_position", c[1]);
            launch();
            // The slot holds the AdMob banner, then the other network's.
            ViewGroup slot = activity.findViewById(c[2]);
            View shown = slot.getChildAt(c[0] == 0 ? 0 : 1);
            assertEquals(c[0] == 0 ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class, shown.getClass());
            waitFor(() -> shown.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, slot.getChildAt(c[0] == 0 ? 1 : 0).getVisibility());
            // Laid out by the window, the slot is one banner high and the list has the rest.
            shadowOf(Looper.getMainLooper()).idle();
            float density = activity.getResources().getDisplayMetrics().density;
            // A 50 dp banner at xxhdpi, density 3, is 150 px.
            int banner = Math.round(50 * density);
            assertEquals(banner, slot.getHeight());
            ViewGroup screen = (ViewGroup) slot.getParent();
            int hint = activity.findViewById(R.id.layout_ad_hint).getHeight();
            // The list gets the screen height minus two 56 dp rows of 168 px each at density 3,
            // minus the banner and the hint row.
            assertEquals(screen.getHeight() - 2 * Math.round(56 * density) - banner - hint, list().getHeight());
            controller.destroy();
        }
    }

    @Test
    public void onDestroyKeepsAPlayingPlayerAndReleasesOtherwise() throws Exception {
        launch();
        play("Harbour FM");
        ExoPlayer playing = player();
        controller.destroy();
        // Destroying the activity while playing leaves the same static player, and the next
        // activity shows it as playing.
        assertSame(playing, player());
        launch();
        assertEquals(R.drawable.ic_pause, icon());
        click(R.id.btn_play_pause);
        controller.destroy();
        // Once playback is paused, destroy releases the player and clears the field, and the last
        // service start carries the stop-foreground action.
        assertNull(player());
        java.util.List<Intent> services = shadowOf(activity).getAllStartedServices();
        assertEquals("apps.pandoutah.radio.action.stopforeground", services.get(services.size() - 1).getAction());
    }

    @Test
    public void notificationServiceNamesTheStationAndStops() {
        launch();
        play("jazz lounge");
        Intent start = shadowOf(activity).getNextStartedService();
        // The service is built from the exact intent the activity started, so its title comes from
        // the station_name that this play stored.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create()
                .startCommand(0, 1).get();
        assertEquals("jazz lounge", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentTitle().toString());
        start.setAction("apps.pandoutah.radio.action.stopforeground");
        // The same intent with the stop action removes the foreground notification and stops the
        // service.
        service.onStartCommand(start, 0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
