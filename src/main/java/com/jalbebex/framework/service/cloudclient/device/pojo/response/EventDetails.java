/*
 * Holds one alert event as mapped by Gson: its id, profile, alert code and name, value, timestamp
 * text and a list of media entries. Each media entry has a title, a file link and an image link.
 * The timestamp stays a string and becomes a Date only when getEventTime calls
 * Config.getLocaleTime. Setters on both classes let callers build or change events after parsing.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.service.cloudclient.Config;

import java.util.Date;

public class EventDetails {

    @SerializedName("id")
    private int mID;

    @SerializedName("profile_id")
    private String mProfileID;

    @SerializedName("alert")
    private int mAlertType;

    @SerializedName("device_registration_id")
    private String mDeviceRegistrationID;

    @SerializedName("alert_name")
    private String mAlertMessage;

    @SerializedName("value")
    private String mEventValue;

    @SerializedName("time_stamp")
    private String mEventTime;

    /**
     * Null when the JSON has no data key; it may also arrive as an empty array.
     */
    @SerializedName("data")
    private EventData[] mEventData;


    /**
     * A non-static inner class, so its toString can read the enclosing event's fields.
     */
    public class EventData {

        @SerializedName("title")
        private String mTitle;

        @SerializedName("file")
        private String mVideoURL;

        @SerializedName("image")
        private String mImageURL;

        public String getTitle() {
            return mTitle;
        }

        public String getVideoURL() {
            return mVideoURL;
        }

        public String getImageURL() {
            return mImageURL;
        }

        public void setImageURL(String mImageURL) {
            this.mImageURL = mImageURL;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public void setVideoURL(String mVideoURL) {
            this.mVideoURL = mVideoURL;
        }

        @Override
        public String toString() {
            if (EventDetails.this == null) {
                return "{ title :- " + mTitle + "}";
            }
            // Mixes the enclosing event's alert code, value and message with this entry's own
            // title.
            return "{ alert :- " + mAlertType + ", event code :-" + mEventValue + ", message :-" + mAlertMessage + ",title :- " + mTitle + "}";
        }
    }

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public int getAlertType() {
        return mAlertType;
    }

    public EventData[] getEventData() {
        return mEventData;
    }

    /**
     * Converts the stored text on each call through Config.getLocaleTime; the string field itself
     * is not changed.
     */
    public Date getEventTime() {
        return Config.getLocaleTime(mEventTime);
    }

    public String getEventValue() {
        return mEventValue;
    }

    public int getID() {
        return mID;
    }

    public String getProfileID() {
        return mProfileID;
    }

    public void setAlertMessage(String alertMessage) {
        this.mAlertMessage = alertMessage;
    }

    public void setAlertType(int alertType) {
        this.mAlertType = alertType;
    }

    public void setEventData(EventData[] eventData) {
        this.mEventData = eventData;
    }

    /**
     * Stores raw text only; it is parsed when getEventTime runs, so a bad value shows up there.
     */
    public void setEventTime(String eventTime) {
        this.mEventTime = eventTime;
    }

    public void setEventValue(String eventValue) {
        this.mEventValue = eventValue;
    }

    public void setID(int id) {
        this.mID = id;
    }

    public void setProfileID(String profileID) {
        this.mProfileID = profileID;
    }
}
