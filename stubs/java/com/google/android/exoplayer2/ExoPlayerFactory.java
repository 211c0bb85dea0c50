/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory, written for this project; the real library is not
 * served here. Builds the stand-in SimpleExoPlayer.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The player reports its events on the Looper of the calling thread (the main Looper when the
     * thread has none).
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory, trackSelector);
    }
}
