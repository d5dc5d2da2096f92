// Stand-in for the media player's audio attributes (a renderer is not rebuilt).
package unnamed;

public final class ea {
}
