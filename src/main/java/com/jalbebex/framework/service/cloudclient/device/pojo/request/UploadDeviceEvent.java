/*
 * Request body that uploads a batch of device events: the outer object holds a list under events,
 * and each entry is an UploadEventData whose seven string fields map one-to-one to snake_case JSON
 * keys. There is no explicit constructor, so the request relies on HubbleRequest's no-argument
 * constructor. The list starts null until setEventData supplies it.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.request;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.networkinterface.v1.pojo.HubbleRequest;

import java.util.ArrayList;

public class UploadDeviceEvent extends HubbleRequest {

    /**
     * The setter stores the caller's list itself rather than a copy, so later changes to that list
     * show up in the serialized body.
     */
    @SerializedName("events")
    private ArrayList<UploadEventData> mEventData;

    public ArrayList<UploadEventData> getEventData() {
        return mEventData;
    }

    public void setEventData(ArrayList<UploadEventData> mEventData) {
        this.mEventData = mEventData;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing UploadDeviceEvent
     * instance, as in request.new UploadEventData(). Every value, including captured_at and val,
     * is sent as a string.
     */
    public class UploadEventData {

        @SerializedName("profile_id")
        private String profile_id;

        @SerializedName("storage_mode")
        private String storage_mode;

        @SerializedName("captured_at")
        private String captured_at;

        @SerializedName("alert")
        private String alert;

        @SerializedName("event_code")
        private String event_code;

        @SerializedName("trigger_by")
        private String trigger_by;

        @SerializedName("val")
        private String val;

        public String getAlert() {
            return alert;
        }

        public String getCaptured_at() {
            return captured_at;
        }

        public String getEvent_code() {
            return event_code;
        }

        public String getProfile_id() {
            return profile_id;
        }

        public String getStorage_mode() {
            return storage_mode;
        }

        public String getTrigger_by() {
            return trigger_by;
        }

        public String getVal() {
            return val;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public void setCaptured_at(String captured_at) {
            this.captured_at = captured_at;
        }

        public void setEvent_code(String event_code) {
            this.event_code = event_code;
        }

        public void setProfile_id(String profile_id) {
            this.profile_id = profile_id;
        }

        public void setStorage_mode(String storage_mode) {
            this.storage_mode = storage_mode;
        }

        public void setTrigger_by(String trigger_by) {
            this.trigger_by = trigger_by;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
