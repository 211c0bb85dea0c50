/*
 * Speaks text through the iFlytek cloud synthesizer as one shared instance, and reports start,
 * progress, completion and errors to a single listener. The call order matters: init creates the
 * engine asynchronously, and a startTts that arrives before onInit succeeds is held and replayed
 * from there. The playback state is written both by the public pause, resume and stop methods and
 * by the synthesizer callbacks. If the speech component is missing, an installer is launched;
 * while broadcastRegister(true) is in effect, a later package-added broadcast speaks the last text
 * again. destroy releases the engine and drops the instance, so the next getInstance needs init
 * again.
 */
package com.syrerio.cntraveler.fin.common.xunfei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.syrerio.cntraveler.service.utils.CntUtils;

import java.io.File;

public class TTSManager {

    private static final String TAG = "TTSManager";

    private static final int TTS_STATE_STOPPED = 0;
    private static final int TTS_STATE_PLAYING = 1;
    private static final int TTS_STATE_PAUSED = 2;

    private SpeechSynthesizer mTts = null;
    private Context mContext = null;
    private static TTSManager mInstance = null;
    /**
     * One of the three TTS_STATE values; the isTts* queries read only this field.
     */
    private int mTtsState = TTS_STATE_STOPPED;
    /**
     * The last percent forwarded to the listener; -1 means none yet, so the first report of an
     * utterance is always passed on.
     */
    private int mTtsProgressPercent = -1;
    /**
     * Becomes true only on a successful onInit and false again in onDestroy; startTts uses it to
     * choose between speaking now and deferring.
     */
    private boolean mIsTtsServerReady = false;
    /**
     * Set when startTts runs before onInit succeeds. onInit then consumes it and starts with
     * mTtsText, which that startTts kept.
     */
    private boolean mStartTtsAfterServerReady = false;
    /**
     * Set only when startSpeaking reports the component as not installed; restartTts consumes it
     * so that only one package-added broadcast re-speaks the text.
     */
    private boolean mRestartAfterTtsPluginInstalled = false;
    private boolean mIsTtsPaused = false;
    /**
     * The last non-deferred text passed to the engine, or the deferred text; it is reused by
     * onInit and restartTts.
     */
    private String mTtsText = null;
    private OnTTSListener mOnTTSListener = null;

    /**
     * On a package addition (the speech component being installed) speaks again the text that
     * could not be spoken. Registration is controlled by broadcastRegister.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                Log.d(TAG, "onReceive: ACTION_PACKAGE_ADDED, data=" + intent.getDataString());
                restartTts();
            }
        }
    };

    private TTSManager() {
    }

    /**
     * Creates the instance lazily on first use. After destroy a new instance starts with no
     * engine, listener or context, so init and setOnTTSListener must be called again.
     */
    public static final TTSManager getInstance() {
        if (mInstance == null) {
            mInstance = new TTSManager();
        }

        return mInstance;
    }

    /**
     * Stops and releases the engine before dropping the instance.
     */
    public static void destroy() {
        if (mInstance != null) {
            mInstance.onDestroy();
            mInstance = null;
        }
    }

    public interface OnTTSListener {
        void onTtsStart();
        void onProgress(int percent, int startPos, int endPos);
        void onComplete();
        void onError(int type, int error);
    }

    public void setOnTTSListener(OnTTSListener listener) {
        mOnTTSListener = listener;
    }

