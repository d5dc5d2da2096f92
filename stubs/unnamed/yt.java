// Stand-in for AdMob's load error (an ad service is not rebuilt).
package unnamed;

public final class yt {
}
