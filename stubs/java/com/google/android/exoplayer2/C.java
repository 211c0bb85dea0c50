/*
 * Stand-in for ExoPlayer 2's C (constants), written for this project; the real library is not
 * served here. Only the constants the app and the other stand-in classes use.
 */
package com.google.android.exoplayer2;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class C {

    private C() {
    }

    /** A time or duration that is not known (yet). */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** An index that is not set, e.g. the renderer of an error that no renderer caused. */
    public static final int INDEX_UNSET = -1;

    /** Content types, picked by the caller from the media URI. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_DASH, TYPE_SS, TYPE_HLS, TYPE_OTHER})
    public @interface ContentType {
    }

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** Track types of the renderers. */
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;
}
