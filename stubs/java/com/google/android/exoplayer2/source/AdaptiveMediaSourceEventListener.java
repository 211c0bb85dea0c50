/*
 * Stand-in for ExoPlayer 2's AdaptiveMediaSourceEventListener (events of DASH, HLS and
 * SmoothStreaming sources), written for this project; the real library is not served here. The
 * stand-in sources load nothing over the network, so the only event is a load error.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface AdaptiveMediaSourceEventListener {

    /** The media at uri could not be loaded. */
    void onLoadError(Uri uri, IOException error, boolean wasCanceled);
}
