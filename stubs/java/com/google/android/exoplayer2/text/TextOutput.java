/*
 * Stand-in for ExoPlayer 2's TextOutput, written for this project; the real library is not served
 * here. Receives the subtitle cues to show (the stand-in player clears them on prepare and stop).
 */
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {

    void onCues(List<Cue> cues);
}
