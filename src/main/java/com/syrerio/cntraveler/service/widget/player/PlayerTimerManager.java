/*
 * Tracks playback statistics and drives two corner advertisement timers for whichever player is
 * attached, an Android MediaPlayer or a SyrerioPlayerView, where setting one clears the other.
 * startTimer resets the per-media counters and starts a background thread that, about once a
 * second, adds the wall-clock time since the previous tick to the played, buffered or paused total
 * and then checks the corner timers. Played versus buffered is decided by whether the playback
 * position moved since the previous tick. The corner interval timer counts wall-clock time from
 * setCornerAdvIntervalTimer, the display timer counts accumulated played time, and either one
 * firing resets both. Listeners are called on that background thread, and stopTimer or onDestroy
 * ends the loop by clearing the running flag and the thread reference.
 */
package com.syrerio.cntraveler.service.widget.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;

/**
 * 播放器计时器管理单例
 */
public class PlayerTimerManager {

    /**
     * Called about once a second from the timer thread, and only while the attached player reports
     * that it is playing.
     */
    public interface OnPlayerTimerListener {
        void onTimer();
    }

    /**
     * Both callbacks run on the timer thread, and all corner timer state is reset after either one
     * returns.
     */
    public interface OnCornerAdvTimerListener {
        /**
         * Corner Adv 间隔时间到达时触发
         */
        void onIntervalTimer();

        /**
         * Corner Adv 显示时间到达时触发
         */
        void onDisplayTimer();
    }

    private static final String TAG = "PlayerTimerManager";
    /**
     * The played and buffered accounting in updateStampTime sits inside this flag's branch, so it
     * happens only while the flag is true.
     */
    private static final boolean DEBUG_LOG = true;

    /**
     * Created on the first getInstance call and dropped by onDestroy, so the next getInstance
     * starts with fresh counters.
     */
    private static PlayerTimerManager mInstance = null;

    /**
     * At most one of these two is non-null after either setMediaPlayer; with both null, startTimer
     * returns without starting anything.
     */
    private MediaPlayer mMediaPlayer = null;
    private SyrerioPlayerView mExoMediaPlayer = null;

    private OnPlayerTimerListener mOnPlayerTimerListener = null;
    private OnCornerAdvTimerListener mOnCornerAdvTimerListener = null;

    /**
     * The loop runs while this is true and mThread is still the running thread; clearing either
     * makes the thread exit at its next check.
     */
    private boolean mIsThreadRunning = false;
    /**
     * Set from outside through setBuffering; it only blocks getDuration from reading a duration
     * while buffering.
     */
    private boolean mIsBuffering = false;
    private boolean mCornerTimerPaused = false;

    /**
     * Marks a stall that has already been counted in mBufferingCount, so a stall lasting several
     * ticks is counted once.
     */
    private boolean mIsBufferingStart = false;
    /**
     * Last playback position in ms read from the player, compared on each tick to see whether
     * playback moved.
     */
    private int mCurrentTime = 0;
    private int mDurationTime = 0;
    private int mBufferingCount = 0;
    /**
     * Value of mTimePlayed when the display timer was armed or resumed; elapsed display time is
     * mTimePlayed minus this, plus mCornerDisplayTimerCountBeforePaused.
     */
    private long mTimePlayedWhenCornerDisplay = 0;
    private long mTimePlayed = 0;
    /**
     * These start stamps hold the wall-clock time of the previous tick, so each tick adds the
     * difference to a total.
     */
    private long mTimePlayedStart = 0;
    private long mTimeBuffered = 0;
    private long mTimeBufferedStart = 0;
    private long mTimePaused = 0;
    private long mTimePausedStart = 0;
    /**
     * Display threshold in played ms; 0 means the display timer is off.
     */
    private long mCornerAdvDisplayedTimer = 0;
    /**
     * Interval threshold in wall-clock ms; it is checked only while mCornerAdvIntervalTimerStart
     * is also non-zero.
     */
    private long mCornerAdvIntervalTimer = 0;
    private long mCornerAdvIntervalTimerStart = 0;
    /**
     * Display time already counted before the last pause, carried over when the timer resumes.
     */
    private long mCornerDisplayTimerCountBeforePaused = 0;
    private long mCornerIntervalTimerCountBeforePaused = 0;
    private Thread mThread = null;

