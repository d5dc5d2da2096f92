/*
 * Exercises the sleep timer dialog opened from img_clock. Presets or a typed minute count start
 * CountDownService with a "countdown_minutes" extra, and an invalid count only shows a toast.
 * Toggling the timer off stops the service. A running countdown updates the dialog's time and, at
 * its end, pauses playback and resets the clock icon and flag. Robolectric only queues service
 * starts, so one test builds CountDownService from the captured intent and advances the looper
 * clock to drive its ticks.
 */
package apps.pandoutah.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apps.pandoutah.radio.country.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SleepTimerTest extends RadioTest {

    // Clicks a view of the open timer dialog.
    static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void typeMinutes(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_edit)).setText(text);
        inDialog(R.id.btn_ok);
    }

    static String time() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_time)).getText().toString();
    }

    int background(int id) {
        // Compares drawables by the resource id their background was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // The next start of the countdown service since the last call, or null if none.
    Intent countdownStart() {
        // Drops queued starts of other services until one names CountDownService; returns null
        // when the queue is empty.
        Intent intent = shadowOf(activity).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(CountDownService.class.getName())) {
            intent = shadowOf(activity).getNextStartedService();
        }
        return intent;
    }

    Integer startedMinutes() {
        Intent intent = countdownStart();
        // Null means nothing was started; -1 would mean a start without the extra.
        return intent == null ? null : intent.getIntExtra("countdown_minutes", -1);
    }

    @Test
    public void presetsAndCustomTimeStartTheCountdown() {
        launch();
        assertEquals(R.drawable.ic_clock, background(R.id.img_clock));
        // Pairs each radio button id with the minutes it must start.
        int[][] presets = {{R.id.rab10, 10}, {R.id.rab20, 20}, {R.id.rab30, 30}, {R.id.rab60, 60}};
        for (int[] preset : presets) {
            click(R.id.img_clock);
            inDialog(preset[0]);
            inDialog(R.id.btn_ok);
            assertEquals(Integer.valueOf(preset[1]), startedMinutes());
            assertEquals(R.drawable.ic_clock_yellow, background(R.id.img_clock));
        }
        click(R.id.img_clock);
        // 300 is accepted, while 301 is refused in the next test.
        typeMinutes("300");
        assertEquals(Integer.valueOf(300), startedMinutes());
        assertEquals("Sleep timer on", toast());
    }

    @Test
    public void customTimeOutOfRangeOrNotANumberStartsNothing() {
        launch();
        click(R.id.img_clock);
        // "9" is below the range, "301" above it, and "1x" is not a number. The toast is reset
        // each round so a stale toast can't satisfy the check.
        for (String text : new String[]{"9", "301", "1x"}) {
            ShadowToast.reset();
            typeMinutes(text);
            assertEquals(activity.getString(R.string.sleep_timer_duration_toast), toast());
        }
        // None of the three inputs started the service, set the flag, or changed the icon.
        assertNull(startedMinutes());
        assertFalse(MainActivity.sleepTimerOn);
        assertEquals(R.drawable.ic_clock, background(R.id.img_clock));
    }

    @Test
    public void toggleOffThenOkStopsTheService() {
        launch();
        click(R.id.img_clock);
        inDialog(R.id.rab10);
        inDialog(R.id.btn_ok);
        click(R.id.img_clock);
        // After the 10-minute preset, the dialog shows "00:10'".
        assertEquals("00:10'", time());
        inDialog(R.id.tog_timer);
        inDialog(R.id.btn_ok);
        // Turning the toggle off and pressing OK stops the service instead of starting one.
        Intent stopped = shadowOf(activity).getNextStoppedService();
        assertEquals(CountDownService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(R.drawable.ic_clock, background(R.id.img_clock));
        assertEquals("Sleep timer off", toast());
        assertFalse(MainActivity.sleepTimerOn);
    }

    @Test
    public void ticksShowTheTimeLeftAndTheEndPausesAndResets() {
        launch();
        tap("Harbour FM");
        waitFor(() -> background(R.id.btn_play_pause) == R.drawable.ic_pause);
        click(R.id.img_clock);
        inDialog(R.id.rab10);
        inDialog(R.id.btn_ok);
        Intent intent = countdownStart();
        click(R.id.img_clock);
        // The dialog is reopened first, so the service's ticks have a txt_time to update.
        Robolectric.buildService(CountDownService.class, intent).create().startCommand(0, 1);
        // One second in, 9 minutes 59 seconds remain, shown with the seconds dropped as "00:09'".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:09'", time());
        // Ten more minutes pass the end of the countdown. The player leaves the playing state, and
        // the button and clock icons reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, activity.getPlayer().getPlaybackState());
        assertEquals(R.drawable.ic_play, background(R.id.btn_play_pause));
        assertEquals(R.drawable.ic_clock, background(R.id.img_clock));
        assertFalse(MainActivity.sleepTimerOn);
    }
}
