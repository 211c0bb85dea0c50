/*
 * Stand-in for iFlytek MSC's SpeechConstant, written for this project; the real library is not
 * served here. Parameter keys and values for SpeechSynthesizer.setParameter (strings chosen for
 * the stand-in).
 */
package com.iflytek.cloud;

public final class SpeechConstant {

    private SpeechConstant() {
    }

    /** Several "key=value" pairs separated by ','; a null value clears all parameters. */
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    /** Engine type: online synthesis. */
    public static final String TYPE_CLOUD = "cloud";
    /** Engine type: synthesis by the local speech component. */
    public static final String TYPE_LOCAL = "local";
    public static final String VOICE_NAME = "voice_name";
    /** Speaking rate 0..100, 50 is normal. */
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";
    public static final String KEY_REQUEST_FOCUS = "request_audio_focus";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String TTS_AUDIO_PATH = "tts_audio_path";
}
