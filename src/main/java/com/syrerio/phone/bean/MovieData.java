/*
 * Holds one movie's strings, int ids, long values, a Vector of Integers and an audio code as
 * public fields with no methods, so callers read and write them directly.
 */
package com.syrerio.phone.bean;

import java.util.Vector;

public class MovieData {
	public String mv_name;
    public String mv_high;
    public String m3u8_cn_high;
    public String mv_high_cn;
    public String mv_high_en;
    public String mv_low;
    public String m3u8_cn_low;
    public String mv_low_cn;
    public String mv_low_en;
    public String androidVideoPath;
    public String mv_video_path;
    public String m3u8_en_high;
    public String m3u8_en_low;    
    public int mv_next_id;
    public String mv_url;
    /**
     * null until assigned. The long fields start at 0.
     */
    public Vector<Integer> mv_rate;
    public int mv_audio;
    public int mv_next_idx;
    public long mv_spent;
    public long mv_start;
    public long mv_end;
    public String videoId;
    /**
     * AUDIO_CN is 1 and AUDIO_EN is 1 << 1 = 2, each a distinct single bit.
     */
    public final static int AUDIO_CN = 1;
    public final static int AUDIO_EN = AUDIO_CN << 1;
}
