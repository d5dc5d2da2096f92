// Stand-in for the media player's text cues (a renderer is not rebuilt).
package unnamed;

public final class yh0 {
}
