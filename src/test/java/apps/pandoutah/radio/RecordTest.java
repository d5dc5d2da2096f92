/*
 * Drives recording as a user would: play a station, tap the record layout, then name the file. The
 * tests then check the RecordService start intent. Robolectric only queues started services, so
 * the tests build and run RecordService by hand from that intent. Three cases are covered: a full
 * record-then-play-from-Records path, the refusals (no playback, refused permissions, empty name),
 * and the 60-minute limit driven by advancing the main looper clock.
 */
package apps.pandoutah.radio;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apps.pandoutah.radio.country.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppUtils;

public class RecordTest extends RadioTest {
    /**
     * Order matters: the grant results passed to onRequestPermissionsResult line up with this
     * array by index. So {0, -1} means storage granted (Android's 0) and audio refused (-1).
     */
    static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    int icon(int id) {
        // Compares drawables by the resource id their background was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    void play() {
        tap("Harbour FM");
        // Returns only once the play/pause button shows the pause drawable.
        waitFor(() -> icon(R.id.btn_play_pause) == R.drawable.ic_pause);
    }

    // Types the name into the name dialog and presses OK.
    static void enterName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // The next RecordService start, or null.
    Intent recordStart() {
        Intent intent;
        // Started services come off a queue in start order. This loop drops every entry until one
        // names RecordService, so any other service starts it passes are consumed. Returns null
        // once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedService()) != null
                && !intent.getComponent().getClassName().equals(RecordService.class.getName())) {
        }
        return intent;
    }

    // As a user would: grants the permissions, plays a station, taps record and names it.
    Intent record(String name) {
        // Granting all three permissions up front lets the record tap go straight to the name
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO,
                READ_EXTERNAL_STORAGE);
        launch();
        play();
        click(R.id.layout_record);
        enterName(name);
        return recordStart();
    }

    static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text equals the given text
        // exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean snackbar(int text) {
        shadowOf(getMainLooper()).idle();
        // Drains the looper first, then looks for the string anywhere under android.R.id.content.
        return shows(activity.findViewById(android.R.id.content), activity.getString(text));
    }

    @Test
    public void recordsTheStreamAndPlaysItFromRecords() throws Exception {
        Intent intent = record("Harbour Night");
        // The start intent carries the 60-minute limit and the chosen file name; img_record is
        // tagged red while recording.
        assertEquals(60, intent.getIntExtra("record_countdown_minutes", 0));
        assertEquals("Harbour Night", intent.getStringExtra("record_file_name"));
        assertEquals(R.drawable.ic_record_red, (int) activity.findViewById(R.id.img_record).getTag());
        // Flags 0 and startId 1; the wait ends when the service has called stopSelf on its own.
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, intent)
                .create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        // A second tap stops the service, turns the icon white and clears the "record_is_running"
        // preference.
        click(R.id.layout_record);
        assertEquals(R.drawable.ic_record_white, (int) activity.findViewById(R.id.img_record).getTag());
        assertEquals(RecordService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppUtils.getBoolean(activity, "record_is_running"));

        click(R.id.img_category);
        pickMenu("- Records");
        waitFor(() -> names().equals(Arrays.asList("Harbour Night")));
        // Reads the saved record back through the content resolver from the station's URL. It must
        // equal the source stream file byte for byte.
        byte[] saved = activity.getContentResolver().openInputStream(Uri.parse(station("Harbour Night").url))
                .readAllBytes();
        assertArrayEquals(Files.readAllBytes(new File("stubs/storage/streams/harbour.mp3").toPath()), saved);
        tap("Harbour Night");
        assertEquals("Harbour Night", title());
        waitFor(() -> icon(R.id.btn_play_pause) == R.drawable.ic_pause);
        assertEquals(3, activity.getPlayer().getPlaybackState());
    }

    @Test
    public void recordingNeedsPlaybackPermissionsAndAName() {
        launch();
        click(R.id.layout_record);
        // With nothing playing, tapping record only shows this toast.
        assertEquals(activity.getString(R.string.main_activity_before_start_recording_toast), toast());
        play();
        click(R.id.layout_record);
        // The permission request uses request code 100, the same code passed back below.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // One permission refused is enough to refuse; without a rationale, settings are offered.
        activity.onRequestPermissionsResult(100, PERMS, new int[]{0, -1});
        assertTrue(snackbar(R.string.main_activity_snackbar_message_2));
        // Once a rationale should be shown, a refusal shows message 1 instead. Neither refusal
        // starts RecordService.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(100, PERMS, new int[]{-1, -1});
        assertTrue(snackbar(R.string.main_activity_snackbar_message_1));
        assertEquals(null, recordStart());

        // Both granted opens the name dialog. An empty name is refused with a toast, starts
        // nothing, and leaves the icon white.
        activity.onRequestPermissionsResult(100, PERMS, new int[]{0, 0});
        enterName("");
        assertEquals(activity.getString(R.string.main_activity_enter_record_name), toast());
        assertEquals(null, recordStart());
        assertEquals(R.drawable.ic_record_white, (int) activity.findViewById(R.id.img_record).getTag());
    }

    @Test
    public void theLimitTurnsTheRecordIconOff() {
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class, record("Long"))
                .create().startCommand(0, 1);
        // Advances the looper clock: at 59 minutes the icon is still red.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals(R.drawable.ic_record_red, (int) activity.findViewById(R.id.img_record).getTag());
        // One more minute reaches the 60 minutes from the intent. The icon turns white, the flag
        // clears, and the maximum-time toast appears.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(R.drawable.ic_record_white, (int) activity.findViewById(R.id.img_record).getTag());
        assertFalse(AppUtils.getBoolean(activity, "record_is_running"));
        assertEquals(activity.getString(R.string.main_activity_maximum_time_toast), toast());
        // Destroyed so the service does not outlive the test.
        service.destroy();
    }
}
