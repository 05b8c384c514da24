/*
 * Carries the parsed failure details of a server reply through Volley's error path; the setters
 * fill them in after construction.
 */
package com.syvetor.basis.net;

/** The app server's reply had a failing head: its status, error code, message and raw reply. */
public class CommonServerError extends StarbabaServerError {
    private int status;
    private int errorCode;
    private String message;
    private String response;

    public CommonServerError() {
    }

    public CommonServerError(String detail) {
        super(detail);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Falls back to the detail passed to the constructor (null for the no-argument one) until
        // setMessage stores a non-null message.
        return message != null ? message : super.getMessage();
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
