/*
 * Stand-in for iFlytek MSC's SpeechError, written for this project; the real library is not
 * served here. An error code with a description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /** The description, followed by the code when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        String text = mDescription != null ? mDescription : "";
        return withCode ? text + " (错误码:" + mErrorCode + ")" : text;
    }
}
