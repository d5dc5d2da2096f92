// Stand-in for the media player's interface and its listener (a renderer is not rebuilt).
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public interface j30 {
    /** Events, passed to D0. */
    final class b {
    }

    /** Events, passed to M0 with the player. */
    final class c {
    }

    /** Player listener. Its default bodies are the static methods of l30. */
    interface d {
        void r0(ea attributes);
        void p0(int repeatMode);
        void I0(boolean shuffleModeEnabled);
        void O0(int reason, boolean playWhenReady);
        void G0(boolean playWhenReady, int playbackState);
        void C(Metadata metadata);
        void B0();
        void b(boolean isLoading);
        /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void F0(int playbackState);
        void N0(e30 error);
        void r(yk0 videoSize);
        void L0(yh0 textCues);
        void C0();
        void A0(boolean loading);
        void J0(int playbackState, int playWhenReadyChangeReason);
        void M0(j30 player, c events);
        void q0(List<?> cues);
        void P0(boolean playing);
        void D0(b events);
        void E0(og info);
        void u0(boolean playing);
        void y0(gg0 timeline, int reason);
        /** A playback error. */
        void K0(e30 error);
        void H0(ew mediaItem, int reason);
        void s0(int state);
        void t0(boolean b, int i);
        void x(h30 playbackParameters);
        void w0(e oldPosition, e newPosition, int reason);
        void v0(int shuffleModeEnabled);
        void x0(kw error);
        void z0(rh0 trackGroups);
    }

    /** A playback position, passed to w0. */
    final class e {
    }
}
