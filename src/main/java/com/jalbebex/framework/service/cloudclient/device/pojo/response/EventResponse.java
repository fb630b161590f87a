/*
 * Holds one event as mapped by Gson: alert code and name, value, storage mode, zone details and
 * UTC timestamp text. It also carries media entries with checksums and the device that raised the
 * event. Times come out in two ways. getEventTime() hands the text to Config.getLocaleTime, while
 * getEventTime(Double) parses the text itself and shifts it into a camera's zone. The shifting
 * path relies on getCameraTimeZone to turn an hour offset into a GMT zone id.
 */
package com.jalbebex.framework.service.cloudclient.device.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.service.cloudclient.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventResponse {

    @SerializedName("id")
    private int mID;

    @SerializedName("device_registration_id")
    private String mDeviceRegistrationID;

    @SerializedName("alert")
    private int mAlertType;

    @SerializedName("alert_name")
    private String mAlertMessage;

    @SerializedName("value")
    private String mEventValue;

    @SerializedName("storage_mode")
    private int mStorageMode;

    /**
     * Plain text that setZoneDetails can replace after parsing.
     */
    @SerializedName("zoneDetails")
    private String mZoneDetails;

    /**
     * getEventTime(Double) expects this text in the yyyy-MM-dd'T'HH:mm:ss'Z' form; any other form
     * fails to parse there.
     */
    @SerializedName("time_stamp")
    private String mEventTime;

    /**
     * Null when the JSON has no data key.
     */
    @SerializedName("data")
    private EventData[] mEventDataList;

    @SerializedName("device")
    private EventDevice mEventDevice;

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public int getAlertType() {
        return mAlertType;
    }

    public String getDeviceRegistrationID() {
        return mDeviceRegistrationID;
    }

    public EventData[] getEventDataList() {
        return mEventDataList;
    }

    public EventDevice getEventDevice() {
        return mEventDevice;
    }

    public Date getEventTime() {
        return Config.getLocaleTime(mEventTime);
    }

    public String getEventValue() {
        return mEventValue;
    }

    public int getID() {
        return mID;
    }

    public int getStorageMode() {
        return mStorageMode;
    }

    public String getZoneDetails() {
        return mZoneDetails;
    }

    public void setZoneDetails(String zoneDetails) {
        this.mZoneDetails = zoneDetails;
    }

    public class EventData {

        @SerializedName("id")
        private String mEventId;

        @SerializedName("title")
        private String mEventTitle;

        @SerializedName("file")
        private String mFilePath;

        @SerializedName("image")
        private String mImage;

        /**
         * Checksum text as sent; this class does not compare it with the file.
         */
        @SerializedName("md5_sum")
        private String mMd5Sum;

        public String getEventId() {
            return mEventId;
        }

        public String getEventTitle() {
            return mEventTitle;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public String getImage() {
            return mImage;
        }

        public String getMd5Sum() {
            return mMd5Sum;
        }
    }

    /**
     * An inner class filled from the device object; null when that key is absent.
     */
    public class EventDevice {

        @SerializedName("id")
        private long mDeviceID;

        @SerializedName("name")
        private String mDeviceName;

        @SerializedName("registration_id")
        private String mDeviceRegID;

        public long getDeviceID() {
            return mDeviceID;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public String getDeviceRegID() {
            return mDeviceRegID;
        }
    }

    @Override
    public String toString() {
        return "{ Alert Type:-" + mAlertType + ",Event Value:-" + mEventValue + ",Alert Message :- " + mAlertMessage + "}";
    }
    /**
     * Returns null when no timestamp is stored or when parsing fails. The offset must be non-null,
     * because it is unboxed to a double for getCameraTimeZone.
     */
    public Date getEventTime(Double camTimeZoneOffset) {
        String originalFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        Date origDate = null;
        if(mEventTime != null){
            try{

                // If TimeZone cannot understand the built id, it falls back to GMT, which leaves
                // only the removal of the default zone's offset.
                TimeZone timeZone = TimeZone.getTimeZone(getCameraTimeZone(camTimeZoneOffset));

                // The pattern matches a trailing literal Z, so the parser is set to read the text
                // in UTC.
                SimpleDateFormat dtf = new SimpleDateFormat(originalFormat, Locale.getDefault());
                dtf.setTimeZone(TimeZone.getTimeZone("UTC"));
                origDate = dtf.parse(mEventTime);

                // The camera zone's offset at that instant is added and the default zone's offset
                // removed, so the date shows the camera's wall time in the default zone.
                TimeZone tz = TimeZone.getDefault();
                // Example: with camera zone GMT+5:00 and a UTC default zone, the shift is
                // 18,000,000 - 0 ms, so the date moves five hours later. Both offsets are taken at
                // the event instant, so daylight saving in either zone is applied.
                int offsetFromUTC = timeZone.getOffset(origDate.getTime()) - tz.getOffset(origDate.getTime());
                origDate = new Date(origDate.getTime() + offsetFromUTC);
            }catch (ParseException e1){
                // Only the message is logged and null is returned, so callers must handle a
                // missing date.
                HubbleLog.e(e1.getMessage());
            }

        }
        return origDate;
    }

    /**
     * getCameraTimeZone is used to convert value of media timeOffSet in to a format
     * that TimeZone.getTimeZone(getCameraTimeZone(camTimeZoneOffset)) can be used
     */
    public static String getCameraTimeZone(double camTimeZoneOffset) {
        // Example: 5.0 becomes "5.0", splits into 5 and 0, and turns into 5:00, giving GMT+5:00.
        // For -8.0 the value is flipped to 8.0 and the minus prefix is kept, giving GMT-8:00.
        String gmtString = "GMT+";
        if (camTimeZoneOffset < 0) {
            camTimeZoneOffset = -camTimeZoneOffset;
            gmtString = "GMT-";
        }
        String convertedZone = String.valueOf(camTimeZoneOffset);
        // The digits after the point are used as the minute text unchanged, with a zero appended
        // when there is only one digit.
        if (convertedZone.contains(".")) {
            String preValues[] = convertedZone.split("\\.");
            if (preValues[1].length() == 2) {
                convertedZone = preValues[0] + ":" + preValues[1];
            } else {
                convertedZone = preValues[0] + ":" + preValues[1] + "0";
            }
        }
        gmtString = gmtString + convertedZone;
        return gmtString;
    }
}
