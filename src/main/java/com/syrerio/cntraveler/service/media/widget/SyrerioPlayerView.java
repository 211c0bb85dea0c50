/*
 * A FrameLayout that plays one video with ExoPlayer's SimpleExoPlayer, drawing into a SurfaceView
 * held inside an AspectRatioFrameLayout, and turns player events into OnPlayerListener callbacks.
 * setVideoPath builds the player on first use, queues a 10 s preparing-timeout message, picks a
 * media source from the URI path's extension, seeks and prepares. ComponentListener compares each
 * playback state with the previous one in mPlayerState and dispatches buffering, prepared,
 * completion, play/pause and error callbacks; the first READY after a prepare cancels the timeout.
 * onVideoViewPaused, onVideoViewResume and onDestory follow the host's lifecycle, and a
 * PlayerTimerManager set through setPlayerTimer is started and stopped along with playback.
 */
package com.syrerio.cntraveler.service.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.syrerio.cntraveler.service.R;
import com.syrerio.cntraveler.service.media.codec.SyrerioPlayerExtractorsFactory;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;

import java.util.List;
import java.util.Locale;

/**
 * Simple view to play video with ExoPlayer
 */
public class SyrerioPlayerView extends FrameLayout{
	
    private static final String TAG = "SyrerioPlayerView";
    
    /**
     * Static, so every instance of this view in the process shares one bandwidth estimate; it
     * feeds both the data source factories and the adaptive track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    
    /**
     * Single listener slot: setting a new one replaces the old, and null silences all callbacks.
     */
    private OnPlayerListener mOnPlayerListener = null;
	private PlayerTimerManager mTimerManager = null;
	/**
	 * Remembered so restart and onVideoViewResume can rebuild the media source without the caller
	 * passing the path again.
	 */
	private String mVideoPath = null;
	/**
	 * Last playback state seen by onPlayerStateChanged; starting at IDLE makes the first BUFFERING
	 * or READY count as a transition.
	 */
	private int mPlayerState = Player.STATE_IDLE;
	
    /**
     * Passed as the what argument of onInfo with extra 0; the values match
     * android.media.MediaPlayer's MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END.
     */
    public static final int MEDIA_INFO_BUFFERING_START= 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    
    private static final int PREPARING_TIMEOUT_MSG = 1;
    /**
     * Milliseconds from setVideoPath to the first READY after it; for example a call at 1000 ms
     * and READY at 3500 ms gives 2500.
     */
    private long mPreparingTime = 0;
    private long mTimeStamp = 0;
    /**
     * Position saved by onVideoViewPaused and used by onVideoViewResume when the player is no
     * longer READY; reset to 0 after use.
     */
    private long mResumePosition = 0;
    
    @SuppressWarnings("rawtypes")
    private TrackGroupArray mLastSeenTrackGroupArray;
    /**
     * While false (the default) dispatchTouchEvent asks the parent not to intercept touches.
     */
    private boolean mIsDisallowInterceptTouchEvent = false;
    /**
     * True from setVideoPath until the next READY, so onPrepared runs once per prepare and not
     * after every rebuffer.
     */
    private boolean mIsPreparing = false;
    private boolean mIsBuffering = false;
    private boolean mIsInErrorState;
    /**
     * playWhenReady value last reported in READY; onPlayerStateChanged compares against it to
     * detect play and pause toggles.
     */
    private boolean mStatePlayWhenReady = false;
    /**
     * Set only when onVideoViewPaused stopped a player that wanted to play, so resume restarts
     * only what the lifecycle paused.
     */
    private boolean mIsPlayerPausedByVideoViewPaused;
    
