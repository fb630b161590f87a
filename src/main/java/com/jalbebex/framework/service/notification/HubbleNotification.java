/*
 * Wraps a push-notification payload held in an Android Bundle, reading each known key once in the
 * constructor into typed fields so callers use getters rather than the raw Bundle. Parsing is
 * lenient: a missing or unreadable key becomes null, a non-numeric alert type becomes 0, an
 * unparseable time becomes the current time, and an event code is cut out of the FTP image URL.
 * The boolean predicates classify the notification from those fields. writeToParcel and the Parcel
 * constructor must keep the same field order, and the raw Bundle travels last so getBundle still
 * works after unparceling.
 */
package com.jalbebex.framework.service.notification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HubbleNotification implements Parcelable
{
    /**
     * Bundle keys read by the constructor; CAMERA_NAME is only a fallback for CAM_NAME.
     */
    public static final String REGISTRATION_ID = "registration_id";
    public static final String CAMERA_NAME = "camera_name";
    public static final String FREE_TRIAL_EXPIRY_IN_X_DAYS = "free_trial_expires_in_x_days";
    public static final String SERVER_URL = "url";
    public static final String MESSAGE = "message";
    public static final String TAG_NAME = "tagname";
    public static final String CAM_NAME = "cameraname";
    public static final String DEV_MAC = "mac";
    public static final String FTP_URL = "ftp_url";
    /**
     * The "alert" key is read twice: parsed into the int eventType and kept raw as alertType, so a
     * text value such as the summary string gives eventType 0 while alertType keeps the text.
     */
    public static final String ALERT_TYPE = "alert";
    public static final String ALERT_TIME = "time";
    public static final String MESSAGE_TYPE = "hubble_message_type";
    public static final String SUBSCRIPTION_NAME = "subscription_name";
    public static final String OFFER_TYPE = "offerType";
    public static final String ALERT_VAL = "val";

    private static final String TAG = "base.hubble.HubbleNotification";

    /**
     * Numeric codes compared against eventType, which arrives as a decimal string under the
     * "alert" key.
     */
    public static final int ALERT_TYPE_MOTION_ON = 4;
    public static final int ALERT_TYPE_TEMP_HI = 2;
    public static final int ALERT_TYPE_TEMP_LO = 3;
    public static final int ALERT_TYPE_SOUND = 1;
    public static final int ALERT_TYPE_INFO = 0;
    public static final int ALERT_TYPE_SENSOR_LEFT_DETECTION = 28;
    public static final int ALERT_TYPE_DEVICE_SHUTDOWN_EVENT = 73;
    public static final int ALERT_TYPE_LOW_MEMORY_SPACE_DETECTED = 71;
    public static final int ALERT_TYPE_HUMAN_DETECTED = 81;
    public static final int ALERT_TYPE_OBJECT_MOVEMENT_DETECTED = 70;
    public static final int ALERT_TYPE_PEOPLE_MOVEMENT_DETECTED = 69;
    public static final int ALERT_TYPE_OVER_HEATING_DETECTED = 72;
    public static final int ALERT_TYPE_SENSOR_PRESENCE_DETECTION = 22;
    public static final int ALERT_TYPE_SENSOR_MOTION_DETECTION = 21;
    public static final int ALERT_TYPE_SENSOR_CLOSE = 30;
    public static final int ALERT_TYPE_SENSOR_OPEN = 29;
    public static final int ALERT_TYPE_SENSOR_PAIRED_EVENT = 23;
    public static final int ALERT_TYPE_SENSOR_NOT_PAIRED_EVENT = 24;
    public static final int ALERT_TYPE_MANAGE_PLAN_LAUNCH = 999901;
    public static final int ALERT_TYPE_SENSOR_BATTERY = 31;
    public static final int ALERT_TYPE_MTAG_BATTERY = 27;
    public static final int ALERT_TYPE_KNOWN_FACE_DETECTION_EVENT = 82;
    public static final int ALERT_TYPE_UNKNOWN_FACE_DETECTION_EVENT = 83;
    public static final int ALERT_TYPE_MEDIA_ADD = 54;
    public static final int ALERT_TYPE_MEDIA_DELETE = 55;
    public static final int ALERT_TYPE_BSC_NO_HEAD_EVENT = 67;
    public static final int ALERT_HIGH_HUMIDITY_EVENT = 57;
    public static final int ALERT_LOW_HUMIDITY_EVENT = 59;
    public static final int ALERT_TYPE_BABY_SLEEP_TIPS_ARTICLE = 999921;
    public static final int ALERT_TYPE_BABY_SMILE_DETECTION = 35;
    public static final int ALERT_TYPE_BABY_SLEEPING_CARE = 36;
    public static final int ALERT_TYPE_BABY_TRACKER_HOME = 999911;
    public static final int ALERT_TYPE_BABY_TRACKER_GROWTH_QUICK_ADD = 999912;
    public static final int ALERT_TYPE_BABY_TRACKER_FEEDING_QUICK_ADD = 999913;
    public static final int ALERT_TYPE_BABY_TRACKER_DIAPER_QUICK_ADD = 999914;
    public static final int ALERT_TYPE_BABY_TRACKER_PUMPING_QUICK_ADD = 999915;
    public static final int ALERT_TYPE_BABY_SLEEP_TIPS_VIDEO = 999922;
    public static final int ALERT_TYPE_CAMERA_LOW_BATTERY = 16;

    public static final int ALERT_DEVICE_REMOVED = 8;
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    /**
     * Unlike the int codes, this is matched against the raw alertType string in
     * isSummaryNotification.
     */
    public static final String ALERT_TYPE_SUMMARY_NOTIFICATION = "Daily summary available";
    public static final int ALERT_TYPE_SELROTIA_CMS_POPUP = 888888;
    public static final int ALERT_TYPE_SERVER_INFO = 999999;
    /**
     * isSelrotiaCampaignNotification treats the inclusive range 999900 to 999950 as campaign
     * events, a range that also contains the 9999xx codes declared above, such as 999901 and
     * 999911.
     */
    public static final int SELROTIA_CAMPAIGN_START_EVENT = 999900;
    public static final int SELROTIA_CAMPAIGN_END_EVENT = 999950;
    public static final String SUMMARY_DAY = "dayOfYear";
    public static final String ZONE_DETAILS = "zoneDetails";

    /**
     * Raw payload; when null, every string field read from it is null.
     */
    private Bundle data;
    private String deviceRegistrationId;
    private String deviceName;
    private String serverUrl;
    private String message;
    private String tagName;
    private String ftpUrl;
    private int eventType;
    private DateTime alertTime;
    private String eventCode;
    private String messageType;
    private String subscriptionName;
    private String registrationId;
    private String freeTrialExpiresInXDays;
    private String alertVal;
    private String offerType;
    private String alertType;
    private String summaryDay;
    private String mNotificationTitle;
    private String mImageURL;
    private String summaryCameraName;
    private String summaryDeviceRegistrationId;
    private String zoneDetails;
    /**
     * Used only by parseEventTime; the Z accepts a numeric offset such as +0530, and the field
     * initialiser runs before either constructor body.
     */
    private DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * The order matters in one place: ftpUrl must be assigned before getEventCodeFromUrl runs,
     * because that method reads the field rather than taking a parameter.
     */
    public HubbleNotification(Bundle data) {
        this.data = data;
        deviceRegistrationId = safeGetString(DEV_MAC);
        deviceName = safeGetString(CAM_NAME);
        // CAM_NAME wins when present; CAMERA_NAME is consulted only if CAM_NAME is absent or not a
        // string.
        if (deviceName == null ) {
            deviceName = safeGetString(CAMERA_NAME);
        }
        tagName = safeGetString(TAG_NAME);
        message = safeGetString(MESSAGE);
        ftpUrl = safeGetString(FTP_URL);
        serverUrl = safeGetString(SERVER_URL);
        eventType = parseEventType(safeGetString(ALERT_TYPE));
        alertTime = parseEventTime(safeGetString(ALERT_TIME));
        eventCode = getEventCodeFromUrl();
        messageType = safeGetString(MESSAGE_TYPE);
        subscriptionName = safeGetString(SUBSCRIPTION_NAME);
        registrationId = safeGetString(REGISTRATION_ID);
        freeTrialExpiresInXDays = safeGetString(FREE_TRIAL_EXPIRY_IN_X_DAYS);
        alertVal = safeGetString(ALERT_VAL);
        offerType = safeGetString(OFFER_TYPE);
        alertType = safeGetString(ALERT_TYPE);
        summaryDay = safeGetString(SUMMARY_DAY);
        mNotificationTitle = safeGetString(TITLE);
        mImageURL = safeGetString(IMAGE_URL);
        zoneDetails = safeGetString(ZONE_DETAILS);
    }

    /**
     * This method returns camera time zone in the format acceptable to {@linkplain SimpleDateFormat}.
     *
     * @param timeZoneOffset offset in hours, minutes after the decimal point
     * @return GMT+05:30
     */
    private String getCameraTimeZone(double timeZoneOffset) {
        String timeZone;
        if(timeZoneOffset < 0.0) {
            timeZone = "GMT-";
            // The sign goes into the prefix and the magnitude is formatted, so -8.0 becomes
            // "GMT-8:00".
            timeZoneOffset = -timeZoneOffset;
        }
        else {
            timeZone = "GMT+";
        }
        String actualOffset = String.valueOf(timeZoneOffset);
        if (actualOffset.contains(".")) {
            String[] arr = actualOffset.split("\\.");
            actualOffset = arr[0];
            // Two fraction digits are used as minutes (5.45 gives "5:45"); one digit is padded
            // with a zero (5.3 gives "5:30", 5.0 gives "5:00").
            if (arr[1].length() == 2) {
                //00-30
                actualOffset = actualOffset + ":" + arr[1];
            }
            else {
                //01
                actualOffset = actualOffset + ":" + arr[1] + "0";
            }
        }
        timeZone = timeZone + actualOffset;
        return timeZone;
    }

    /**
     * Takes the 33 characters just before ".jpg". If ".jpg" is absent, indexOf returns -1 and the
     * start becomes -34; if it occurs fewer than 33 characters in, the start is also negative.
     * Either way substring throws, the exception is swallowed, and the result is the empty string,
     * never null. An empty URL or "N/A" also gives "".
     */
    private String getEventCodeFromUrl() {
        String event = "";
        if(ftpUrl != null && !ftpUrl.isEmpty() && !ftpUrl.equalsIgnoreCase("N/A")) {
            int endIndex = ftpUrl.indexOf(".jpg");
            int startIndex = endIndex - 33;
            try {
                event = ftpUrl.substring(startIndex, endIndex);
            }
            catch (Exception ex) {
            }
        }
        return event;
    }

    /**
     * Defaults to the moment of construction, so a missing or malformed time never yields null;
     * any parse exception keeps that default.
     */
    private DateTime parseEventTime(final String eventTime) {
        DateTime time;
        time = DateTime.now();
        try {
            time = format.parseDateTime(eventTime);
        }
        catch (Exception e) {
        }
        return time;
    }

    /**
     * A null or non-numeric value falls back to 0, which equals ALERT_TYPE_INFO, so a broken
     * payload classifies as an info alert.
     */
    private int parseEventType(final String sEventType) {
        int event = 0;
        try {
            event = Integer.parseInt(sEventType);
        }
        catch (Exception e) {
        }
        return event;
    }

    /**
     * Returns null when data is null, when the key is absent, or when reading throws;
     * Bundle.getString also returns null for a non-string value.
     */
    private String safeGetString(final String key) {
        try {
            if (data != null && data.containsKey(key)) {
                return data.getString(key);
            }
        }
        catch (Exception ex) {

        }
        return null;
    }

    public DateTime getAlertTime() {
        return alertTime;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getAlertVal() {
        return alertVal;
    }

    public Bundle getBundle() {
        return data;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }

    public String getEventCode() {
        return eventCode;
    }

    /**
     * Uses the same 33-character slice as getEventCodeFromUrl. The slice must split on underscores
     * into exactly three parts, and the third is read as yyyyMMddHHmmssSSS in the camera's zone
     * and returned as epoch milliseconds. A missing URL, a wrong shape, a parse failure or a tiny
     * result all give -1.
     */
    public long getEventTimeFromUrl(double cameraTimeOffset) {
        long time = -1;
        if(ftpUrl != null && !ftpUrl.isEmpty() && !ftpUrl.equalsIgnoreCase("N/A")) {
            int endIndex = ftpUrl.indexOf(".jpg");
            int startIndex = endIndex - 33;
            try {
                String imgName = ftpUrl.substring(startIndex, endIndex);
                String imgUrls[] = imgName.split("_");
                if (imgUrls.length == 3) {
                    // A fixed English locale keeps digit parsing independent of the device locale;
                    // a new instance per call avoids sharing SimpleDateFormat state.
                    DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
                    String strCameraTZ = getCameraTimeZone(cameraTimeOffset);
                    // TimeZone.getTimeZone falls back to GMT when the ID cannot be understood, so
                    // a bad offset shifts the time rather than failing.
                    format.setTimeZone(TimeZone.getTimeZone(strCameraTZ));
                    time = format.parse(imgUrls[2]).getTime();
                    // Results under 1,000,000 ms fall in the first 17 minutes after the epoch and
                    // are treated as unparsed.
                    if(time < 1000000) {
                        time = -1; //invalid date
                    }
                }
            }
            catch (Exception ex) {
            }
        }
        return time;
    }

    public int getEventType() {
        return eventType;
    }

    public String getFreeTrialExpiresInXDays() {
        return freeTrialExpiresInXDays;
    }

    public String getFtpUrl() {
        return ftpUrl;
    }

    public String getImageUrl(){
        return mImageURL;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public String getSummaryDay() {
        return summaryDay;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTitle() {
        return mNotificationTitle;
    }
    /**
     * Compares against the literal 7, which has no named constant here.
     */
    public boolean isLogoutNotification() {
        // logout alert
        return eventType == 7;
    }

    public boolean isOfferNotification() {
        return offerType != null;
    }

    public boolean isRemoveCameraNotification() {
        return eventType == ALERT_DEVICE_REMOVED;
    }

    /**
     * Compares against the literal 26, which has no named constant here.
     */
    public boolean isSDCardNotification() {
        // SD card status alert
        return eventType == 26;
    }

    public boolean isSubscriptionNotification() {
        return subscriptionName != null;
    }

    public String getZoneDetails() {
        return zoneDetails;
    }

    /**
     * The raw alert text must match case-insensitively, and a device name from either name key
     * must also be non-empty.
     */
    public boolean isSummaryNotification() {
        return alertType != null && alertType.equalsIgnoreCase(ALERT_TYPE_SUMMARY_NOTIFICATION) &&
               deviceName != null && !deviceName.isEmpty();
    }

    /**
     * A notification is valid if it is a subscription notification or carries both a device id and a device name.
     */
    public boolean isValid() {
        // A non-null subscriptionName alone is enough; otherwise the mac and a name from either
        // name key must both be present.
        return isSubscriptionNotification() || (deviceRegistrationId != null && deviceName != null) ;
    }

    /**
     * The only setter; it changes the field but not data, so getBundle still carries the original
     * message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only codes 22 and 28 return true; other sensor codes such as 21, 29 and 30 return false.
     */
    public static boolean isBleAlertEvent(int eventType) {
        boolean isBleAlert = false;
        switch (eventType) {
            case  ALERT_TYPE_SENSOR_PRESENCE_DETECTION:
            case ALERT_TYPE_SENSOR_LEFT_DETECTION: {
                isBleAlert = true;
            }
            break;
        }
        return isBleAlert;
    }

    public boolean isSelrotiaCMSNotification() {
        return eventType == ALERT_TYPE_SELROTIA_CMS_POPUP;
    }
    public boolean isSelrotiaCampaignNotification() {
        return eventType >= SELROTIA_CAMPAIGN_START_EVENT && eventType <= SELROTIA_CAMPAIGN_END_EVENT;
    }
    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeString(deviceRegistrationId);
        dest.writeString(deviceName);
        dest.writeString(tagName);
        dest.writeString(message);
        dest.writeString(ftpUrl);
        dest.writeString(serverUrl);
        dest.writeInt(eventType);
        // Joda DateTime is Serializable, so it is written with writeSerializable and cast back on
        // read.
        dest.writeSerializable(alertTime);
        dest.writeString(eventCode);
        dest.writeString(messageType);
        dest.writeString(subscriptionName);
        dest.writeString(registrationId);
        dest.writeString(freeTrialExpiresInXDays);
        dest.writeString(alertVal);
        dest.writeString(offerType);
        dest.writeString(alertType);
        dest.writeString(summaryDay);
        dest.writeString(mNotificationTitle);
        dest.writeString(mImageURL);
        dest.writeString(zoneDetails);
        // The Bundle is written last, so the Parcel constructor must read it last.
        dest.writeBundle(data);
    }

    /**
     * Android finds the static field named CREATOR by reflection to rebuild instances, so its name
     * must not change.
     */
    public static final Parcelable.Creator<HubbleNotification> CREATOR = new Parcelable.Creator<HubbleNotification>() {
        @Override
        public HubbleNotification createFromParcel(Parcel source) {
            return new HubbleNotification(source);
        }

        @Override
        public HubbleNotification[] newArray(int size) {
            return new HubbleNotification[size];
        }
    };

    /**
     * The read order mirrors writeToParcel. The formatter field is still initialised, and data is
     * restored from the parcel.
     */
    public HubbleNotification (Parcel parcel) {
        super();
        deviceRegistrationId = parcel.readString();
        deviceName = parcel.readString();
        tagName = parcel.readString();
        message = parcel.readString();
        ftpUrl = parcel.readString();
        serverUrl = parcel.readString();
        eventType = parcel.readInt();
        // A null written by writeSerializable reads back as null, so alertTime can be null after
        // unparceling.
        alertTime = (DateTime) parcel.readSerializable();
        eventCode = parcel.readString();
        messageType = parcel.readString();
        subscriptionName = parcel.readString();
        registrationId = parcel.readString();
        freeTrialExpiresInXDays = parcel.readString();
        alertVal = parcel.readString();
        offerType = parcel.readString();
        alertType = parcel.readString();
        summaryDay = parcel.readString();
        mNotificationTitle = parcel.readString();
        mImageURL = parcel.readString();
        zoneDetails = parcel.readString();
        // Passing this class's loader lets the Bundle unmarshal values whose classes belong to the
        // app.
        data = parcel.readBundle(HubbleNotification.class.getClassLoader());
    }
}
