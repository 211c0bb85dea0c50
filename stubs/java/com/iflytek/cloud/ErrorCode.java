/*
 * Stand-in for iFlytek MSC's ErrorCode, written for this project; the real library is not served
 * here. The codes the stand-in synthesizer returns (numbers chosen for the stand-in).
 */
package com.iflytek.cloud;

public final class ErrorCode {

    private ErrorCode() {
    }

    public static final int SUCCESS = 0;
    /** startSpeaking got no text. */
    public static final int ERROR_INVALID_PARAM = 20012;
    /** The local speech component (engine type "local") is not installed; there is none here. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
}
