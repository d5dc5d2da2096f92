/*
 * Robolectric tests of pausing for phone calls. With READ_PHONE_STATE granted, a ringing call
 * pauses playback and a return to idle resumes it, but only if the call did the pausing. Without
 * the permission, the activity asks for it and registers its callback once it is granted.
 */
package apps.pandoutah.radio;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import apps.pandoutah.radio.country.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PhoneCallTest extends RadioTest {

    void call(int state) {
        // Idling the main looper after the state change lets the registered callback run before
        // the test checks anything.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Whether the player plays, with the play button's icon.
    String playing() {
        int icon = shadowOf(activity.findViewById(R.id.btn_play_pause).getBackground()).getCreatedFromResId();
        // Returns "true true" when the player plays and the button shows the pause icon, and
        // "false false" when it is paused.
        return activity.getPlayer().getPlayWhenReady() + " " + (icon == R.drawable.ic_pause);
    }

    @Test
    public void ringingPausesAndIdleResumesOnlyWhatTheCallPaused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        tap("Harbour FM");
        waitFor(() -> playing().equals("true true"));
        call(CALL_STATE_RINGING);
        assertEquals("false false", playing());
        call(CALL_STATE_IDLE);
        assertEquals("true true", playing());
        // A pause the user made before the call must still hold after the call ends.
        click(R.id.btn_play_pause);
        call(CALL_STATE_RINGING);
        call(CALL_STATE_IDLE);
        assertEquals("false false", playing());
    }

    @Test
    public void withoutThePermissionItIsRequestedAndItsGrantRegisters() {
        launch();
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // No callback is registered before the grant, and 101 is the request code the grant is
        // answered with.
        assertNull(shadowOf(telephony).getLastTelephonyCallback());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(telephony).getLastTelephonyCallback());
    }
}
