// Stand-in for AdMob's native ad options and their builder (an ad service is not rebuilt).
package unnamed;

public final class tz {
    private tz() {
    }

    public static final class a {
        public a f(boolean value) {
            return this;
        }

        public a d(int value) {
            return this;
        }

        public tz a() {
            return new tz();
        }
    }
}
