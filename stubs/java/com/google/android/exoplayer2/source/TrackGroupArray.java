/*
 * Stand-in for ExoPlayer 2's TrackGroupArray, written for this project; the real library is not
 * served here. The stand-in player's media expose no tracks, so only the empty array exists.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    /** The array without track groups. */
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    /** Number of track groups. */
    public final int length = 0;

    private TrackGroupArray() {
    }
}
