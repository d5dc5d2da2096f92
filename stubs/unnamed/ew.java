// Stand-in for the media player's media item: it only carries the URI.
package unnamed;

import android.net.Uri;

public final class ew {
    final Uri uri;

    private ew(Uri uri) {
        this.uri = uri;
    }

    public static ew d(Uri uri) {
        return new ew(uri);
    }
}
