/*
 * Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory, written for this project; the real
 * library is not served here. A plain holder of the user agent and listener the caller passes.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
