/*
 * Stand-in for ExoPlayer 2's VideoRendererEventListener (the video debug listener), written for
 * this project; the real library is not served here. The stand-in player draws nothing; it reports
 * when its video output is switched on and off, the picture size and the "first frame".
 */
package com.google.android.exoplayer2.video;

import android.view.Surface;

public interface VideoRendererEventListener {

    /** Video output started for a prepared media. */
    void onVideoEnabled();

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    /** The first frame would now be on the surface (null when no surface is set). */
    void onRenderedFirstFrame(Surface surface);

    /** Video output stopped (stop, release, or new media). */
    void onVideoDisabled();
}
