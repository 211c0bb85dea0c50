/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, written for this project; the real library is not
 * served here. It decodes, downloads and shows nothing; it plays from its own clock:
 * - prepare(source) goes to STATE_BUFFERING and, BUFFERING_TIME_MS later, to STATE_READY. A local
 *   file (file: or no scheme) that does not exist is a source error instead: the source's event
 *   listener and the player listeners are told, and the player goes back to STATE_IDLE.
 * - The duration comes from the media Uri: a "duration=<ms>" entry in its fragment or query (e.g.
 *   ".../movie.mp4#duration=15000"); else, for an http(s) HLS playlist (".m3u8"), the sum of its
 *   #EXTINF entries, fetched when buffering ends; else DEFAULT_DURATION_MS. It is known from
 *   STATE_READY on.
 * - While READY with playWhenReady set, the position advances with SystemClock.uptimeMillis().
 * - When the position reaches the duration: STATE_ENDED, or with a repeat mode a jump back to 0
 *   (onPositionDiscontinuity, DISCONTINUITY_REASON_PERIOD_TRANSITION).
 * - seekTo on prepared media jumps there and buffers for SEEK_BUFFERING_TIME_MS.
 * - Once ready it reports no tracks, a 1920x1080 picture and a "first frame".
 * Listener calls are posted, with the values of the moment, to the Looper of the thread that built
 * the player (the main Looper when that thread has none); the debug listeners' disable calls are
 * made directly.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleExoPlayer implements Player {

    /** Video events of the player. */
    public interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** Length of media whose Uri names none: 10 minutes. */
    public static final long DEFAULT_DURATION_MS = 10 * 60 * 1000L;
    /** Time from prepare to STATE_READY. */
    public static final long BUFFERING_TIME_MS = 500;
    /** Time from a seek on prepared media back to STATE_READY. */
    public static final long SEEK_BUFFERING_TIME_MS = 200;

    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;
    /** The renderers the player has, by index. */
    private static final int[] RENDERER_TYPES = {
            C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA};
    private static final Pattern DURATION_PARAM = Pattern.compile("(?:^|[&;])duration=(\\d+)(?=$|[&;])");

    private final RenderersFactory renderersFactory;
    private final TrackSelector trackSelector;
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private final TrackSelectionArray trackSelections;
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private float volume = 1f;

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    /** C.TIME_UNSET until the media is ready. */
    private long durationMs = C.TIME_UNSET;
    /** The position at positionUptimeMs; the clock runs from there while READY and playWhenReady. */
    private long positionMs;
    private long positionUptimeMs;
    /** Whether the outputs were switched on for the current media. */
    private boolean renderersEnabled;
    private boolean released;

    private final Runnable bufferingDoneRunnable = new Runnable() {
        @Override
        public void run() {
            onBufferingDone();
        }
    };

    private final Runnable endReachedRunnable = new Runnable() {
        @Override
        public void run() {
            onEndReached();
        }
    };

    protected SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        trackSelections = new TrackSelectionArray(new TrackSelection[RENDERER_TYPES.length]);
        positionUptimeMs = SystemClock.uptimeMillis();
    }

    // Listeners and outputs.

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    /** Kept, but never called: the stand-in's media have no timed metadata. */
    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.textureView = null;
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (surfaceView != null && surfaceView == this.surfaceView) {
            this.surfaceView = null;
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
        this.surfaceView = null;
    }

    public void clearVideoTextureView(TextureView textureView) {
        if (textureView != null && textureView == this.textureView) {
            this.textureView = null;
        }
    }

    /** Stored only; nothing is heard. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    // Playback.

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * Starts loading mediaSource, replacing any previous media. With resetPosition the media
     * starts at 0, else at the current position (e.g. one set by seekTo beforehand). The stand-in
     * keeps nothing of the previous media, so resetState changes nothing.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        handler.removeCallbacks(bufferingDoneRunnable);
        handler.removeCallbacks(endReachedRunnable);
        syncClock();
        disableRenderers();
        if (resetPosition) {
            positionMs = 0;
        }
        this.mediaSource = mediaSource;
        durationMs = C.TIME_UNSET;
        setPlaybackState(STATE_BUFFERING);
        handler.postDelayed(bufferingDoneRunnable, BUFFERING_TIME_MS);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        syncClock();
        this.playWhenReady = playWhenReady;
        notifyPlayerStateChanged();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Clamped to [0, duration]. Without prepared media the position is only kept (for a prepare
     * that does not reset it); while the media is still loading it is where playback will start.
     */
    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        handler.removeCallbacks(endReachedRunnable);
        this.positionMs = target;
        positionUptimeMs = SystemClock.uptimeMillis();
        if (mediaSource == null || playbackState == STATE_IDLE) {
            return;
        }
        notifyPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        if (durationMs == C.TIME_UNSET) {
            // Still loading after prepare: that load goes on and starts at the new position.
            return;
        }
        handler.removeCallbacks(bufferingDoneRunnable);
        setPlaybackState(STATE_BUFFERING);
        handler.postDelayed(bufferingDoneRunnable, SEEK_BUFFERING_TIME_MS);
    }

    /** Drops the media and goes to STATE_IDLE; the position stays. */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        handler.removeCallbacks(bufferingDoneRunnable);
        handler.removeCallbacks(endReachedRunnable);
        syncClock();
        disableRenderers();
        mediaSource = null;
        durationMs = C.TIME_UNSET;
        setPlaybackState(STATE_IDLE);
    }

    /** Ends the player: pending events are dropped and no further ones are sent. */
    @Override
    public void release() {
        if (released) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        syncClock();
        disableRenderers();
        released = true;
        mediaSource = null;
        durationMs = C.TIME_UNSET;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        metadataOutputs.clear();
        audioDebugListener = null;
        videoDebugListener = null;
        surfaceView = null;
        textureView = null;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isClockRunning()) {
            position += SystemClock.uptimeMillis() - positionUptimeMs;
        }
        if (durationMs != C.TIME_UNSET && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    /** One entry per renderer, all null: the stand-in's media have no tracks. */
    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    // Internal.

    private boolean isClockRunning() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Fixes the position at this moment; called before anything that starts or stops the clock. */
    private void syncClock() {
        positionMs = getCurrentPosition();
        positionUptimeMs = SystemClock.uptimeMillis();
    }

    /** Sets the end-of-media timer for when the running clock reaches the duration. */
    private void scheduleEnd() {
        handler.removeCallbacks(endReachedRunnable);
        if (isClockRunning() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endReachedRunnable, Math.max(0, durationMs - positionMs));
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        syncClock();
        playbackState = state;
        notifyPlayerStateChanged();
        scheduleEnd();
    }

    private void onBufferingDone() {
        if (mediaSource == null) {
            return;
        }
        boolean firstReady = durationMs == C.TIME_UNSET;
        if (firstReady) {
            IOException error = checkReadable(mediaSource.getUri());
            if (error != null) {
                onSourceError(error);
                return;
            }
            durationMs = parseDurationMs(mediaSource.getUri());
            enableRenderers();
        }
        if (positionMs > durationMs) {
            positionMs = durationMs;
        }
        boolean atEnd = positionMs >= durationMs && repeatMode == REPEAT_MODE_OFF;
        setPlaybackState(atEnd ? STATE_ENDED : STATE_READY);
        if (firstReady) {
            notifyRenderedFirstFrame();
        }
    }

    private void onEndReached() {
        syncClock();
        if (!isClockRunning()) {
            return;
        }
        if (positionMs < durationMs) {
            scheduleEnd();
            return;
        }
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            positionUptimeMs = SystemClock.uptimeMillis();
            notifyPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            scheduleEnd();
        } else {
            setPlaybackState(STATE_ENDED);
        }
    }

    private void onSourceError(IOException error) {
        mediaSource.dispatchLoadError(error);
        final ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerError(exception);
                }
            }
        });
        setPlaybackState(STATE_IDLE);
    }

    /** A local file must exist; other schemes are taken as readable. */
    private static IOException checkReadable(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null || !new File(path).isFile()) {
                return new FileNotFoundException(String.valueOf(path));
            }
        }
        return null;
    }

    /**
     * "duration=<ms>" from the fragment, else from the query, else the length of an http(s) HLS
     * playlist, else DEFAULT_DURATION_MS.
     */
    private static long parseDurationMs(Uri uri) {
        String[] parts = {uri.getEncodedFragment(), uri.getEncodedQuery()};
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            Matcher matcher = DURATION_PARAM.matcher(part);
            if (matcher.find()) {
                try {
                    long duration = Long.parseLong(matcher.group(1));
                    if (duration > 0) {
                        return duration;
                    }
                } catch (NumberFormatException e) {
                    // too long a number: use the default
                }
            }
        }
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && path != null && path.endsWith(".m3u8")) {
            long playlist = playlistDurationMs(uri.toString());
            if (playlist > 0) {
                return playlist;
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /** The sum of the playlist's #EXTINF entries in ms, or 0 when it has none or cannot be read. */
    private static long playlistDurationMs(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 0;
            }
            double seconds = 0;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        String value = line.substring(8);
                        int comma = value.indexOf(',');
                        try {
                            seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                        } catch (NumberFormatException e) {
                            // a malformed entry adds nothing
                        }
                    }
                }
            }
            return Math.round(seconds * 1000);
        } catch (IOException e) {
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Tracks, outputs on, picture size: once per media, before it turns ready. */
    private void enableRenderers() {
        renderersEnabled = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onTracksChanged(TrackGroupArray.EMPTY, trackSelections);
                }
                if (videoDebugListener != null) {
                    videoDebugListener.onVideoEnabled();
                }
                if (audioDebugListener != null) {
                    audioDebugListener.onAudioEnabled();
                }
                for (VideoListener listener : videoListeners) {
                    listener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 1f);
                }
                if (videoDebugListener != null) {
                    videoDebugListener.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 1f);
                }
            }
        });
    }

    private void notifyRenderedFirstFrame() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
                if (videoDebugListener != null) {
                    Surface surface = surfaceView != null ? surfaceView.getHolder().getSurface() : null;
                    videoDebugListener.onRenderedFirstFrame(surface);
                }
            }
        });
    }

    /** Outputs off and subtitles cleared when media is replaced, stopped or released. */
    private void disableRenderers() {
        if (!renderersEnabled) {
            return;
        }
        renderersEnabled = false;
        if (videoDebugListener != null) {
            videoDebugListener.onVideoDisabled();
        }
        if (audioDebugListener != null) {
            audioDebugListener.onAudioDisabled();
        }
        for (TextOutput output : textOutputs) {
            output.onCues(Collections.<Cue>emptyList());
        }
    }

    private void notifyPlayerStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }

    private void notifyPositionDiscontinuity(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(reason);
                }
            }
        });
    }
}
