/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException, written for this project; the real library is
 * not served here. The stand-in player raises only source errors (media it cannot read).
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    /** The media could not be loaded; rendererIndex is C.INDEX_UNSET. */
    public static final int TYPE_SOURCE = 0;
    /** A renderer failed. */
    public static final int TYPE_RENDERER = 1;
    /** Anything else. */
    public static final int TYPE_UNEXPECTED = 2;

    /** One of the TYPE_ constants. */
    public final int type;
    /** The renderer that failed, or C.INDEX_UNSET. */
    public final int rendererIndex;

    private ExoPlaybackException(int type, Throwable cause, int rendererIndex) {
        super(cause);
        this.type = type;
        this.rendererIndex = rendererIndex;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause, C.INDEX_UNSET);
    }
}
