// Stand-in for AdMob's ad listener (an ad service is not rebuilt).
package unnamed;

public abstract class f0 {
    /** Failed to load. */
    public void f(yt error) {
    }

    /** Loaded. */
    public void i() {
    }
}
