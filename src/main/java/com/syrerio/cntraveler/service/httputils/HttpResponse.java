/*
 * Carries the outcome of one HTTP request as a mutable bean filled through its setters: the status
 * code, the body text in json, and any exception. No field is checked against another, so callers
 * judge success from the code and the exception. A new instance holds 0, null and false until it
 * is set.
 */
package com.syrerio.cntraveler.service.httputils;

/**
 * What one HTTP request gave back: the status code, the body as text, and the exception when it failed.
 */
public class HttpResponse {
    private int code;
    private String message;
    private String protocol;
    private String json;
    private boolean convertSuccess;
    private boolean cacheSuccess;
    private Exception exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setConvertSuccess(boolean convertSuccess) {
        this.convertSuccess = convertSuccess;
    }

    public void setCacheSuccess(boolean cacheSuccess) {
        this.cacheSuccess = cacheSuccess;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Prints every field, with json last and in full, so a large body gives a long string.
     */
    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", protocol=" + protocol
                + ", convertSuccess=" + convertSuccess + ", cacheSuccess=" + cacheSuccess
                + ", exception=" + exception + ", json=" + json + "}";
    }
}
