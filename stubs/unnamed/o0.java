// Stand-in for AdMob's banner size (an ad service is not rebuilt).
package unnamed;

import android.content.Context;

public final class o0 {
    final int width;

    private o0(int width) {
        this.width = width;
    }

    /** An adaptive banner size for a width in dp. */
    public static o0 a(Context context, int width) {
        return new o0(width);
    }
}
