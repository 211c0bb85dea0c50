/*
 * Stand-in for ExoPlayer 2's Assertions, written for this project; the real library is not served
 * here.
 */
package com.google.android.exoplayer2.util;

public final class Assertions {

    private Assertions() {
    }

    /** Throws IllegalStateException when expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