    /**
     * 私有构造函数
     */
    private PlayerTimerManager() {
    }

    /**
     * 单例化
     *
     * @return PlayerTimerManager
     */
    public static PlayerTimerManager getInstance() {
        // Created lazily on the first call.
        if (mInstance == null) {
            mInstance = new PlayerTimerManager();
        }
        return mInstance;
    }

    /**
     * On Destroy
     */
    public static void onDestroy() {
        if (mInstance != null) {
            // recycle only clears references and the running flag; the thread is not interrupted
            // and leaves after its current sleep.
            mInstance.recycle();
            mInstance = null;
        }
    }

    /**
     * 回收资源
     */
    private void recycle() {

        if (mMediaPlayer != null) {
            mMediaPlayer = null;
        }

        if (mExoMediaPlayer != null) {
            mExoMediaPlayer = null;
        }

        if (mThread != null) {
            mIsThreadRunning = false;
            mThread = null;
        }

    }

    /**
     * 设置ExoPlayer
     *
     * @param exoMediaPlayer, ExoPlayer Simple View
     */
    public void setMediaPlayer(SyrerioPlayerView exoMediaPlayer) {
        // Clearing the other player keeps exactly one source polled on each tick.
        mExoMediaPlayer = exoMediaPlayer;
        mMediaPlayer = null;
    }

    /**
     * 设置系统播放器
     *
     * @param mediaPlayer, Media Player
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mExoMediaPlayer = null;
    }

    /**
     * 设置Player Timer Listener
     *
     * @param listener, Player Timer Listener
     */
    public void setOnPlayerTimerListener(OnPlayerTimerListener listener) {
        mOnPlayerTimerListener = listener;
    }

    /**
     * 设置Corner Adv Timer Listener
     *
     * @param listener, Corner Adv Timer Listener
     */
    public void setOnCornerAdvTimerListener(OnCornerAdvTimerListener listener) {
        mOnCornerAdvTimerListener = listener;
    }

    /**
     * 设置Corner Adv显示的时间阈值，单位ms
     *
     * @param time, time in ms
     */
    public void setCornerAdvDisplayedTimer(long time) {
        Log.d(TAG, "setCornerAdvDisplayedTimer: cornerAdvDisplayedTimer=" + time +
                ", mTimePlayed=" + mTimePlayed);
        mCornerAdvDisplayedTimer = time;
        // Display time is measured from the current played total: with mTimePlayed at 12000 and
        // time 5000, the timer fires on the first tick where mTimePlayed exceeds 17000, plus any
        // carried pause count.
        mTimePlayedWhenCornerDisplay = mTimePlayed;
        // Arming the display timer disarms the interval timer, so only one of them counts at a
        // time.
        mCornerAdvIntervalTimer = 0;
        mCornerAdvIntervalTimerStart = 0;
    }

    /**
     * 设置Corner Adv显示的间隔时间阈值，超过本阈值时触发onIntervalTimer，单位ms
     *
     * @param time, time in ms
     */
    public void setCornerAdvIntervalTimer(long time) {
        Log.d(TAG, "setCornerAdvIntervalTimer: cornerAdvIntervalTimer=" + time);
        mCornerAdvIntervalTimer = time;
        // Wall-clock start of the interval; checkCornerAdvTimer keeps moving it forward while
        // nothing has been counted as played yet.
        mCornerAdvIntervalTimerStart = System.currentTimeMillis();
        // Arming the interval timer disarms the display timer.
        mCornerAdvDisplayedTimer = 0;
    }

    /**
     * 停止Corner Adv定时器
     */
    public void stopCornerAdvTimer() {
        Log.d(TAG, "stopCornerAdvTimer...");
        resetCornerAdvTimer();
    }

    /**
     * 继续显示Corner Adv定时器
     */
    public void continueCornerAdvDisplayTimer() {
        // Acts only after pauseCornerAdvDisplayAdvTimer; moving the snapshot to the current
        // mTimePlayed leaves out time played while paused. Example: paused with 3000 counted and
        // resumed at mTimePlayed 40000, it fires once mTimePlayed minus 40000 plus 3000 exceeds
        // the threshold.
        if (mCornerTimerPaused) {
            if (mCornerAdvDisplayedTimer > 0) {
                mTimePlayedWhenCornerDisplay = mTimePlayed;
            }
            mCornerTimerPaused = false;
        }
    }

