// Stand-in for AdMob's banner size (an ad service is not rebuilt).
package unnamed;

import android.content.Context;

public final class o0 {
    /** The banner height in dp. */
    public final int height;

    private o0(int height) {
        this.height = height;
    }

    /** An adaptive banner size for a width in dp; its height here is a plain banner's 50 dp. */
    public static o0 a(Context context, int width) {
        return new o0(50);
    }
}
