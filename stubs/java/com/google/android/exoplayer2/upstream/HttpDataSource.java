/*
 * Stand-in for ExoPlayer 2's HttpDataSource, written for this project; the real library is not
 * served here. Only the type and its Factory; nothing is requested.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