    /**
     * 暂停Corner Adv显示定时器
     */
    public void pauseCornerAdvDisplayAdvTimer() {
        if (mCornerAdvDisplayedTimer > 0) {
            // Adds the stretch played since the last snapshot to the carried count.
            mCornerDisplayTimerCountBeforePaused += mTimePlayed - mTimePlayedWhenCornerDisplay;
            Log.d(TAG, "Corner Adv paused: displayed=" + mCornerDisplayTimerCountBeforePaused +
                    ", total=" + mCornerAdvDisplayedTimer);
            // Set only when a display timer is armed, so calling this with no display timer has no
            // effect.
            mCornerTimerPaused = true;
        }
    }
    /**
     * 当前Corner Adv显示计时器是否被挂起
     * @return is paused
     */
    public boolean isCornerAdvDisplayTimerPaused () {
        return mCornerTimerPaused;
    }

    /**
     * Start Timer
     */
    public void startTimer() {
        if (mMediaPlayer == null && mExoMediaPlayer == null) {
            return;
        }
        Log.d(TAG, "startTimer...");
        // Counters for the new media are cleared; mTimePaused and mBufferingCount are not reset
        // here.
        mCurrentTime = 0;
        mTimePlayed = 0;
        mTimeBuffered = 0;
        mDurationTime = 0;
        // Tries to cache the duration now; this gives 0 unless the player is already playing and
        // not buffering.
        getDuration();

        // If the loop is already running, only the counters are reset and the existing thread
        // continues.
        if (!mIsThreadRunning) {
            mIsThreadRunning = true;
            mThread = null;
            mThread = new Thread(new TimerRunnable());
            mThread.start();
        }
    }
    /**
     * 更新时间戳
     * @param currentTimeStamp 当前的时间戳
     */
    private void updateTimeStamps(long currentTimeStamp) {
        mTimePlayedStart = currentTimeStamp;
        mTimeBufferedStart = currentTimeStamp;
        mTimePausedStart = currentTimeStamp;
    }
    /**
     * 检测Corner Adv倒计时器
     */
    private void checkCornerAdvTimer() {
    	// Exceptions are logged so that one failed check does not end the timer loop.
    	try {
	        // 处于播放状态的才计时，包括系统播放器和Exo播放器
	        if (!isMediaPlayerPlaying()) {
	            return;
	        }
	        if (mCornerAdvIntervalTimer > 0 && mCornerAdvIntervalTimerStart > 0) {
	            // 间隔时间处理
	            long t = System.currentTimeMillis();
	            // While nothing has been counted as played since startTimer, the interval start
	            // keeps moving forward. Example: armed for 30000 ms with 4 s of startup buffering,
	            // it fires about 30 s after played time first starts counting.
	            if (mTimePlayed == 0) {
	                Log.d(TAG, "checkCornerAdvTimer: player buffering, ignored");
	                mCornerAdvIntervalTimerStart = t;
	            } else if (t - mCornerAdvIntervalTimerStart > mCornerAdvIntervalTimer) {
	                Log.d(TAG, "checkCornerAdvTimer, interval timer: mCornerAdvIntervalTimer=" +
	                        mCornerAdvIntervalTimer);
	                // 触发插播corner
	                if (mOnCornerAdvTimerListener != null) {
	                    mOnCornerAdvTimerListener.onIntervalTimer();
	                }
	                // The reset runs after the listener returns, so a timer armed from inside the
	                // callback is cleared here.
	                resetCornerAdvTimer();
	            }
	        }
	        // 显示时间处理
	        if (!mCornerTimerPaused && mCornerAdvDisplayedTimer > 0) {
	            // Example: 3000 carried from a pause, snapshot 40000 and mTimePlayed 48500 give
	            // 11500, which fires against a 10000 threshold.
	            long e = mCornerDisplayTimerCountBeforePaused + (mTimePlayed - mTimePlayedWhenCornerDisplay);
	            if (e > mCornerAdvDisplayedTimer) {
	                Log.d(TAG, "checkCornerAdvTimer, display timer: mCornerAdvDisplayedTimer=" +
	                        mCornerAdvDisplayedTimer);
	                if (mOnCornerAdvTimerListener != null) {
	                    mOnCornerAdvTimerListener.onDisplayTimer();
	                }
	                // As with the interval timer, anything armed inside onDisplayTimer is cleared
	                // by this reset.
	                resetCornerAdvTimer();
	            }
	        }
    	} catch(Exception e) {
    		Log.w(TAG, "checkCornerAdvTimer: " + e);
    	}
    }
    /**
     * 重置Corner Adv定时器
     */
    private void resetCornerAdvTimer() {
        mCornerAdvDisplayedTimer = 0;
        mCornerAdvIntervalTimer = 0;
        mCornerAdvIntervalTimerStart = 0;
        mCornerDisplayTimerCountBeforePaused = 0;
        mCornerTimerPaused = false;
    }

