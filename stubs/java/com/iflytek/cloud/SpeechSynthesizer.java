/*
 * Stand-in for iFlytek MSC's SpeechSynthesizer (text to speech), written for this project; the real
 * library is not served here. It makes no sound; it "speaks" by its own clock, on the main Looper:
 * - createSynthesizer reports onInit(ErrorCode.SUCCESS).
 * - startSpeaking(text, listener): SYNTHESIS_DELAY_MS later onBufferProgress and onSpeakBegin; then
 *   every TICK_MS, while the spoken position moves through the text at CHARS_PER_SECOND (speed 50;
 *   the SPEED parameter 0..100 scales it from 0.5x to 1.5x), onBufferProgress (synthesis keeps
 *   ahead) and onSpeakProgress(percent, beginPos, endPos) with [beginPos, endPos) the sentence
 *   being spoken; at the end onSpeakProgress(100, ...) and onCompleted(null).
 * - With ENGINE_TYPE "local" it answers ErrorCode.ERROR_COMPONENT_NOT_INSTALLED: there is no
 *   local speech component here. Cloud synthesis needs no network.
 * - pauseSpeaking/resumeSpeaking stop and restart the clock (onSpeakPaused/onSpeakResumed);
 *   stopSpeaking ends the utterance without further events. No audio file is written.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;

public class SpeechSynthesizer {

    /** Characters spoken per second at the normal speed (50). */
    public static final float CHARS_PER_SECOND = 5f;
    /** Time from startSpeaking (or a resume before speaking began) to onSpeakBegin. */
    public static final long SYNTHESIS_DELAY_MS = 200;
    /** Interval of the progress reports. */
    public static final long TICK_MS = 200;
    /** How much faster synthesis runs than speaking. */
    private static final float SYNTHESIS_SPEEDUP = 4f;
    /** Characters that end a sentence (or a part of one) for the progress ranges. */
    private static final String SENTENCE_ENDS = "。！？；，、：,.!?;:\n";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<>();

    /** Counts utterances, so a step of an old one knows it was stopped. */
    private int mUtterance = 0;
    private String mText;
    private SynthesizerListener mListener;
    /** An utterance is under way (also while paused). */
    private boolean mSpeaking;
    private boolean mPaused;
    private boolean mBegun;
    private float mCharsPerSecond;
    /** Speaking time up to mClockUptimeMs; the clock runs from there while begun and not paused. */
    private long mSpokenMs;
    private long mClockUptimeMs;
    private int mLastBufferPercent;
    private int mLastSpeakPercent;
    private int mLastSpeakBegin;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private SpeechSynthesizer(Context context) {
        mContext = context;
    }

    /** The synthesizer is usable at once; listener hears onInit(SUCCESS) on the main Looper. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /**
     * Sets one parameter; a null value removes it. Key PARAMS takes "key=value,key=value", and
     * null there clears every parameter.
     */
    public boolean setParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (SpeechConstant.PARAMS.equals(key)) {
            if (value == null) {
                mParams.clear();
            } else {
                for (String pair : value.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        mParams.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /** Stops any current utterance and starts speaking text; see the top of the file. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        if (SpeechConstant.TYPE_LOCAL.equals(mParams.get(SpeechConstant.ENGINE_TYPE))) {
            return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        }
        stopSpeaking();
        mText = text;
        mListener = listener;
        mSpeaking = true;
        mPaused = false;
        mBegun = false;
        mSpokenMs = 0;
        mCharsPerSecond = CHARS_PER_SECOND * (50 + getSpeed()) / 100f;
        mLastBufferPercent = -1;
        mLastSpeakPercent = -1;
        mLastSpeakBegin = -1;
        mHandler.postDelayed(mTick, SYNTHESIS_DELAY_MS);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        if (!mSpeaking || mPaused) {
            return;
        }
        mSpokenMs = getSpokenMs();
        mPaused = true;
        mHandler.removeCallbacks(mTick);
        mListener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (!mSpeaking || !mPaused) {
            return;
        }
        mPaused = false;
        mClockUptimeMs = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, mBegun ? TICK_MS : SYNTHESIS_DELAY_MS);
        mListener.onSpeakResumed();
    }

    public void stopSpeaking() {
        mHandler.removeCallbacks(mTick);
        mUtterance++;
        mSpeaking = false;
        mPaused = false;
        mText = null;
        mListener = null;
    }

    /** Stops speaking and drops pending events (a pending onInit too). */
    public boolean destroy() {
        stopSpeaking();
        mHandler.removeCallbacksAndMessages(null);
        return true;
    }

    private int getSpeed() {
        try {
            int speed = Integer.parseInt(mParams.get(SpeechConstant.SPEED));
            return Math.max(0, Math.min(100, speed));
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    private long getSpokenMs() {
        if (!mBegun || mPaused) {
            return mSpokenMs;
        }
        return mSpokenMs + SystemClock.uptimeMillis() - mClockUptimeMs;
    }

    private void onTick() {
        if (!mSpeaking || mPaused) {
            return;
        }
        final int utterance = mUtterance;
        final SynthesizerListener listener = mListener;
        final int length = mText.length();
        if (!mBegun) {
            mBegun = true;
            mSpokenMs = 0;
            mClockUptimeMs = SystemClock.uptimeMillis();
            reportBufferProgress(listener, 0);
            if (utterance != mUtterance) {
                return;
            }
            listener.onSpeakBegin();
            if (utterance == mUtterance) {
                mHandler.postDelayed(mTick, TICK_MS);
            }
            return;
        }

        long spokenMs = getSpokenMs();
        int spoken = (int) Math.min(length, spokenMs * mCharsPerSecond / 1000f);
        reportBufferProgress(listener, spokenMs);
        if (utterance != mUtterance) {
            return;
        }
        int begin = sentenceBegin(Math.min(spoken, length - 1));
        int end = sentenceEnd(Math.min(spoken, length - 1));
        int percent = spoken * 100 / length;
        if (percent != mLastSpeakPercent || begin != mLastSpeakBegin) {
            mLastSpeakPercent = percent;
            mLastSpeakBegin = begin;
            listener.onSpeakProgress(percent, begin, end);
            if (utterance != mUtterance) {
                return;
            }
        }
        if (spoken >= length) {
            mSpeaking = false;
            mText = null;
            mListener = null;
            listener.onCompleted(null);
        } else {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    /** Synthesis covers at least the sentence being spoken and runs ahead of the voice. */
    private void reportBufferProgress(SynthesizerListener listener, long spokenMs) {
        int length = mText.length();
        int spoken = (int) Math.min(length - 1, spokenMs * mCharsPerSecond / 1000f);
        long ahead = (long) ((spokenMs + SYNTHESIS_DELAY_MS) * mCharsPerSecond * SYNTHESIS_SPEEDUP / 1000f);
        int buffered = (int) Math.min(length, Math.max(sentenceEnd(spoken), ahead));
        int percent = buffered * 100 / length;
        if (percent != mLastBufferPercent) {
            mLastBufferPercent = percent;
            listener.onBufferProgress(percent, 0, buffered, null);
        }
    }

    private int sentenceBegin(int position) {
        int i = position;
        while (i > 0 && SENTENCE_ENDS.indexOf(mText.charAt(i - 1)) < 0) {
            i--;
        }
        return i;
    }

    /** Just past the character that ends the sentence at position (or the text's length). */
    private int sentenceEnd(int position) {
        int length = mText.length();
        int i = position;
        while (i < length && SENTENCE_ENDS.indexOf(mText.charAt(i)) < 0) {
            i++;
        }
        return Math.min(length, i + 1);
    }
}
