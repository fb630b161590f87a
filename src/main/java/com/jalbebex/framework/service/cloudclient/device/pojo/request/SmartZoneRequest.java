/*
 * Callers fill the body through the setters and Gson serializes the fields under the keys in their
 * annotations. Fields never set keep Java defaults: 0 for type and status, null for the name,
 * rectangle, arrays and resolution.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the smart zone create/update requests: the zone's name, type, status, rectangle,
 * detectors, notification channels and the video resolution the rectangle is measured in.
 */
public class SmartZoneRequest {

    @SerializedName("name")
    private String mName;
    @SerializedName("type")
    private int mType;
    @SerializedName("status")
    private int mStatus;
    /**
     * The rectangle goes out as a nested JSON object keyed "xCord", "yCord", "width" and "height".
     */
    @SerializedName("coordinate")
    private Coordinates mCoordinate;
    @SerializedName("detectors")
    private int[] mDetectors;
    @SerializedName("notification_channel")
    private int[] mNotificationChannel;
    @SerializedName("resolution")
    private String mResolution;

    public static class Coordinates {
        @SerializedName("xCord")
        private int mX;
        @SerializedName("yCord")
        private int mY;
        @SerializedName("width")
        private int mWidth;
        @SerializedName("height")
        private int mHeight;

        /**
         * The values are fixed here, since Coordinates has no setters. They are stored as given,
         * with no range or sign checks.
         */
        public Coordinates(int x, int y, int width, int height) {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
        }
    }

    public void setName(String name) {
        mName = name;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setCoordinate(Coordinates coordinate) {
        mCoordinate = coordinate;
    }

    /**
     * The setter keeps the caller's array reference, so changing that array afterwards changes
     * what is serialized. The same holds for the notification channels.
     */
    public void setDetectors(int[] detectors) {
        mDetectors = detectors;
    }

    public void setNotificationChannel(int[] notificationChannel) {
        mNotificationChannel = notificationChannel;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }
}
