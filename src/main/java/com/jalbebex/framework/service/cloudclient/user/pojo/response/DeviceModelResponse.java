/*
 * Gson maps a device model reply with two top-level keys: "registrationId" and a nested
 * "deviceModel" object that becomes DeviceModel. Unlike the other responses here it does not
 * extend HubbleResponse, so it carries only these two fields. DeviceModel stores identifiers and
 * descriptive text as strings, six detection settings as ints and the smart zone setting as a
 * boolean. Every member is a plain getter or setter, so values pass through exactly as read or as
 * last set.
 */
package com.jalbebex.framework.service.cloudclient.user.pojo.response;

import com.google.gson.annotations.SerializedName;

public class DeviceModelResponse {

    /**
     * A plain string copied from the reply, null when the "registrationId" key is absent.
     */
    @SerializedName("registrationId")
    private String mRegistrationId;

    /**
     * This is null when the reply has no "deviceModel" key, so callers must check getDeviceModel
     * before reading any capability.
     */
    @SerializedName("deviceModel")
    private DeviceModel mDeviceModel;

    public DeviceModel getDeviceModel() {
        return mDeviceModel;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setDeviceModel(DeviceModel mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public void setRegistrationId(String mRegistrationId) {
        this.mRegistrationId = mRegistrationId;
    }

    /**
     * Inner class whose field names equal the JSON keys. The annotations still pin each key, so
     * renaming a field here does not change which JSON value it receives.
     */
    public class DeviceModel {
        @SerializedName("category")
        private String category;

        @SerializedName("clipExtension")
        private String clipExtension;

        /**
         * Kept as raw text and never parsed into a date here; it is null when the key is absent.
         */
        @SerializedName("deletedAt")
        private String deletedAt;

        @SerializedName("description")
        private String description;

        @SerializedName("deviceTypeId")
        private String deviceTypeId;

        /**
         * Both "id" and "oldId" are String fields, so numeric values in the reply are accepted and
         * kept as their text form rather than as numbers.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("modelNo")
        private String modelNo;

        @SerializedName("mqttTopicKey")
        private String mqttTopicKey;

        @SerializedName("name")
        private String name;

        @SerializedName("oldId")
        private String oldId;

        /**
         * The plan, tenant and device type identifiers are likewise kept as strings, so numeric
         * values in the reply arrive as their text and are compared as text.
         */
        @SerializedName("planId")
        private String planId;

        @SerializedName("tenantId")
        private String tenantId;

        @SerializedName("udidScheme")
        private String udidScheme;

        /**
         * The six detection settings are primitive ints, so a missing key reads as 0 and cannot be
         * told apart from an explicit 0. The code here attaches no meaning to the values and
         * returns them unchanged.
         */
        @SerializedName("faceRecognition")
        private int faceRecognition;

        @SerializedName("faceDetection")
        private int faceDetection;

        @SerializedName("personDetection")
        private int personDetection;

        @SerializedName("motionDetection")
        private int motionDetection;

        @SerializedName("motionDetectionEnter")
        private int motionDetectionEnter;

        @SerializedName("motionDetectionExit")
        private int motionDetectionExit;

        /**
         * This is a primitive boolean, so a missing "smartZoneSupported" key gives false.
         */
        @SerializedName("smartZoneSupported")
        private boolean smartZoneSupported;

        public String getCategory() {
            return category;
        }

        public String getClipExtension() {
            return clipExtension;
        }

        public String getDeletedAt() {
            return deletedAt;
        }

        public String getDescription() {
            return description;
        }

        public String getDeviceTypeId() {
            return deviceTypeId;
        }

        public int getFaceDetection() {
            return faceDetection;
        }

        public int getFaceRecognition() {
            return faceRecognition;
        }

        public String getId() {
            return id;
        }



        public String getModelNo() {
            return modelNo;
        }

         public int getMotionDetection() {
            return motionDetection;
        }

        public int getMotionDetectionEnter() {
            return motionDetectionEnter;
        }

        public int getMotionDetectionExit() {
            return motionDetectionExit;
        }

        public String getMqttTopicKey() {
            return mqttTopicKey;
        }

        public String getName() {
            return name;
        }

        public String getOldId() {
            return oldId;
        }

        public int getPersonDetection() {
            return personDetection;
        }

        public String getPlanId() {
            return planId;
        }

        public boolean getSmartZoneSupported() {
            return smartZoneSupported;
        }

        public String getTenantId() {
            return tenantId;
        }

        public String getUdidScheme() {
            return udidScheme;
        }



        /**
         * The setters only overwrite the field; nothing checks the value or keeps related fields
         * in step with one another.
         */
        public void setCategory(String category) {
            this.category = category;
        }

        public void setClipExtension(String clipExtension) {
            this.clipExtension = clipExtension;
        }

        public void setDeletedAt(String deletedAt) {
            this.deletedAt = deletedAt;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDeviceTypeId(String deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public void setFaceDetection(int faceDetection) {
            this.faceDetection = faceDetection;
        }

        public void setFaceRecognition(int faceRecognition) {
            this.faceRecognition = faceRecognition;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModelNo(String modelNo) {
            this.modelNo = modelNo;
        }

         public void setMotionDetection(int motionDetection) {
            this.motionDetection = motionDetection;
        }

        public void setMotionDetectionEnter(int motionDetectionEnter) {
            this.motionDetectionEnter = motionDetectionEnter;
        }

        public void setMotionDetectionExit(int motionDetectionExit) {
            this.motionDetectionExit = motionDetectionExit;
        }

        public void setMqttTopicKey(String mqttTopicKey) {
            this.mqttTopicKey = mqttTopicKey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOldId(String oldId) {
            this.oldId = oldId;
        }

        public void setPersonDetection(int personDetection) {
            this.personDetection = personDetection;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public void setSmartZoneSupported(boolean smartZoneSupported) {
            this.smartZoneSupported = smartZoneSupported;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public void setUdidScheme(String udidScheme) {
            this.udidScheme = udidScheme;
        }

    }


}
