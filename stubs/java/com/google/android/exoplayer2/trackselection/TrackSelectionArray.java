/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray, written for this project; the real library is
 * not served here. One entry per renderer of the player, null where the renderer plays no track.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    /** Number of entries (the player's renderer count). */
    public final int length;

    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    /** The selection of renderer index, or null. */
    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
