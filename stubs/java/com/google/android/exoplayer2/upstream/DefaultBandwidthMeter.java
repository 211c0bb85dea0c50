/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter, written for this project; the real library is
 * not served here. Measures nothing (the stand-in player transfers nothing).
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    public DefaultBandwidthMeter() {
    }
}
