// Stand-in for AdMob's ad request and its builder (an ad service is not rebuilt).
package unnamed;

public final class n0 {
    private n0() {
    }

    public static final class a {
        public n0 c() {
            return new n0();
        }
    }
}
