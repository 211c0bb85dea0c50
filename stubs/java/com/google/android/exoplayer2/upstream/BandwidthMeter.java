/*
 * Stand-in for ExoPlayer 2's BandwidthMeter, written for this project; the real library is not
 * served here. Nothing is transferred, so nothing is measured: only the type.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
