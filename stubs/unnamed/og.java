// Stand-in for the media player's device info (a renderer is not rebuilt).
package unnamed;

public final class og {
}
