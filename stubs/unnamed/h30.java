// Stand-in for the media player's playback parameters (a renderer is not rebuilt).
package unnamed;

public final class h30 {
}
