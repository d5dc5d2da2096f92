/*
 * Reports whether shared external storage is mounted for reading and writing.
 */
package unnamed;

import android.os.Environment;

public class StorageUtils {

    // Whether shared storage is mounted and writable.
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
