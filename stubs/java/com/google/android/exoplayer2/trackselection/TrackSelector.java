/*
 * Stand-in for ExoPlayer 2's TrackSelector, written for this project; the real library is not
 * served here. Only the type ExoPlayerFactory takes; nothing is selected.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