    private static final int SURFACE_TYPE_NONE = 0;
    private static final int SURFACE_TYPE_SURFACE_VIEW = 1;
    private static final int SURFACE_TYPE_TEXTURE_VIEW = 2;
    private SimpleExoPlayer mPlayer;
    private DataSource.Factory mMediaDataSourceFactory;
    private DefaultTrackSelector mTrackSelector;
    private EventLogger mEventLogger;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the view must be
     * built on a looper thread such as the UI thread; the same handler is also passed to media
     * sources for their events.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the timeout message is acted on here; any other what value is ignored.
            if (msg.what == PREPARING_TIMEOUT_MSG) {
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onPreparingTimeOut();
                }
            }
        }
    };
    
    /**
     * Keeps the video's aspect ratio inside this view; null only in edit mode, together with the
     * other final views.
     */
    private final AspectRatioFrameLayout mContentFrame;
    private final View mSurfaceView;
    private final FrameLayout mOverlayFrameLayout;
    /**
     * One object serves as the player's state, video and text listener, registered in
     * initializePlayer and setPlayer.
     */
    private final ComponentListener mComponentListener;
    
    /**
     * video player callback
     */
    public interface OnPlayerListener {
        /**
         * onPrepared fires at the first READY after setVideoPath, onInfo brackets each buffering
         * stretch, onPlayerStart and onPlayerPaused report playWhenReady changes while READY, and
         * onPreparingTimeOut fires if READY or an error has not arrived within 10 s.
         */
        void onPrepared();
        void onScreenShot(Bitmap bitmap);
        void onCompletion();
        void onPreparingTimeOut();
        void onInfo(int what, int extra);
        void onPlayerStart();
        void onPlayerPaused();
        boolean onError(int what, int extra);
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        mOnPlayerListener = listener;
    }
    
    /**
     * set player timer
     * @param listener
     */
    public void setPlayerTimer(PlayerTimerManager.OnPlayerTimerListener listener) {
        // The manager only gets this view through setVideoPath, so this must be called before
        // setVideoPath for the timer to be tied to this player.
        mTimerManager = PlayerTimerManager.getInstance();
        // register listener
        mTimerManager.setOnPlayerTimerListener(listener);
    }

    /**
     * mute player volume
     */
    public void closeVolume() {
        // Only affects an existing player; called before the first setVideoPath it does nothing.
        if (mPlayer != null) {
            mPlayer.setVolume(0);
        }
    }
    
    /**
     * get preparing time
     * @return
     */
    public long getPreparingTime() {
        // Stays 0 until the first prepare completes and then holds the value from the most recent
        // one.
        return mPreparingTime;
    }
    
    /**
     * judge whether the param listener is the current listener
     * @param listener
     * @return
     */
    public boolean isCurrentPlayerListener(OnPlayerListener listener) {
        // Compares by identity, and a null argument returns false.
        return mOnPlayerListener != null && mOnPlayerListener == listener;
    }
    
    /**
     * set whether parents may keep intercepting touch events
     * @param disallow
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
    	this.mIsDisallowInterceptTouchEvent = disallow;
    }
    
    /**
     * is media player available
     * @return
     */
    public boolean isMediaPlayerAvailable() {
    	// True only while a player exists and is in STATE_READY; buffering counts as unavailable.
    	return isInPlaybackState();
    }
    
    /**
     * init player view
     * @param context
     */
    public SyrerioPlayerView(Context context) {
    	this(context, null);
    }

    /**
     * init player view
     * @param context
     * @param attrs
     */
    public SyrerioPlayerView(Context context, AttributeSet attrs) {
    	 this(context, attrs, 0);
    }
    
    /**
     * init player view
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SyrerioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        // Builds the tree: this view, a centered AspectRatioFrameLayout holding a SurfaceView, and
        // a hidden overlay frame on top; in edit mode all views stay null and no children are
        // added so layout previews can render.
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            mContentFrame = null;
            mSurfaceView = null;
            mComponentListener = null;
            mOverlayFrameLayout = null;
            return;
        }

        mComponentListener = new ComponentListener();
        // Children get the chance to take focus before this view does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Content frame.
        mContentFrame = new AspectRatioFrameLayout(context);
        if (mContentFrame!=null) {
            // Mode 0 is AspectRatioFrameLayout's RESIZE_MODE_FIT; setResizeMode can change it
            // later.
            setResizeModeRaw(mContentFrame, 0);
        }
        
        // Content:video
        if (mContentFrame != null){
            View surfaceView;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            surfaceView = new SurfaceView(context);
            surfaceView.setLayoutParams(params);
            mSurfaceView = surfaceView;
            // Index 0 keeps the surface behind anything else added to the content frame.
            mContentFrame.addView(mSurfaceView, 0);
        }else{
            mSurfaceView = null;
        }

        setForegroundGravity(Gravity.CENTER);

        setBackgroundColor(Color.BLACK);

        // The content frame is centered and wraps its height, so areas outside the video show the
        // black background.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mContentFrame, params);
        // Overlay frame layout.
        mOverlayFrameLayout = new FrameLayout(context);
        params.height = LayoutParams.MATCH_PARENT;
        addView(mOverlayFrameLayout, params);
        // Hidden at start; dispatchKeyEvent moves focus to it while an ad is playing.
        mOverlayFrameLayout.setVisibility(View.GONE);
    }
    
    /**
     * set video path and prepare the player
     * @param path
     * @param current
     * @param start
     * @param loop
     */
    public void setVideoPath(String path,int current, boolean start,boolean loop){
        try {
            // Null or empty paths return before touching the player, so restart with no stored
            // path does nothing.
            if(TextUtils.isEmpty(path)) {
                return;
            }
            // Creates the player only when none exists; later calls reuse it with a new media
            // source.
            initializePlayer();
            Uri uri = Uri.parse(path);
            if(null == uri) {
                return;
            }
            Log.d(TAG, "setVideoPath: loop="+loop+", startImediately="+start+", seek="+current+", path="+path);
            // Start mark for mPreparingTime, read in onPrepared.
            mTimeStamp = System.currentTimeMillis();
            /*before prepared*/
            if(null!=this.mHandler)
                this.mHandler.sendEmptyMessageDelayed(PREPARING_TIMEOUT_MSG, 1000*10);
            MediaSource videoSource = buildMediaSource(uri);
            // REPEAT_MODE_ONE replays the current item when it ends; restart and onVideoViewResume
            // always pass loop false.
            if(loop){
            	mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            }else{
            	mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
            // The seek must come before prepare: prepare is called with resetPosition false, so it
            // keeps this position, e.g. current 15000 starts at 15 s.
            mPlayer.seekTo(current);
            mPlayer.setPlayWhenReady(start);
            // resetState true discards the previous source's timeline and track selections before
            // loading the new one.
            mPlayer.prepare(videoSource, false, true);
            // Arms onPrepared for the next READY state.
            mIsPreparing = true;
            mVideoPath = path;
            if(null!=mTimerManager){
            	mTimerManager.setMediaPlayer(this);
            }
            setTimer(true);
        } catch (Exception e) {
            // Any exception is only logged, so the caller gets no failure signal from this method.
            Log.e(TAG, "setVideoPath exception: "+e);
        }
    }
    
    /**
     * set video path
     * @param path
     */
    public void setVideoPath(String path) {
        // Starts at 0, plays at once and does not loop.
        setVideoPath(path, 0, true, false);
    }
    
    /**
     * restart from very beginning
     */
    public void restart() {
        restart(0, true);
    }
    
    /**
     * restart from a certain time point
     * @param currentPosition
     */
    public void restart(int currentPosition) {
        restart(currentPosition, true);
    }
    
    /**
     * restart from a certain time point
     * @param currentPosition
     * @param playImediately
     */
    public void restart(int currentPosition, boolean playImediately) {
        Log.w(TAG, "restart: current="+currentPosition+", playImediately="+playImediately);
        // Reloads the stored path rather than seeking the current source, so the whole prepare
        // cycle, timeout and onPrepared run again.
        setVideoPath(this.mVideoPath, currentPosition, playImediately, false);
    }
    
    /**
     * get current screen shot
     */
    public void getCurrentScreenShot(){

    }

    /**
     * get media player
     * @return
     */
    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    /**
     * pause player
     */
    public void pause() {
        // Like start, this only acts while the player is READY; calls during buffering or before
        // preparation are ignored.
        setPlayPause(false);
    }
    
    /**
     * pause after prepared
     */
    public void pauseAfterPrepared() {
        // Same effect as pause.
        setPlayPause(false);
    }

    /**
     * play video again
     */
    public void start() {
        setPlayPause(true);
    }
    
    /**
     * call in onPause
     */
    public void onVideoViewPaused() {
        Log.e(TAG, "onVideoViewPaused...");
        setTimer(false);
        LogUtil.i("onPause===", "onVideoViewPaused===isInPlaybackState=="+isInPlaybackState());
        LogUtil.i("onPause===", "onVideoViewPaused===isPlaying=="+isPlaying());
        // Sets playWhenReady directly instead of through setPlayPause so it also works while
        // buffering, when setPlayPause would ignore it.
        if(null != mPlayer && mPlayer.getPlayWhenReady()) {
            // Saved before pausing so resume can reload at this point if the player has left
            // READY.
            mResumePosition = getCurrentPosition();
            mIsPlayerPausedByVideoViewPaused = true;
            if(null != mPlayer) {
                mPlayer.setPlayWhenReady(false);
            }
        }
    }
    
    /**
     * call in onResume
     */
    public void onVideoViewResume() {
        Log.e(TAG, "onVideoViewResume...");
    	 setTimer(true);
    	 if(mIsPlayerPausedByVideoViewPaused) {
            mIsPlayerPausedByVideoViewPaused = false;
            // If the player is still READY a plain start is enough; otherwise the source is
            // rebuilt at the saved position with playback on.
            if(isInPlaybackState()) {
                start();
            }else {
                setVideoPath(mVideoPath, (int) mResumePosition, true, false);
                mResumePosition = 0;
            }
		}
    }

    /**
     * Order: stop the timer, drop the pending timeout, tear down the timer manager, then release
     * the player; nulling mPlayer lets a later setVideoPath build a fresh one.
     */
    public void onDestory(){
        setTimer(false);
        mHandler.removeMessages(PREPARING_TIMEOUT_MSG);
        if(null!=mTimerManager){
            PlayerTimerManager.onDestroy();
        }
        if(mPlayer!=null){
        	mPlayer.release();
            mPlayer = null;
            mTrackSelector = null;
            mEventLogger = null;
        }
    }

    /**
     * stop the player timer
     */
    public void stopPlayback() {
        // Only stops the timer; the player keeps its state and position.
        setTimer(false);
    }

    /**
     * stop player, call pause()
     * @return
     */
    public boolean stop(){
    	// Only pauses, with the READY restriction of setPlayPause, and always returns true.
    	Log.d(TAG, "stop");
    	pause();
    	return true;
    }
    
    /**
     * is playing
     * @return
     */
    public boolean isPlaying() {
    	LogUtil.i("onPause===", "isPlaying===mPlayer=="+mPlayer);
    	if(mPlayer != null){
    		LogUtil.i("onPause===", "isPlaying===mPlayer.getPlayWhenReady()=="+mPlayer.getPlayWhenReady());
    		LogUtil.i("onPause===", "isPlaying===mPlayer.getPlaybackState()=="+mPlayer.getPlaybackState());
    		LogUtil.i("onPause===", "isPlaying===Player.STATE_READY=="+Player.STATE_READY);
    	}
        // Playing means the player wants to play and is READY; buffering, ended or idle return
        // false.
        return mPlayer!=null && mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState()==Player.STATE_READY;
    }

    /**
     * is paused
     * @return
     */
    public boolean isPaused() {
        // Paused means READY with playWhenReady false; buffering or ended return false even when
        // paused.
        return mPlayer!=null && !mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState()==Player.STATE_READY;
    }
    
    /**
     * media player is stopped
     * @return
     */
    public boolean isStopped() {
        // Without a player the view is reported as not stopped.
        if (mPlayer == null) {
            return false;
        }
        int state = mPlayer.getPlaybackState();
        return state == Player.STATE_IDLE || state == Player.STATE_ENDED;
    }
    
    /**
     * get media player duration
     * @return
     */
    public int getDuration() {
        // An unknown duration (C.TIME_UNSET) gives 0; durations above Integer.MAX_VALUE ms (about
        // 24.8 days) wrap when cast to int.
        return mPlayer != null && mPlayer.getDuration() != C.TIME_UNSET ? (int)mPlayer.getDuration() : 0;
    }
    
    /**
     * get media player current position
     * @return
     */
    public int getCurrentPosition() {
        return mPlayer != null ? (int)mPlayer.getCurrentPosition() : 0;
    }

    /**
     * seek to media player
     * @param pos
     */
    public void seekTo(int pos){
        // Unlike start and pause, seeking is passed on whatever the playback state; without a
        // player it does nothing.
        seekToMediaPlayer(pos);
    }
    
    @SuppressWarnings("rawtypes")
    public void setPlayer(SimpleExoPlayer player) {
        // Detaches the old player's listeners and surface before attaching the new one; the old
        // player is not released, so its owner must release it.
        if (this.mPlayer == player) {
            return;
        }
        if (this.mPlayer != null) {
            this.mPlayer.removeListener(mComponentListener);
            this.mPlayer.removeTextOutput(mComponentListener);
            this.mPlayer.removeVideoListener(mComponentListener);
            if (mSurfaceView instanceof TextureView) {
                this.mPlayer.clearVideoTextureView((TextureView) mSurfaceView);
            } else if (mSurfaceView instanceof SurfaceView) {
                this.mPlayer.clearVideoSurfaceView((SurfaceView) mSurfaceView);
            }
        }
        this.mPlayer = player;
        if (this.mPlayer != null) {
            if (mSurfaceView instanceof TextureView) {
                this.mPlayer.setVideoTextureView((TextureView) mSurfaceView);
            } else if (mSurfaceView instanceof SurfaceView) {
                this.mPlayer.setVideoSurfaceView((SurfaceView) mSurfaceView);
            }
            this.mPlayer.addVideoListener(mComponentListener);
            this.mPlayer.addTextOutput(mComponentListener);
            this.mPlayer.addListener(mComponentListener);
            // Runs the track-selection check at once for a player that may already be prepared.
            updateForCurrentTrackSelections();
        }
    }

    /**
     * Switches the view targeted by a given {@link SimpleExoPlayer}.
     *
     * @param player The player whose target view is being switched.
     * @param oldPlayerView The old view to detach from the player.
     * @param newPlayerView The new view to attach to the player.
     */
    public static void switchTargetView(@NonNull SimpleExoPlayer player,
                                        @Nullable SimpleExoPlayerView oldPlayerView, @Nullable SimpleExoPlayerView newPlayerView) {
        // Works on ExoPlayer's SimpleExoPlayerView, not this class; attaching the new view before
        // detaching the old lets the player move straight from one surface to another without a
        // gap with no surface.
        if (oldPlayerView == newPlayerView) {
            return;
        }
        if (newPlayerView != null) {
            newPlayerView.setPlayer(player);
        }
        if (oldPlayerView != null) {
            oldPlayerView.setPlayer(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
    	 super.setVisibility(visibility);
    	 // A SurfaceView draws into its own window, so it is given the same visibility explicitly.
    	 if (mSurfaceView instanceof SurfaceView) {
             mSurfaceView.setVisibility(visibility);
         }
    }

    public void setResizeMode(int resizeMode) {
        // Throws IllegalStateException in edit mode, where the content frame is null.
        Assertions.checkState(mContentFrame != null);
        mContentFrame.setResizeMode(resizeMode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	 // By default every touch event, moves included, asks the parent not to intercept, so
    	 // scrolling parents cannot take gestures that start on the player.
    	 if(!mIsDisallowInterceptTouchEvent) {
            getParent().requestDisallowInterceptTouchEvent(true);
         }
    	 return super.dispatchTouchEvent(ev);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // While an ad plays, focus moves to the overlay and media key handling is skipped.
        if (mPlayer != null && mPlayer.isPlayingAd()) {
            mOverlayFrameLayout.requestFocus();
            return super.dispatchKeyEvent(event);
        }
        
        handled = dispatchMediaKeyEvent(event);
        
        // Falls back to normal dispatch when dispatchMediaKeyEvent returns false, which it does
        // here unless overridden.
        return handled || super.dispatchKeyEvent(event);
    }

    /**
     * Called to process media key events. No key event is handled here.
     *
     * @param event A key event.
     * @return Whether the key event was handled.
     */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returns the {@link SurfaceView} that is used as the video player's surface, or null if no
     * surface is used.
     */
    public View getVideoSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Returns the {@link FrameLayout} that is used as the overlay frame of the player.
     */
    public FrameLayout getOverlayFrameLayout() {
        return mOverlayFrameLayout;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Trackball events are consumed and go no further.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // system keys are always passed on
        boolean isAllowedKey = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        // Media keys act only while READY; otherwise, and for the excluded system keys, the event
        // goes to super.
        if (isInPlaybackState() && isAllowedKey) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // Toggles on playWhenReady rather than isPlaying, and pause and start still
                // require READY, which the outer check guarantees.
                if (mPlayer.getPlayWhenReady()) {
                    pause();
                } else {
                    start();
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mPlayer.getPlayWhenReady()) {
                    start();
                }
                return true;
            }
            // STOP is treated as pause; the player is not stopped or released.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (mPlayer.getPlayWhenReady()) {
                    pause();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    // Internal methods.

    private boolean isPlayingAd() {
        return mPlayer != null && mPlayer.isPlayingAd() && mPlayer.getPlayWhenReady();
    }

    /**
     * Renderer index i lines up with selection index i, so this scans for a video renderer that
     * has a selected track and returns at the first one.
     */
    private void updateForCurrentTrackSelections() {
        if (mPlayer == null) {
            return;
        }
        TrackSelectionArray selections = mPlayer.getCurrentTrackSelections();
        for (int i = 0; i < selections.length; i++) {
            if (mPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO && selections.get(i) != null) {
                // a video track is selected
                return;
            }
        }
    }

    /**
     * One player per view until onDestory; mMediaDataSourceFactory is set here, so
     * buildMediaSource depends on this running first.
     */
    private void initializePlayer() {
        if (mPlayer == null) {
            mMediaDataSourceFactory = buildDataSourceFactory(BANDWIDTH_METER);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            mLastSeenTrackGroupArray = null;
            mEventLogger = new EventLogger(mTrackSelector);
            // 使用扩展解码器
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
            // Null means no DRM session manager, so protected content has no key handling here.
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext(), null,
                    extensionRendererMode);
            mPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, mTrackSelector);
            mPlayer.addMetadataOutput(mEventLogger);
            mPlayer.setAudioDebugListener(mEventLogger);
            mPlayer.setVideoDebugListener(mEventLogger);
            mPlayer.addVideoListener(mComponentListener);
            mPlayer.addTextOutput(mComponentListener);
            mPlayer.addListener(mComponentListener);
            if (mSurfaceView instanceof TextureView) {
                mPlayer.setVideoTextureView((TextureView) mSurfaceView);
            } else if (mSurfaceView instanceof SurfaceView) {
                mPlayer.setVideoSurfaceView((SurfaceView) mSurfaceView);
            }
            updateForCurrentTrackSelections();
            // Initial value only; setVideoPath overrides it with its start argument before
            // prepare.
            mPlayer.setPlayWhenReady(true);
        }
    }

    private boolean isInPlaybackState() {
        LogUtil.i("onPause===", "isInPlaybackState===mPlayer=="+mPlayer);
        if (mPlayer != null) {
            LogUtil.i("onPause===", "isInPlaybackState===mPlayer.getPlaybackState()=="+mPlayer.getPlaybackState());
            LogUtil.i("onPause===", "isInPlaybackState===Player.STATE_READY=="+Player.STATE_READY);
        }
        // BUFFERING, IDLE and ENDED all count as not in playback state.
        return mPlayer != null && mPlayer.getPlaybackState()== Player.STATE_READY;
    }
    
    /**
     * set media player start or stop timer
     * @param startTimer
     */
    private void setTimer(boolean startTimer) {
        // Does nothing until setPlayerTimer has set a manager.
        if(null!=mTimerManager) {
            if(startTimer) {
            	mTimerManager.startTimer();
            }else {
            	mTimerManager.stopTimer();
            }
        }
    }
    
    /**
     * set media player state
     * @param isPlay
     */
    private void setPlayPause(boolean isPlay) {
    	LogUtil.i("onPause===", "setPlayPause===isInPlaybackState=="+isInPlaybackState());
        // Requests outside READY are dropped, not deferred until the player becomes ready.
        if(isInPlaybackState()) {
        	LogUtil.i("onPause===", "setPlayPause===play=="+isPlay);
            mPlayer.setPlayWhenReady(isPlay);
        }
    }
    
    /**
     * seek to media player
     * @param pos
     * @return
     */
    private boolean seekToMediaPlayer(int pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
        }
        // Returns true whether or not a player existed.
        return true;
    }
    
    /**
     * media player on completion
     */
    private void onCompletion(){
        // Listener first, then the timer stops; with REPEAT_MODE_ONE the player loops and this is
        // not reached at the item's end.
        if(mOnPlayerListener!=null)
            mOnPlayerListener.onCompletion();
        setTimer(false);
    }

    /**
     * media player on prepared
     */
    private void onPrepared(){
        if (mIsPreparing) {
        	// Sets the play/pause baseline so the state at preparation is not reported as a toggle
        	// later.
        	mStatePlayWhenReady = isPlaying();
            mPreparingTime = System.currentTimeMillis()-mTimeStamp;
            if(null!=mHandler){
                mHandler.removeMessages(PREPARING_TIMEOUT_MSG);
            }
            if(null != mTimerManager) {
                // The timer was already started in setVideoPath; it is started again once playback
                // is ready.
                mTimerManager.startTimer();
            }
            if(mOnPlayerListener!=null){
                mOnPlayerListener.onPrepared();
            }
            mIsPreparing = false;
        }
    }

    /**
     * media player on buffering start
     */
    private void onBufferingStart() {
        // The flag keeps onInfo calls paired: one BUFFERING_START per stretch, matched by one
        // BUFFERING_END.
        if (!mIsBuffering) {
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
            }
            mIsBuffering = true;
        }
    }

    /**
     * media player do a play or pause action
     */
    private void onPlayPause(boolean playWhenReady) {
        if (mOnPlayerListener != null) {
            if (playWhenReady) {
                mOnPlayerListener.onPlayerStart();
            } else {
                mOnPlayerListener.onPlayerPaused();
            }
        }
    }
    
    /**
     * media player on buffering end
     */
    private void onBufferingEnd() {
        // Ends only a stretch that onBufferingStart opened.
        if (mIsBuffering) {
            if(null != mOnPlayerListener) {
                mOnPlayerListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
            }
            mIsBuffering = false;
        }
    }

    /**
     * media player on error
     */
    private void onError(int errorType, int rendererIndex){
        // The boolean returned by the listener is not used.
        if(null != mOnPlayerListener)
            mOnPlayerListener.onError(errorType, rendererIndex);
    }

    /**
     * set compat aspect raio 
     * @param aspectRatioFrameLayout
     */
    private static void setResizeModeRaw(AspectRatioFrameLayout aspectRatioFrameLayout, int resizeMode) {
        aspectRatioFrameLayout.setResizeMode(resizeMode);
    }

    /**
     * DASH and SmoothStreaming load their manifest through a fresh data source factory and chunks
     * through the shared one; HLS and plain files use the shared one, plain files with the
     * extractors factory of this package; mHandler and mEventLogger receive source events.
     */
    private MediaSource buildMediaSource(Uri uri) {
        @C.ContentType int type = inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(BANDWIDTH_METER),
                        new DefaultDashChunkSource.Factory(mMediaDataSourceFactory), mHandler, mEventLogger);
            case C.TYPE_SS:
                return new SsMediaSource(uri, buildDataSourceFactory(BANDWIDTH_METER),
                        new DefaultSsChunkSource.Factory(mMediaDataSourceFactory), mHandler, mEventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, mMediaDataSourceFactory, mHandler, mEventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mMediaDataSourceFactory, new SyrerioPlayerExtractorsFactory(), mHandler, mEventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    /** Returns a new DataSource factory. */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory reads local schemes such as file, asset and content itself and
        // hands http and https to the HTTP factory.
        return new DefaultDataSourceFactory(getContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /** Returns a new HttpDataSource factory. */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // User agent is built from the app_name string resource; the shared bandwidth meter
        // observes every HTTP transfer.
        return new DefaultHttpDataSourceFactory(CntUtils.getUserAgent(getContext(),
                getContext().getString(R.string.app_name)), bandwidthMeter);
    }

    private int inferContentType(Uri uri) {
        // Only the path counts, so a URI with path "/live/index.m3u8" and a query string is still
        // HLS; a URI with no path is treated as a plain file.
        String path = uri.getPath();
        return path == null ? C.TYPE_OTHER : inferContentType(path);
    }

    private int inferContentType(String fileName) {
        // Lowercased with Locale.US so ".MPD" matches and locale rules cannot change the letters.
        fileName = toLowerInvariant(fileName);
        if (fileName.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (fileName.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        } else {
            return C.TYPE_OTHER;
        }
    }

    private String toLowerInvariant(String text) {
        // Null stays null instead of throwing.
        return text == null ? null : text.toLowerCase(Locale.US);
    }

    @SuppressLint("InlinedApi")
    private boolean isDpadKey(int keyCode) {
        // True for the eight D-pad directions and center.
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    private final class ComponentListener extends Player.DefaultEventListener implements SimpleExoPlayer.VideoListener,
            TextOutput {

        // TextRenderer.Output implementation

        @Override
        public void onCues(List<Cue> cues) {

        }

        // SimpleExoPlayer.VideoListener implementation

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (mContentFrame != null) {
                // Width is scaled by the pixel ratio before dividing, e.g. 1440x1080 with ratio
                // 1.333 gives about 1.777; height 0 falls back to 1 to avoid dividing by zero.
                float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
                mContentFrame.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selections) {
            updateForCurrentTrackSelections();
        }

        // Player.EventListener implementation
        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady
                    + ", playbackState=" + playbackState + ", mPlayerState=" + mPlayerState);
            // Leaving BUFFERING ends the buffering stretch before the new state is dispatched,
            // e.g. BUFFERING to READY reports BUFFERING_END and then onPrepared.
            if (playbackState != mPlayerState) {
                if (mPlayerState == Player.STATE_BUFFERING) {
                    onBufferingEnd();
                }
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        onBufferingStart();
                        break;
                    case Player.STATE_READY:
                        onPrepared();
                        break;
                    case Player.STATE_ENDED:
                        onCompletion();
                        break;
                    default:
                        break;
                }
                // Stored after dispatch so the BUFFERING check above compares against the previous
                // state.
                mPlayerState = playbackState;
            } else if (mPlayerState == Player.STATE_READY) {
                if (playWhenReady != mStatePlayWhenReady) {
                    onPlayPause(playWhenReady);
                    mStatePlayWhenReady = playWhenReady;
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            super.onPlayerError(e);

            Log.e(TAG, "onPlayerError: " + e.getMessage());
            // Removing the timeout means onPreparingTimeOut never follows an error for the same
            // prepare.
            mHandler.removeMessages(PREPARING_TIMEOUT_MSG);
            if (null != e) {
                // Error type and renderer index become the listener's what and extra arguments.
                onError(e.type, e.rendererIndex);
            }
        }


    }
}
