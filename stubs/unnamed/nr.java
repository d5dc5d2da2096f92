// Stand-in for AdMob's initialization status (an ad service is not rebuilt).
package unnamed;

public final class nr {
}
