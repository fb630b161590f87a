package com.jalbebex.model;

/**
 * Holds what the live video may use: whether the camera adapts its bitrate to the connection, and
 * the bitrate (kb/s) the camera was last set to. The camera settings update it when the camera
 * confirms a change.
 */
public class VideoBandwidthSupervisor {

    private static VideoBandwidthSupervisor sInstance;

    /**
     * False until the camera settings set it.
     */
    private boolean mAdaptiveBitrate;
    /**
     * -1 means the camera has not yet confirmed any bitrate.
     */
    private int mBitrate = -1;

    public static synchronized VideoBandwidthSupervisor getInstance() {
        if (sInstance == null) {
            sInstance = new VideoBandwidthSupervisor();
        }
        return sInstance;
    }

    public void setAdaptiveBitrate(boolean adaptive) {
        mAdaptiveBitrate = adaptive;
    }

    public boolean isAdaptiveBitrate() {
        return mAdaptiveBitrate;
    }

    public void setBitrateVariable(int bitrate) {
        mBitrate = bitrate;
    }

    public int getBitrate() {
        return mBitrate;
    }
}
