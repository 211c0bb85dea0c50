/*
 * Stand-in for ExoPlayer 2's DataSource, written for this project; the real library is not served
 * here. The stand-in player reads no media bytes, so DataSource and its Factory have no members:
 * they are only the types the media sources take.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
