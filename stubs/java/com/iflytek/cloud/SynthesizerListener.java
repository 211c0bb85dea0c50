/*
 * Stand-in for iFlytek MSC's SynthesizerListener, written for this project; the real library is
 * not served here. Events of one startSpeaking call, on the main Looper.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    /** Speaking started. */
    void onSpeakBegin();

    /** Synthesis progress: percent of the text synthesized, [beginPos, endPos) the part done. */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    /** Speaking progress: percent of the text spoken; [beginPos, endPos) the sentence being spoken. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** The whole text was spoken (error null), or speaking failed. */
    void onCompleted(SpeechError error);

    /** Other engine events (the stand-in sends none). */
    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
