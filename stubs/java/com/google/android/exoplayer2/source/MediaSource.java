/*
 * Stand-in for ExoPlayer 2's MediaSource, written for this project; the real library is not
 * served here. A stand-in source only holds its Uri (the player takes the duration from it) and
 * passes load errors to its own event listener on its event Handler.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

public interface MediaSource {

    /** The media this source plays. */
    Uri getUri();

    /** Called by the player when the media cannot be read; tells the source's event listener. */
    void dispatchLoadError(IOException error);
}
