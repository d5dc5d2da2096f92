// Stand-in for ExoPlayer's player interface and its listener (a renderer is not rebuilt). The
// listener's methods do nothing unless overridden.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Declares only the state constants and the listener, while the real interface also declares the
 * player's control and query methods.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Commands, Events and PositionInfo carry no data here, unlike the real classes.
     */
    final class Commands {
    }

    final class Events {
    }

    final class PositionInfo {
    }

    interface Listener {
        default void onAvailableCommandsChanged(Commands availableCommands) {
        }

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        /**
         * Takes a list of any element type, while the real listener receives Cue objects.
         */
        default void onCues(List<?> cues) {
        }

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        default void onDeviceVolumeChanged(int volume, boolean muted) {
        }

        default void onEvents(Player player, Events events) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onMetadata(Metadata metadata) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onPlayerErrorChanged(PlaybackException error) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onSeekProcessed() {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        }

        default void onSurfaceSizeChanged(int width, int height) {
        }

        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }
    }
}
