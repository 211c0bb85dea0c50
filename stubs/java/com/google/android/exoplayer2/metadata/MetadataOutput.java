/*
 * Stand-in for ExoPlayer 2's MetadataOutput, written for this project; the real library is not
 * served here. The stand-in player's media carry no timed metadata, so nothing is ever delivered
 * and the interface has no callback: it is only the type addMetadataOutput takes.
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
