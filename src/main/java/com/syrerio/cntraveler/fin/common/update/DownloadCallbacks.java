/*
 * Callbacks through which a download reports progress, completion and failure.
 */
package com.syrerio.cntraveler.fin.common.update;

public interface DownloadCallbacks {
    public void onProgress(long current, long total, float speed, long speedTime);
    public void onComplete();
    public void onError();
}
