// Stand-in for the media player's track groups (a renderer is not rebuilt).
package unnamed;

public final class rh0 {
}
