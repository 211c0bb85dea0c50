/*
 * Stand-in for ExoPlayer 2's AudioRendererEventListener (the audio debug listener), written for
 * this project; the real library is not served here. The stand-in player plays no sound and
 * reports only when its audio output is switched on and off.
 */
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {

    /** Audio output started for a prepared media. */
    void onAudioEnabled();

    /** Audio output stopped (stop, release, or new media). */
    void onAudioDisabled();
}
