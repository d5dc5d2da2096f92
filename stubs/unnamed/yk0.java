// Stand-in for the media player's video size (a renderer is not rebuilt).
package unnamed;

public final class yk0 {
}
