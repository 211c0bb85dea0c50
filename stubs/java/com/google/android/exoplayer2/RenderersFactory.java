/*
 * Stand-in for ExoPlayer 2's RenderersFactory, written for this project; the real library is not
 * served here. The stand-in player decodes nothing, so the factory builds no renderers: it is only
 * the type ExoPlayerFactory takes.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
