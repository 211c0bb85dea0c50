/*
 * Stand-in for ExoPlayer 2's SsMediaSource (a SmoothStreaming stream, .ism), written for this
 * project; the real library is not served here. Holds its Uri; no manifest is loaded.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class SsMediaSource implements MediaSource {

    private final Uri manifestUri;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    /**
     * This stub ignores both factories and loads nothing, unlike ExoPlayer, which loads the
     * manifest and fragments through them.
     */
    public SsMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                         SsChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                         AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }

    @Override
    public void dispatchLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    // wasCanceled is always false here.
                    eventListener.onLoadError(manifestUri, error, false);
                }
            });
        }
    }
}
