/*
 * Stand-in for ExoPlayer 2's TrackSelection, written for this project; the real library is not
 * served here. The stand-in player's media have no tracks, so no selection is ever made: only the
 * type and its Factory exist.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
