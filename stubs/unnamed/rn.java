// Stand-in for AdMob's full-screen content callback (an ad service is not rebuilt).
package unnamed;

public abstract class rn {
    public void a() {
    }

    /** Dismissed. */
    public void b() {
    }

    public void d() {
    }

    /** Shown. */
    public void e() {
    }
}
