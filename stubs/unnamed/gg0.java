// Stand-in for the media player's timeline (a renderer is not rebuilt).
package unnamed;

public final class gg0 {
}
