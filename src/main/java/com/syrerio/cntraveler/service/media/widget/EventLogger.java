/*
 * Implements the ExoPlayer renderer and media-source listener interfaces only to write log lines:
 * renderer events at debug level, and load failures at error level with the IOException attached.
 * Time stamps come from SystemClock.elapsedRealtime, which keeps counting during deep sleep and
 * ignores wall-clock changes. They are measured from the moment the constructor ran. Apart from
 * its final fields, the logger keeps no state between events.
 */
package com.syrerio.cntraveler.service.media.widget;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs the player's debug events (audio/video output, picture size, first frame) and the load
 * errors of its media sources. Each line starts with the seconds since the logger was created.
 * SyrerioPlayerView makes one per player.
 */
public class EventLogger implements MetadataOutput, AudioRendererEventListener, VideoRendererEventListener,
        AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener {

    private static final String TAG = "EventLogger";

    /**
     * The track selector of the player this logger belongs to.
     */
    private final DefaultTrackSelector mTrackSelector;
    /**
     * The zero point for every time stamp, fixed when the logger is built.
     */
    private final long mStartTimeMs;

    public EventLogger(DefaultTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    // AudioRendererEventListener

    @Override
    public void onAudioEnabled() {
        Log.d(TAG, "audioEnabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onAudioDisabled() {
        Log.d(TAG, "audioDisabled [" + getSessionTimeString() + "]");
    }

    // VideoRendererEventListener

    @Override
    public void onVideoEnabled() {
        Log.d(TAG, "videoEnabled [" + getSessionTimeString() + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + getSessionTimeString() + ", " + width + "x" + height
                + ", rotation=" + unappliedRotationDegrees + ", pixelRatio=" + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        Log.d(TAG, "renderedFirstFrame [" + getSessionTimeString() + ", " + surface + "]");
    }

    @Override
    public void onVideoDisabled() {
        Log.d(TAG, "videoDisabled [" + getSessionTimeString() + "]");
    }

    // AdaptiveMediaSourceEventListener (DASH, HLS, SmoothStreaming)

    @Override
    public void onLoadError(Uri uri, IOException error, boolean wasCanceled) {
        // This overload comes from AdaptiveMediaSourceEventListener and also reports the URI and
        // whether the load was cancelled; the one-argument overload below serves progressive
        // sources.
        Log.e(TAG, "loadError [" + getSessionTimeString() + ", " + uri + ", canceled=" + wasCanceled + "]", error);
    }

    // ExtractorMediaSource.EventListener (progressive media)

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError [" + getSessionTimeString() + "]", error);
    }

    private String getSessionTimeString() {
        // Seconds since construction, with two decimals. For example, a logger created at 10 000
        // ms that logs at 12 340 ms gives 2340 / 1000 = "2.34". Locale.US keeps the decimal
        // separator a point on every device.
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - mStartTimeMs) / 1000.0f);
    }
}
