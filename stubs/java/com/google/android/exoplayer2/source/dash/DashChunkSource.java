/*
 * Stand-in for ExoPlayer 2's DashChunkSource, written for this project; the real library is not
 * served here. Only its Factory type, which DashMediaSource takes; no segment is loaded.
 */
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {

    interface Factory {
    }
}
