// Stand-in for the default bodies of the media player's listener (j30.d): like a listener's
// defaults, they do nothing.
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public final class l30 {
    private l30() {
    }

    public static void a(j30.d listener, j30.b events) {
    }

    public static void b(j30.d listener, ea attributes) {
    }

    public static void c(j30.d listener, List<?> cues) {
    }

    public static void d(j30.d listener, og info) {
    }

    public static void e(j30.d listener, int reason, boolean playWhenReady) {
    }

    public static void f(j30.d listener, j30 player, j30.c events) {
    }

    public static void g(j30.d listener, boolean loading) {
    }

    public static void h(j30.d listener, boolean playing) {
    }

    public static void i(j30.d listener, boolean playing) {
    }

    public static void j(j30.d listener, ew mediaItem, int reason) {
    }

    public static void k(j30.d listener, kw error) {
    }

    public static void l(j30.d listener, Metadata metadata) {
    }

    public static void m(j30.d listener, boolean playWhenReady, int playbackState) {
    }

    public static void n(j30.d listener, h30 playbackParameters) {
    }

    public static void o(j30.d listener, int playbackState) {
    }

    public static void p(j30.d listener, int state) {
    }

    public static void q(j30.d listener, e30 error) {
    }

    public static void r(j30.d listener, e30 error) {
    }

    public static void s(j30.d listener, boolean b, int i) {
    }

    public static void t(j30.d listener, int shuffleModeEnabled) {
    }

    public static void u(j30.d listener, j30.e oldPosition, j30.e newPosition, int reason) {
    }

    public static void v(j30.d listener) {
    }

    public static void w(j30.d listener, int repeatMode) {
    }

    public static void x(j30.d listener) {
    }

    public static void y(j30.d listener, boolean shuffleModeEnabled) {
    }

    public static void z(j30.d listener, boolean isLoading) {
    }

    public static void A(j30.d listener, int playbackState, int reason) {
    }

    public static void B(j30.d listener, gg0 timeline, int reason) {
    }

    public static void C(j30.d listener, rh0 trackGroups) {
    }

    public static void D(j30.d listener, yh0 textCues) {
    }

    public static void E(j30.d listener, yk0 videoSize) {
    }
}
