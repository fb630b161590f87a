/*
 * Models a smart zone as the cloud returns it. Gson fills each private field from the JSON key
 * named in its SerializedName, and the nested Coordinates object carries the zone's rectangle as
 * four integers. The class is plain data with a getter and setter for every field and no checks,
 * so nulls, empty arrays or odd values pass through unchanged. Apart from standalone use,
 * GetJobDetail embeds it as the zoneDetails object of a job output.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HeaderHttpResponse;

public class SmartZoneResponse extends HeaderHttpResponse {

    /**
     * Nested JSON object; stays null when the response has no coordinate key.
     */
    @SerializedName("coordinate")
    private Coordinates mCoordinate;

    /**
     * Kept as raw integer arrays with no mapping to named values; null when the key is absent, and
     * an empty JSON array gives a zero-length array.
     */
    @SerializedName("detectors")
    private int[] mDetectors;

    @SerializedName("name")
    private String mName;

    @SerializedName("notification_channel")
    private int[] mNotificationChannel;

    @SerializedName("plan")
    private String mPlan;

    @SerializedName("registrationId")
    private String mRegistrationId;

    /**
     * The Java name differs from the key: this field is read from originalResolution, and
     * getResolution and setResolution expose it.
     */
    @SerializedName("originalResolution")
    private String mResolution;

    /**
     * Primitive ints, so a missing status or type key leaves them at 0, which looks the same as an
     * explicit 0 from the server.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("type")
    private int mType;

    @SerializedName("userId")
    private String mUserId;

    /**
     * The zone identifier comes from the plain id key, not a zone-specific key.
     */
    @SerializedName("id")
    private String mZoneId;

    public SmartZoneResponse() {
    }

    public Coordinates getCoordinate() {
        return mCoordinate;
    }

    public int[] getDetectors() {
        return mDetectors;
    }

    public String getName() {
        return mName;
    }

    public int[] getNotificationChannel() {
        return mNotificationChannel;
    }

    public String getPlan() {
        return mPlan;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public String getResolution() {
        return mResolution;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getType() {
        return mType;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setCoordinate(Coordinates mCoordinate) {
        this.mCoordinate = mCoordinate;
    }

    public void setDetectors(int[] mDetectors) {
        this.mDetectors = mDetectors;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setNotificationChannel(int[] mNotificationChannel) {
        this.mNotificationChannel = mNotificationChannel;
    }

    public void setPlan(String mPlan) {
        this.mPlan = mPlan;
    }

    public void setRegistrationId(String mRegistrationId) {
        this.mRegistrationId = mRegistrationId;
    }

    public void setResolution(String mResolution) {
        this.mResolution = mResolution;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setZoneId(String mZoneId) {
        this.mZoneId = mZoneId;
    }

    /**
     * Four integer fields read from the xCord, yCord, width and height keys. For example,
     * {"xCord":10,"yCord":20,"width":100,"height":50} gives getxCord() 10 and getHeight() 50.
     */
    public class Coordinates {

        @SerializedName("height")
        private int height;

        @SerializedName("width")
        private int width;

        @SerializedName("xCord")
        private int xCord;

        @SerializedName("yCord")
        private int yCord;

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }

        /**
         * The accessor names keep a lowercase x and y after get, matching the field names, so
         * callers must use getxCord rather than getXCord.
         */
        public int getxCord() {
            return this.xCord;
        }

        public int getyCord() {
            return this.yCord;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setxCord(int xCord) {
            this.xCord = xCord;
        }

        public void setyCord(int yCord) {
            this.yCord = yCord;
        }
    }
}
