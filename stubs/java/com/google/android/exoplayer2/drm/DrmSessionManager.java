/*
 * Stand-in for ExoPlayer 2's DrmSessionManager, written for this project; the real library is not
 * served here. Only the parameter type of DefaultRenderersFactory's constructor (the app passes
 * null); no protected content is handled.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
