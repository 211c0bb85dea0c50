/*
 * Stand-in for ExoPlayer 2's SsChunkSource, written for this project; the real library is not
 * served here. Only its Factory type, which SsMediaSource takes; no fragment is loaded.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

public interface SsChunkSource {

    interface Factory {
    }
}
