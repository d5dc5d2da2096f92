// Stand-in for the media player's data source factory (a renderer is not rebuilt).
package unnamed;

import android.content.Context;

public final class ie {
    public static final class a {
        public a(Context context) {
            // The player opens streams itself, with the Context it was built with.
        }
    }
}
