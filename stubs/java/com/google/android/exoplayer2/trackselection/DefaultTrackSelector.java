/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector, written for this project; the real library is
 * not served here. A plain holder of the adaptive selection factory the caller passes.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
