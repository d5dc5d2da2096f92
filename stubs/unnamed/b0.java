// Stand-in for the support library's activity helper: hands on to androidx.core's ActivityCompat.
package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class b0 {
    private b0() {
    }

    /** Whether to show the rationale for a permission. */
    public static boolean l(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