    /**
     * The context is replaced on every call, but the synthesizer is built only while mTts is null;
     * its readiness arrives later in onInit.
     */
    public void init(Context context) {
        mContext = context;
        if (mTts == null) {
            Log.d(TAG, "init");
            mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {
                @Override
                public void onInit(int code) {
                    Log.d(TAG, "InitListener init() code = " + code);
                    // Listener error type 0 marks an init failure, type 1 a failed startSpeaking
                    // and type 2 an utterance that ended with an error.
                    if (code != ErrorCode.SUCCESS) {
                        Log.d(TAG, "语音合成初始化失败,错误码：" + code);
                        if (mOnTTSListener != null) {
                            mOnTTSListener.onError(0, code);
                        }
                        // Clearing the engine lets a later init call build a new one;
                        // mIsTtsServerReady stays false until then.
                        mTts = null;
                    } else {
                        mIsTtsServerReady = true;
                        if (mStartTtsAfterServerReady) {
                            mStartTtsAfterServerReady = false;
                            // Replays the text held by a startTts call made before the engine was
                            // ready.
                            startTts(mTtsText);
                        }
                    }
                }
            });
        }
    }

    public void broadcastRegister(boolean register) {
        if (register) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // package broadcasts carry the package as "package:" data
            filter.addDataScheme("package");
            mContext.registerReceiver(mBroadcastReceiver, filter);
        } else {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Any current speech is stopped first, so null or empty text acts as a plain stop. Before the
     * server is ready nothing is spoken; the text is kept and a deferred start is flagged.
     */
    public void startTts(String text) {
        if (mIsTtsServerReady) {
            // Stopping first means a new text always replaces the current utterance instead of
            // queuing after it.
            stopTts();

            if (TextUtils.isEmpty(text)) {
                return;
            }

            if (mTts == null) {
                return;
            }

            // Saved so restartTts can speak the same text after the component is installed.
            mTtsText = text;

            // Parameters are reset and applied again for every utterance, which also deletes the
            // previous tts.wav.
            setTtsParams();

            int code = mTts.startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                    Log.d(TAG, "开始播放");
                    mTtsState = TTS_STATE_PLAYING;
                    // Resetting here makes the first progress value of this utterance count as a
                    // change, even if it equals the last value of the previous one.
                    mTtsProgressPercent = -1;
                    if (mOnTTSListener != null) {
                        mOnTTSListener.onTtsStart();
                    }
                }

                @Override
                public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
                }

                @Override
                public void onSpeakPaused() {
                    Log.d(TAG, "暂停播放");
                    mTtsState = TTS_STATE_PAUSED;
                }

                @Override
                public void onSpeakResumed() {
                    Log.d(TAG, "继续播放");
                    mTtsState = TTS_STATE_PLAYING;
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                    // 合成进度
                    Log.d(TAG, "onBufferProgress: percent=" + percent
                            + ", beginPos=" + beginPos
                            + ", endPos=" + endPos
                            + ", info=" + info);
                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                    Log.d(TAG, "onSpeakProgress: percent=" + percent
                            + ", beginPos=" + beginPos
                            + ", endPos=" + endPos);
                    // Reports are deduplicated by percent; for example 10, 10, 12 reaches the
                    // listener as 10 and 12 only.
                    if (mTtsProgressPercent != percent) {
                        mTtsProgressPercent = percent;
                        if (mOnTTSListener != null) {
                            mOnTTSListener.onProgress(percent, beginPos, endPos);
                        }
                    }
                }

                @Override
                public void onCompleted(SpeechError error) {
                    // The state returns to stopped whether the utterance finished normally or
                    // failed.
                    mTtsState = TTS_STATE_STOPPED;
                    if (error == null) {
                        Log.d(TAG, "播放完成");
                        if (mOnTTSListener != null) {
                            mOnTTSListener.onComplete();
                        }
                    } else if (error != null) {
                        Log.d(TAG, error.getPlainDescription(true));
                        if (mOnTTSListener != null) {
                            mOnTTSListener.onError(2, error.getErrorCode());
                        }
                    }

                }
            });
            if (code != ErrorCode.SUCCESS) {
                // No listener error is raised on this path; the text is spoken again through
                // restartTts once a package is added.
                if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                    // 未安装则跳转到提示安装页面
                    mRestartAfterTtsPluginInstalled = true;
                    // This path casts the context to Activity, so it relies on init having
                    // received an Activity.
                    ApkInstaller installer = new ApkInstaller(((Activity) mContext));
                    installer.install();
                } else {
                    Log.d(TAG, "语音合成失败,错误码: " + code);
                    if (mOnTTSListener != null) {
                        mOnTTSListener.onError(1, code);
                    }
                }
            }
        } else {
            // Kept so onInit speaks it once the engine is ready.
            mTtsText = text;
            mStartTtsAfterServerReady = true;
        }
    }

    public void pauseTts() {
        // Pausing is accepted only while playing. The state is set at once rather than waiting for
        // onSpeakPaused, so isTtsPaused reflects the request immediately.
        if (mTts == null || mTtsState != TTS_STATE_PLAYING) {
            return;
        }
        mIsTtsPaused = true;
        mTtsState = TTS_STATE_PAUSED;
        mTts.pauseSpeaking();
    }

    public void resumeTts() {
        // Resuming is accepted only from the paused state, mirroring pauseTts.
        if (mTts == null || mTtsState != TTS_STATE_PAUSED) {
            return;
        }
        mIsTtsPaused = false;
        mTtsState = TTS_STATE_PLAYING;
        mTts.resumeSpeaking();
    }

    public void stopTts() {
        // The state is reset even without an engine, so isTtsStopped is true after any stop.
        mTtsState = TTS_STATE_STOPPED;
        if (mTts != null) {
            mTts.stopSpeaking();
            mIsTtsPaused = false;
        }
    }

    public boolean isTtsPlaying() {
        return (mTtsState == TTS_STATE_PLAYING);
    }

    public boolean isTtsPaused() {
        return (mTtsState == TTS_STATE_PAUSED);
    }

    public boolean isTtsStopped() {
        return (mTtsState == TTS_STATE_STOPPED);
    }

    private void restartTts() {
        // Runs only after a not-installed failure and only while text is kept, so unrelated
        // package installs do nothing.
        if (mRestartAfterTtsPluginInstalled && !TextUtils.isEmpty(mTtsText)) {
            mRestartAfterTtsPluginInstalled = false;
            startTts(mTtsText);
        }
    }

    /**
     * Clears earlier parameters, then sets cloud synthesis, the voice, speed, pitch, volume and
     * stream type from TTSUtils, audio-focus requests and wav output.
     */
    private void setTtsParams() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 设置在线合成
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, TTSUtils.TTS_VOICER);
        //设置合成语音语速
        mTts.setParameter(SpeechConstant.SPEED, TTSUtils.TTS_SPEED_PREFERENCE);
        //设置合成语音音调
        mTts.setParameter(SpeechConstant.PITCH, TTSUtils.TTS_PITCH_PREFERENCE);
        //设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, TTSUtils.TTS_VOLUME_PREFERENCE);
        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, TTSUtils.TTS_STREAM_PREFERENCE);
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        // 设置合成音频格式与保存路径
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // A null path, when no storage folder is available, is passed to the engine as is.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, getLocalPath());
    }

    /**
     * The listener and the registered receiver are left untouched here; only the engine, context
     * and ready flag are reset.
     */
    private void onDestroy() {
        if (mTts != null) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
            mTts = null;
        }
        mContext = null;
        mIsTtsServerReady = false;
    }

    /**
     * Builds "<storage folder>/cnt/cache/tts/tts.wav", creating the folder if needed and deleting
     * an existing file so each utterance writes a fresh one. It returns null if the folder or the
     * application name is empty; the name is only checked and never used in the path.
     */
    private String getLocalPath() {
        String strCacheFolder = CntUtils.getAccessableStorageFolderFile();
        String strAppName = CntUtils.getApplicationName(mContext);
        String strPath = null;
        if (!TextUtils.isEmpty(strCacheFolder)
                && !TextUtils.isEmpty(strAppName)) {
            String strFolder = strCacheFolder + "/cnt/cache/tts/";
            Log.d(TAG, "getLocalPath: strFolder=" + strFolder);
            File file = new File(strFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(strFolder, "tts.wav");
            strPath = file.getAbsolutePath();
            if (file.exists()) {
                file.delete();
            }
            Log.d(TAG, "getLocalPath: strPath=" + strPath);
        }

        return strPath;
    }
}
