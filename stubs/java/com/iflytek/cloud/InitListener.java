/*
 * Stand-in for iFlytek MSC's InitListener, written for this project; the real library is not
 * served here. Told, on the main Looper, whether a synthesizer could be set up.
 */
package com.iflytek.cloud;

public interface InitListener {

    /** code is ErrorCode.SUCCESS or an error code. */
    void onInit(int code);
}
