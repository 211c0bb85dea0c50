/*
 * Stand-in for ExoPlayer 2's ExtractorsFactory, written for this project; the real library is not
 * served here. The stand-in player reads no container format, so the factory has no members: it
 * is only the type ExtractorMediaSource takes.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
