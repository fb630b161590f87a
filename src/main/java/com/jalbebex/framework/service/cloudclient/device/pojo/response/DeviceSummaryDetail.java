/*
 * Holds one day's device summary as mapped by Gson: a day string plus an array of entries. Each
 * entry carries device, profile, parent and user identifiers, raw data text, a day-of-year string,
 * an update time, an alert code, summary links and a set of statistics with their unit. Gson fills
 * the private fields by their serialized names, so the JSON keys, not the Java field names, define
 * the mapping. Both classes offer getters only, so the values are fixed once parsing ends.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;

public class DeviceSummaryDetail {

    @SerializedName("day")
    private String mDay;

    /**
     * Null when the JSON has no values key, so callers must check it before iterating.
     */
    @SerializedName("values")
    private DailySummaryDetail[] mDailySummaryDetail;

    /**
     * An inner class without setters; all its state comes from the values entries during parsing.
     */
    public class DailySummaryDetail{

        @SerializedName("deviceId")
        private String mDeviceId;

        @SerializedName("profileId")
        private String mProfileId;

        @SerializedName("parentId")
        private String mParentId;

        @SerializedName("userId")
        private String mUserId;

        @SerializedName("data")
        private String mData;

        /**
         * Named mDay like the outer field but read from the dayOfYear key, so the two getDay
         * methods return different JSON values.
         */
        @SerializedName("dayOfYear")
        private String mDay;

        /**
         * Read from the all-lowercase key lastupdatedat; a missing key leaves 0.
         */
        @SerializedName("lastupdatedat")
        private long mLastUpdatedAt;

        /**
         * Numeric alert code; 0 when the alert key is absent.
         */
        @SerializedName("alert")
        private int mAlertType;

        @SerializedName("summaryClass")
        private String mSummaryClass;

        @SerializedName("window")
        private String mWindow;

        @SerializedName("summaryUrl")
        private String mSummaryUrl;

        @SerializedName("summarySnapUrl")
        private String mSummarySnapUrl;

        @SerializedName("momentsUrl")
        private String mMomentsUrl;

        /**
         * These statistics default to 0.0 when their keys are absent, so a real zero cannot be
         * told apart from a missing value.
         */
        @SerializedName("mean")
        private double mMean;

        @SerializedName("mode")
        private double mMode ;

        @SerializedName("median")
        private double mMedian;

        @SerializedName("max")
        private double mMax;

        @SerializedName("min")
        private double mMin;

        @SerializedName("standardDeviation")
        private double mStandardDeviation;

        /**
         * A whole-number count, unlike the double statistics above; 0 when absent.
         */
        @SerializedName("total")
        private int mTotal;

        @SerializedName("unit")
        private String mUnit;

        public int getAlertType() {
            return mAlertType;
        }

        public String getData() {
            return mData;
        }

        public String getDay() {
            return mDay;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public long getLastUpdatedAt() {
            return mLastUpdatedAt;
        }

        public double getMax() {
            return mMax;
        }

        public double getMean() {
            return mMean;
        }

        public double getMedian() {
            return mMedian;
        }

        public double getMin() {
            return mMin;
        }

        public double getMode() {
            return mMode;
        }

        public String getMomentsUrl() {
            return mMomentsUrl;
        }

        public String getParentId() {
            return mParentId;
        }

        public String getProfileId() {
            return mProfileId;
        }

        public double getStandardDeviation() {
            return mStandardDeviation;
        }

        public String getSummaryClass() {
            return mSummaryClass;
        }

        public String getSummarySnapUrl() {
            return mSummarySnapUrl;
        }

        public String getSummaryUrl() {
            return mSummaryUrl;
        }

        public int getTotal() {
            return mTotal;
        }

        public String getUnit() {
            return mUnit;
        }

        public String getUserId() {
            return mUserId;
        }

        public String getWindow() {
            return mWindow;
        }
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements are seen through
     * this object.
     */
    public DailySummaryDetail[] getDailySummaryDetail() {
        return mDailySummaryDetail;
    }

    public String getDay() {
        return mDay;
    }
}
