// Stand-in for the media player's playback error (a renderer is not rebuilt).
package unnamed;

public class e30 extends Exception {
    private static final long serialVersionUID = 1L;

    public e30(Throwable cause) {
        super(cause);
    }
}