    private boolean isMediaPlayerAvailable() {
        return false;
    }
    /**
     * 更新时间戳定时器
     */
    private void updateStampTime() {
    	try {
	        // One stamp per tick is used for every total and then becomes the base for the next
	        // tick.
	        long currentTimeStamp = System.currentTimeMillis();
	        // 系统播放器
	        if (mMediaPlayer != null) {
	            if (mMediaPlayer.isPlaying()) {
	                // 当前播放时间
	                int time = mMediaPlayer.getCurrentPosition();
	                if (DEBUG_LOG) {
	                    // A position that changed means the time since the last tick counts as
	                    // played; an unchanged position while playing counts as buffered.
	                    if (time != mCurrentTime) {
	                        mIsBufferingStart = false;
	                        mTimePlayed += currentTimeStamp - mTimePlayedStart;
	                        Log.d(TAG, "updateStatTime, time played: " + mTimePlayed + "ms.");
	                    } else {
	                        if (!mIsBufferingStart) {
	                            // Counts the start of a stall once; the flag is cleared when the
	                            // position moves again.
	                            mBufferingCount++;
	                            mIsBufferingStart = true;
	                        }
	                        mTimeBuffered += currentTimeStamp - mTimeBufferedStart;
	                        Log.d(TAG, "updateStatTime, time buffered: " + mTimeBuffered + "ms.");
	                    }
	                }
	                mCurrentTime = time;
	            } else {
	                // Player not playing: the time since the last tick is counted as paused.
	                mTimePaused += currentTimeStamp - mTimePausedStart;
	                Log.d(TAG, "updateStatTime, time paused: " + mTimePaused + "ms.");
	            }
	        }
	        // Exo播放器
	        if (mExoMediaPlayer != null) {
	            // Same accounting as the system player branch, applied to the Exo player.
	            if (mExoMediaPlayer.isPlaying()) {
	                // 当前播放时间
	                int time = mExoMediaPlayer.getCurrentPosition();
	                if (DEBUG_LOG) {
	                    if (time != mCurrentTime) {
	                        mIsBufferingStart = false;
	                        mTimePlayed += currentTimeStamp - mTimePlayedStart;
	                        Log.d(TAG, "updateStatTime, time played: " + mTimePlayed + "ms.");
	                    } else {
	                        if (!mIsBufferingStart) {
	                            mBufferingCount++;
	                            mIsBufferingStart = true;
	                        }
	                        mTimeBuffered += currentTimeStamp - mTimeBufferedStart;
	                        Log.d(TAG, "updateStatTime, time buffered: " + mTimeBuffered + "ms.");
	                    }
	                }
	                mCurrentTime = time;
	            } else {
	                mTimePaused += currentTimeStamp - mTimePausedStart;
	                Log.d(TAG, "updateStatTime, time paused: " + mTimePaused + "ms.");
	            }
	        }
	        // If an exception skips this, the next tick's difference covers both intervals.
	        updateTimeStamps(currentTimeStamp);
    	} catch(Exception e) {
    		Log.w(TAG, "updateStampTime: " + e);
    	}
    }
    /**
     * 停止播放计时
     */
    public void stopTimer() {
        if (DEBUG_LOG) {
            Log.d(TAG, "stopTimer...");
        }
        // Only acts when a player is attached.
        if (mMediaPlayer != null || mExoMediaPlayer != null) {
            mCurrentTime = 0;
            // mTimePlayed and mTimeBuffered are kept, so the statistics stay readable after
            // stopping until the next startTimer.
            mBufferingCount = 0;
            mIsBufferingStart = false;
            if (mIsThreadRunning) {
                mIsThreadRunning = false;
                // The thread is not interrupted; it leaves the loop after its current sleep.
                mThread = null;
            }
            // Stopping playback also clears all corner timers.
            stopCornerAdvTimer();
        }
    }
    /**
     * 设置是否缓冲
     * @param isBuffering 当前是否缓冲
     */
    public void setBuffering(boolean isBuffering) {
        mIsBuffering = isBuffering;
    }
    /**
     * 获取当前播放器已播放的时间
     * @return 当前播放器已播放的时间
     */
    public int getCurrentTime() {
        // Last position polled by the timer thread, updated only while the player is playing and
        // the timer runs.
        return mCurrentTime;
    }
    /**
     * 获取视频时长
     * @return 视频时长
     */
    public int getDuration() {
        // The duration is cached. Once it is non-zero it is fetched again only after startTimer(),
        // which clears it for the next media (e.g. the episode after a pre-roll ad).
        // It is only read while playing and not buffering, because it may be unknown before that.
        if (mDurationTime == 0) {
            try {
                // 系统播放器
                if (mMediaPlayer != null && mMediaPlayer.isPlaying() && !mIsBuffering) {
                    // Only one player is non-null, so at most one of these reads applies.
                    mDurationTime = mMediaPlayer.getDuration();
                }
                // Exo播放器
                if (mExoMediaPlayer != null && mExoMediaPlayer.isPlaying() && !mIsBuffering) {
                    mDurationTime = mExoMediaPlayer.getDuration();
                }
            } catch (Exception e) {
                Log.w(TAG, "getDuration: " + e);
            }
        }
        return mDurationTime;
    }
    /**
     * 获取已播放的时长
     * @return 已播放的时间
     */
    public long getTimePlayed() {
        return mTimePlayed;
    }
    /**
     * 获取缓冲的时间
     * @return 缓冲的时间
     */
    public long getTimeBuffered() {
        return mTimeBuffered;
    }
    /**
     * 获取缓冲的次数
     * @return 缓冲的次数
     */
    public int getBufferingCount() {
        return mBufferingCount;
    }
    /**
     * 当前播放器是否处于播放状态
     * @return 是否处于播放状态
     */
    public boolean isMediaPlayerPlaying() {
        // Returns false when no player is attached or when the query throws.
        boolean isPlaying = false;
        if (mMediaPlayer != null) {
        	try {
        		isPlaying = mMediaPlayer.isPlaying();
        	} catch(Exception e) {
        		Log.w(TAG, "isMediaPlayerPlaying: " + e);
        	}
        }
        if (mExoMediaPlayer != null) {
        	try {
        		isPlaying = mExoMediaPlayer.isPlaying();
        	} catch(Exception e) {
        		Log.w(TAG, "isMediaPlayerPlaying: " + e);
        	}
        }
        return isPlaying;
    }
    /**
     * Timer工作线程
     */
    class TimerRunnable implements Runnable {

