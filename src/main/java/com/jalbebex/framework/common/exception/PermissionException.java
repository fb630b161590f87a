/*
 * Checked exception that carries a numeric code from BaseException plus an optional response
 * message. Only the four-argument constructor sets that message, so getErrResponseMessage returns
 * null when either of the other constructors built it.
 */
package com.jalbebex.framework.common.exception;

public class PermissionException extends BaseException {
    public String getErrResponseMessage() {
        return mErrResponseMessage;
    }

    private String mErrResponseMessage;
    public PermissionException(int errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }

    public PermissionException(int errorCode, String detailMessage, Throwable throwable) {
        super(errorCode, detailMessage, throwable);
    }

    public PermissionException(int errorCode, String errResponseMessage, String detailMessage, Throwable throwable) {
        super(errorCode, detailMessage, throwable);
        mErrResponseMessage = errResponseMessage;
    }
}
