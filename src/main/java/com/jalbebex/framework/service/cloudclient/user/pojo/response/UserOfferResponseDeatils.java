/*
 * Describes one offer entry as Gson reads it from JSON. The entry holds an id, a filter type and
 * value, a presentation type, a context, a URL, a device type, a frequency, a maximum count and an
 * expiry. Each field has a plain getter and setter with an m-prefixed name, so an instance can
 * also be built or changed in code after parsing. It does not extend HubbleResponse, so it carries
 * only these fields.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;

public class UserOfferResponseDeatils {

    @SerializedName("id")
    private String mId;
    @SerializedName("filterType")
    private String mFilterType;
    @SerializedName("filterValue")
    private String mFilterValue;
    @SerializedName("presentationType")
    private String mPresentationType;
    /**
     * Primitive int, so a missing "maxTimes" reads as 0 rather than null.
     */
    @SerializedName("maxTimes")
    private int mMaxTimes;
    @SerializedName("context")
    private String mContext;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("deviceType")
    private String mDeviceType;
    @SerializedName("frequency")
    private String mFrequency;
    /**
     * Boxed Long kept as a number, unlike the string dates in the other responses. It is null when
     * "expires_at" is absent.
     */
    @SerializedName("expires_at")
    private Long mExpiresAt;

    public String getmId() {
        return mId;
    }

    public String getmFilterType() {
        return mFilterType;
    }

    public String getmFilterValue() {
        return mFilterValue;
    }

    public String getmPresentationType() {
        return mPresentationType;
    }

    public int getmMaxTimes() {
        return mMaxTimes;
    }

    public String getmContext() {
        return mContext;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmDeviceType() {
        return mDeviceType;
    }

    public String getmFrequency() {
        return mFrequency;
    }

    public Long getmExpiresAt() {
        return mExpiresAt;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmFilterType(String mFilterType) {
        this.mFilterType = mFilterType;
    }

    public void setmFilterValue(String mFilterValue) {
        this.mFilterValue = mFilterValue;
    }

    public void setmPresentationType(String mPresentationType) {
        this.mPresentationType = mPresentationType;
    }

    public void setmMaxTimes(int mMaxTimes) {
        this.mMaxTimes = mMaxTimes;
    }

    public void setmContext(String mContext) {
        this.mContext = mContext;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setmFrequency(String mFrequency) {
        this.mFrequency = mFrequency;
    }

    public void setmExpiresAt(Long mExpiresAt) {
        this.mExpiresAt = mExpiresAt;
    }
}
