/*
 * Carries the server's error code and message through Volley's error callbacks.
 */
package com.talratra.guang.base.net;

import com.android.volley.VolleyError;

/** The SDK server answered with an error code instead of data. */
public class YGServerError extends VolleyError {
    /**
     * Stays 0 until setErrorCode is called.
     */
    private int errorCode;
    private String message;

    public YGServerError() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A message that has been set wins; with none set, or null set, VolleyError's own message is
     * returned.
     */
    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
