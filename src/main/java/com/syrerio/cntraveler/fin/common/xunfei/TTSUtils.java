/*
 * Holds the fixed voice name and the speed, pitch, volume and stream values, as strings, that
 * TTSManager passes to the synthesizer.
 */
package com.syrerio.cntraveler.fin.common.xunfei;

public final class TTSUtils {
    /**
     * 默认发音人
     */
    public static final String TTS_VOICER = "xiaoyan";

    /**
     * 语速
     */
    public static final String TTS_SPEED_PREFERENCE = "50";
    /**
     * 音调
     */
    public static final String TTS_PITCH_PREFERENCE = "50";
    /**
     * 音量
     */
    public static final String TTS_VOLUME_PREFERENCE = "50";
    /**
     * 播放器音频流类型
     */
    public static final String TTS_STREAM_PREFERENCE = "3";
}
