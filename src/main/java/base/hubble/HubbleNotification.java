/*
 * Parses a push message Bundle into typed alert fields once, in the constructor, and exposes them
 * through getters. Every string is read through safeGetString, so an absent key gives null. The
 * alert type falls back to 0 and the alert time to the moment of parsing when either is missing or
 * malformed. The event code is cut from the FTP url after that url has been read, and predicates
 * such as isValid and isSubscriptionNotification classify the message from the parsed fields.
 */
package base.hubble;

import android.content.Context;
import android.os.Bundle;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HubbleNotification {
    public static final String CAM_NAME = "cameraname";
    public static final String DEV_MAC = "mac";
    public static final String TAG_NAME = "tagname";
    public static final String MESSAGE = "message";
    public static final String FTP_URL = "ftp_url";
    public static final String SERVER_URL = "url";
    public static final String ALERT_TYPE = "alert";
    public static final String ALERT_TIME = "time";
    public static final String ALERT_VAL = "val";
    private static final String TAG = HubbleNotification.class.getName();
    public static final String MESSAGE_TYPE = "hubble_message_type";
    public static final String SUBSCRIPTION_NAME = "subscription_name";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String FREE_TRIAL_EXPIRY_IN_X_DAYS = "free_trial_expires_in_x_days";

    private Bundle mBundle;
    private String deviceRegistrationId;
    private String deviceName;
    private String tagName;
    private String message;
    private String ftpUrl;
    private String alertVal;
    private String serverUrl;
    private int eventType;
    private DateTime alertTime;
    private String eventCode;
    private String messageType;
    private String subscriptionName;
    private String registrationId;
    private String freeTrialExpiresInXDays;

    private Context mContext;

    /**
     * Any alert time that does not match this pattern, including one without a zone offset, makes
     * parseEventTime fall back to the current time.
     */
    private DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    public HubbleNotification(Context context, Bundle bundle) {
        mBundle = bundle;
        mContext = context;
        deviceRegistrationId = safeGetString(DEV_MAC);
        deviceName = safeGetString(CAM_NAME);
        tagName = safeGetString(TAG_NAME);
        message = safeGetString(MESSAGE);
        ftpUrl = safeGetString(FTP_URL);
        serverUrl = safeGetString(SERVER_URL);
        eventType = parseEventType(safeGetString(ALERT_TYPE));
        alertTime = parseEventTime(safeGetString(ALERT_TIME));
        // Must follow the ftpUrl assignment; run any earlier, it would see null and yield an empty
        // code.
        eventCode = getEventCodeFromUrl();
        //user subscription
        messageType = safeGetString(MESSAGE_TYPE);
        subscriptionName = safeGetString(SUBSCRIPTION_NAME);
        registrationId = safeGetString(REGISTRATION_ID);
        freeTrialExpiresInXDays = safeGetString(FREE_TRIAL_EXPIRY_IN_X_DAYS);
        alertVal = safeGetString(ALERT_VAL);
    }

    /**
     * Takes the 33 characters just before the first .jpg, so with .jpg at index 50 it returns
     * indexes 17 to 49. No .jpg, or fewer than 33 characters before it, makes substring throw and
     * gives an empty string. A null, empty or N/A url, in any letter case, also gives an empty
     * string.
     */
    private String getEventCodeFromUrl() {
        if(ftpUrl != null && !ftpUrl.isEmpty() && !ftpUrl.equalsIgnoreCase("N/A")) {
            try {
                // Event code is the 33 characters right before ".jpg"
                int endpos = ftpUrl.indexOf(".jpg");
                return ftpUrl.substring(endpos - 33, endpos);
            } catch (Exception e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Never returns null: a null or unparseable timestamp leaves the current time in place.
     */
    private DateTime parseEventTime(String timestamp) {
        DateTime result = DateTime.now();

        try {
            result = DateTime.parse(timestamp, format);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * A null or non-numeric value gives 0, the same code as ALERT_TYPE_INFO.
     */
    private int parseEventType(String eventTypeString) {
        int result = 0;
        try {
            result = Integer.parseInt(eventTypeString);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * Returns null when the bundle is null, the key is absent or the read throws, so no getter
     * ever sees an exception from the bundle.
     */
    private String safeGetString(String key) {
        String result = null;

        try {
            if ((mBundle != null) && mBundle.containsKey(key)) {
                result = mBundle.getString(key);
            }
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * Codes compared against getEventType. Because a missing alert value parses to 0, such a
     * message counts as ALERT_TYPE_INFO.
     */
    public static final int ALERT_TYPE_INFO = 0;
    public static final int ALERT_TYPE_SOUND = 1;
    public static final int ALERT_TYPE_TEMP_HI = 2;
    public static final int ALERT_TYPE_TEMP_LO = 3;
    public static final int ALERT_TYPE_MOTION_ON = 4;
    public static final int ALERT_TYPE_CAMERA_LOW_BATTERY = 16;
    public static final int ALERT_TYPE_MTAG_BATTERY = 27;
    public static final int ALERT_TYPE_SENSOR_MOTION_DETECTION = 21;
    public static final int ALERT_TYPE_SENSOR_PRESENCE_DETECTION = 22;
    public static final int ALERT_TYPE_SENSOR_PAIRED_EVENT = 23;
    public static final int ALERT_TYPE_SENSOR_NOT_PAIRED_EVENT = 24;
    public static final int ALERT_TYPE_SENSOR_LEFT_DETECTION = 28;
    public static final int ALERT_TYPE_SENSOR_OPEN = 29;
    public static final int ALERT_TYPE_SENSOR_CLOSE = 30;
    public static final int ALERT_TYPE_SENSOR_BATTERY = 31;
    public static final int ALERT_TYPE_BABY_SMILE_DETECTION = 35;
    public static final int ALERT_TYPE_BABY_SLEEPING_CARE = 36;
    public static final int ALERT_TYPE_SERVER_INFO = 999999;

    public static final int ALERT_TYPE_PEOPLE_MOVEMENT_DETECTED = 69;
    public static final int ALERT_TYPE_OBJECT_MOVEMENT_DETECTED = 70;
    public static final int ALERT_TYPE_LOW_MEMORY_SPACE_DETECTED = 71;
    public static final int ALERT_TYPE_OVER_HEATING_DETECTED = 72;
    public static final int ALERT_TYPE_DEVICE_SHUTDOWN_EVENT = 73;

    public static final int ALERT_HIGH_HUMIDITY_EVENT = 57;
    public static final int ALERT_LOW_HUMIDITY_EVENT = 59;

    /**
     * True only for codes 28 and 22, the sensor left and presence detections.
     */
    public static boolean isBleAlertEvent(int areaId) {
        return (areaId == ALERT_TYPE_SENSOR_LEFT_DETECTION ||
                areaId == ALERT_TYPE_SENSOR_PRESENCE_DETECTION);
    }

    /**
     * A subscription message needs only a subscription name; any other message needs both the mac
     * and cameraname keys.
     */
    public boolean isValid() {
        return (isSubscriptionNotification() || ((getDeviceRegistrationId() != null) && (getDeviceName() != null)));
    }

    public DateTime getAlertTime() {
        return alertTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }
    public String getMessage() {
        return message;
    }

    public String getFtpUrl() {
        return ftpUrl;
    }

    public String getServerUrl(){ return serverUrl; }

    public String getEventCode() {
        return eventCode;
    }
    public int getEventType() {
        return eventType;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getFreeTrialExpiresInXDays() {
        return freeTrialExpiresInXDays;
    }

    /**
     * Decided only by whether subscription_name is present, whatever the message type.
     */
    public boolean isSubscriptionNotification() {
        return subscriptionName != null;
    }

    /**
     * This check and the two below compare the parsed alert code, so a missing alert value, parsed
     * as 0, matches none of them.
     */
    public boolean isSDCardNotification() {
        return eventType == 26;
    }

    public boolean isRemoveCameraNotification() {
        return eventType == 8;
    }

    public boolean isLogoutNotification() {
        return eventType == 7;
    }

    /**
     * Replaces only the message text; every other field keeps its parsed value.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlertVal() {
        return alertVal;
    }
}
