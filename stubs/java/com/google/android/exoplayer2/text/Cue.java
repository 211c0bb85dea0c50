/*
 * Stand-in for ExoPlayer 2's Cue (a subtitle cue), written for this project; the real library is
 * not served here. The stand-in player's media have no subtitles, so it only ever reports an
 * empty list of cues.
 */
package com.google.android.exoplayer2.text;

public class Cue {

    /** The text of the cue. */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
