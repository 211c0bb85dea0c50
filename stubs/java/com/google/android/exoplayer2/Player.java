/*
 * Stand-in for ExoPlayer 2's Player interface, written for this project; the real library is not
 * served here. The members the app calls, the states and repeat modes, and the event listener.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** Events of the player, delivered on the player's Looper. */
    interface EventListener {

        /** The tracks of the media are known (stand-in: once per prepared media; it has none). */
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** playWhenReady or the playback state changed; both values are as of that change. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** The media could not be played; the player then returns to STATE_IDLE. */
        void onPlayerError(ExoPlaybackException error);

        /** The position jumped: a seek, or the media looping in a repeat mode. */
        void onPositionDiscontinuity(int reason);
    }

    /** An EventListener whose methods do nothing, to override only what is needed. */
    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }
    }

    /** No media, stopped, or failed. */
    int STATE_IDLE = 1;
    /** Media set but not playable yet (after prepare or a seek). */
    int STATE_BUFFERING = 2;
    /** Playable; the position advances while playWhenReady is set. */
    int STATE_READY = 3;
    /** The position reached the end of the media. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /** The media ended and started again (repeat mode). */
    int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    /** seekTo was called. */
    int DISCONTINUITY_REASON_SEEK = 1;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    void seekTo(long positionMs);

    void stop();

    void release();

    /** Length of the media in ms, or C.TIME_UNSET while it is not known. */
    long getDuration();

    long getCurrentPosition();

    boolean isPlayingAd();

    TrackSelectionArray getCurrentTrackSelections();

    int getRendererType(int index);
}
