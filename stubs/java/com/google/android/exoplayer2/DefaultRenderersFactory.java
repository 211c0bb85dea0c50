/*
 * Stand-in for ExoPlayer 2's DefaultRenderersFactory, written for this project; the real library
 * is not served here. A plain holder of what the caller passes; no renderer is built.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.support.annotation.IntDef;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DefaultRenderersFactory implements RenderersFactory {

    /** Whether extension (software) decoders are used, and before or after the platform ones. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EXTENSION_RENDERER_MODE_OFF, EXTENSION_RENDERER_MODE_ON, EXTENSION_RENDERER_MODE_PREFER})
    public @interface ExtensionRendererMode {
    }

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private final Context context;
    private final DrmSessionManager<?> drmSessionManager;
    private final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager,
                                   @ExtensionRendererMode int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }
}
