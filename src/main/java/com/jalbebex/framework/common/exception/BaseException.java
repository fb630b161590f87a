package com.jalbebex.framework.common.exception;

/**
 * Checked exception carrying an integer response code alongside the message, shared base for the
 * SDK's error types.
 */
public class BaseException extends Exception{
    private int mResponseCode;

    public BaseException(int errorCode, String detailMessage) {
        super(detailMessage);
        mResponseCode = errorCode;
    }

    /**
     * This overload stores errorCode, so getResponseCode() returns it for exceptions built
     * through it.
     */
    public BaseException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        mResponseCode = errorCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