        @Override
        public void run() {
            try {
                long timeStemp = System.currentTimeMillis();
                Log.e(TAG, "TimerRunnable: start, timeStemp=" + timeStemp);
                updateTimeStamps(System.currentTimeMillis());

                // The identity check makes a thread whose reference was cleared or replaced exit
                // even if the running flag is true again.
                while (mIsThreadRunning && mThread == Thread.currentThread()) {
                    // 如果播放器当前处于播放状态，调用此方法计时
                    if ((mMediaPlayer != null || mExoMediaPlayer != null)
                            && isMediaPlayerPlaying()) {
                        // When not playing, the stamps move forward instead, so idle time is not
                        // added to any total on the next playing tick.
                        updateStampTime();
                    } else {
                        updateTimeStamps(System.currentTimeMillis());
                    }
                    // 检测Corner倒计时器
                    checkCornerAdvTimer();
                    // Playing state is queried again because checkCornerAdvTimer may have run
                    // listener code in between.
                    if (mOnPlayerTimerListener != null && isMediaPlayerPlaying()) {
                        mOnPlayerTimerListener.onTimer();
                    }

                    // The one-second sleep sets the resolution of every total and corner timer.
                    Thread.sleep(1000);
                }
                Log.e(TAG, "TimerRunnable: exit, timeStemp=" + timeStemp);
            } catch (Exception e) {
                Log.e(TAG, "TimerRunnable error:" + e);
            }
        }

    }

}
