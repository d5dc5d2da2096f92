// Stand-in for AdMob's interstitial load callback (an ad service is not rebuilt).
package unnamed;

public abstract class cs {
    /** Failed to load. */
    public void a(yt error) {
    }

    /** Loaded. */
    public void b(as ad) {
    }
}
