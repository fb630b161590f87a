package com.media.ffmpeg;

/**
 * Thrown when ffmpeg cannot be used, with one of the FFMpeg.TRANSCODE_* codes.
 */
public class FFMpegException extends Exception {
    private final int mErrorCode;

    /**
     * Callers branch on the code. The message is only for logs.
     */
    public FFMpegException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
