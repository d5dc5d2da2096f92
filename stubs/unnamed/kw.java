// Stand-in for a value the media player's listener receives in x0 (a renderer is not rebuilt).
package unnamed;

public final class kw {
}
