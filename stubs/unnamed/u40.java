// Stand-in for the media player's progressive (plain stream or file) media source.
package unnamed;

public final class u40 extends StreamSource {
    private u40(ew item) {
        super(item);
    }

    public static final class b {
        public b(ie.a dataSourceFactory) {
        }

        public u40 b(ew item) {
            return new u40(item);
        }
    }
}
