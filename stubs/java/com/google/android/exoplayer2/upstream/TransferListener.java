/*
 * Stand-in for ExoPlayer 2's TransferListener, written for this project; the real library is not
 * served here. Nothing is transferred, so it has no callback: only the type the data source
 * factories take.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
