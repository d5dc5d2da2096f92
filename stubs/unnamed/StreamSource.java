// Stand-in for the media player's media source type, shared by the progressive and HLS sources so
// that the player can read the URI to open (a renderer is not rebuilt).
package unnamed;

public abstract class StreamSource {
    final ew item;

    protected StreamSource(ew item) {
        this.item = item;
    }
}
