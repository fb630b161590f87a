package com.jalbebex.analytics;

/**
 * Integer error codes sent with analytics events. The values are reported as they are, so changing
 * one breaks comparison with earlier data.
 */
public class HubbleAnalyticsErrorCode {

    /**
     * No Error
     */
    public static final int NO_ERROR_CODE = 0;

    /**
     * Error Code - 100 OPERATION_CANCEL_BY_USER if user cancel operation
     */
    public final static int OPERATION_CANCEL_BY_USER = 100;

    /**
     * Error Code - 6000 ACCOUNT_MANAGEMENT_VERIFICATION_INVALID_CODE when
     * an invalid verification code is entered during OTP
     */
    public final static int ACCOUNT_MANAGEMENT_VERIFICATION_INVALID_CODE = 6000;

    /**
     * Error Code - 5000 DEVICE_OTA_FW_DOWNLOAD_FAILED when FW download failed
     * from the server
     */
    public final static int DEVICE_OTA_FW_DOWNLOAD_FAILED = 5000;

    /**
     * Error Code - 5001 DEVICE_OTA_UPLOAD_FW_FAILED when FW is failed to
     * upload to the Hubble camera device
     */
    public final static int DEVICE_OTA_UPLOAD_FW_FAILED = 5001;

    /**
     * Error Code - 5002 DEVICE_OTA_FAILED_TO_VERIFY when FW version is failed
     * to verify after firmware upgrade
     */
    public static final int DEVICE_OTA_FAILED_TO_VERIFY = 5002;

    /**
     * Error Code - 5003 DEVICE_OTA_CANCEL_BY_USER when user cancel OTA firmware
     * update flow
     */
    public static final int DEVICE_OTA_CANCEL_BY_USER = 5003;

    /**
     * Error Code - 5022 DEVICE_SETUP_FAILED_COMMUNICATE_DEVICE when failed to
     * communicate with Hubble device
     */
    public final static int DEVICE_SETUP_FAILED_COMMUNICATE_DEVICE = 5022;

    /**
     * Error Code - 5023 DEVICE_SETUP_FAILED_COMMUNICATE_SERVER when failed to
     * communicate with server
     */
    public final static int DEVICE_SETUP_FAILED_COMMUNICATE_SERVER = 5023;

    /**
     * Error Code - 5026 DEVICE_SETUP_ALREADY_REGISTER when Device is already
     * registered to other users
     */
    public final static int DEVICE_SETUP_ALREADY_REGISTER = 5026;

    /**
     * Error Code - 5021 DEVICE_SETUP_UNAUTHORIZED when unauthorized user used to
     * setup device
     */
    public final static int DEVICE_SETUP_UNAUTHORIZED = 5021;

    /**
     * Setup codes are grouped in the 5021 to 5026 range, with 5049 for unknown. The order of
     * declaration does not follow numeric order.
     */
    public final static int DEVICE_SETUP_REGISTRATION_FAILED = 5024;

    /**
     * When device is offline.
     */
    public final static int DEVICE_SETUP_OFFLINE = 5025;

    /**
     * Unknown device setup error.
     */
    public static final int DEVICE_SETUP_UNKNOWN = 5049;

    /**
     * some unknown reason.
     */
    public static final int NEO_P2P_UNKNOWN = 1099;

    /**
     * Connection lost due to some reason.
     */
    public static final int NEO_P2P_CONNECTION_LOST = 1098;

    /**
     * Connection lost due to some reason while the port is present.
     */
    public static final int NEO_P2P_CONNECTION_LOST_PORT_PRESENT = 1097;

    /**
     * Connection failed to Timeout from Device.
     */
    public static final int NEO_P2O_TIME_OUT = 1096;

    /**
     * Error Code - 1006 NEO_P2P_DNS_ISSUE for DNS resolve issues
     */
    public final static int NEO_P2P_DNS_ISSUE = 1006;

    /**
     * Error Code - 1007 NEO_P2P_CLIENT_TIMEOUT for client timeout error
     */
    public final static int NEO_P2P_CLIENT_TIMEOUT = 1007;

    /**
     * Error Code - 1008 NEO_P2P_HOST_TIMEOUT for host timeout error
     */
    public final static int NEO_P2P_HOST_TIMEOUT = 1008;

    /**
     * Error Code - 1005 NEO_P2P_FAILED_TO_COMMUNICATE_SERVER for failed to communicate with
     * Neo server
     */
    public final static int NEO_P2P_FAILED_TO_COMMUNICATE_SERVER = 1005;

    /**
     * Error Code - 1003 NEO_P2P_SID_CONFLICT for failed to communicate with Neo device
     * due to unable to open a port
     */
    public final static int NEO_P2P_SID_CONFLICT = 1003;

    /**
     * Error Code - 1002 NEO_P2P_INCORRECT_PASSWORD for failed to communicate with Neo device
     * due to password mismatch
     */
    public final static int NEO_P2P_INCORRECT_PASSWORD = 1002;

    /**
     * Error Code - 1001 NEO_P2P_HOST_PASSWORD_ERROR for failed to communicate with Neo device
     *
     */
    public final static int NEO_P2P_HOST_PASSWORD_ERROR = 1001;

    /**
     * Channel offline and Neo offline.
     */

    public final static int CHANNEL_OFFLINE_NEO_OFFLINE = 1093;

    /**
     * Channel offline and Neo online.
     */

    public final static int CHANNEL_OFFLINE_NEO_ONLINE = 1091;

    /**
     * Channel Status Neo side is offline but it is online in channel.
     */
    public final static int CHANNEL_ONLINE_NEO_OFFLINE = 1092;

    /**
     * Channel Online and NEO Status Online.
     */
    public static final int CHANNEL_ONLINE_NEO_ONLINE = 1090;

    /**
     * Session error codes, from 4001 to 4010.
     */

    public final static int SESSION_CAMERA_NOT_AVAILABLE = 4001;

    /**
     * Session codes must stay between 4001 and 4010, because getStreamingErrorCode passes that
     * whole range through unchanged.
     */
    public static final int SESSION_STREAM_STOPPED = 4002;

    /**
     * Handshake failed is canceled before it is done.
     */
    public static final int SESSION_P2P_HANDSHAKE_FAILED = 4003;

    /**
     * when VLC view is not returned onResume for ViewFinder while app is not in background.
     */
    public static final int SESSION_CAM_VIEW_FAILED = 4004;

    /**
     * When failed to retrieve session for Camera id.
     */
    public static final int SESSION_CAM_FAILED = 4010;

    /**
     * Maps a connection call back error code to its streaming error code.
     * @param errorCode call back error code
     * @return streaming error code
     */
    public static int getStreamingErrorCode(int errorCode){

        // Any code from 4001 to 4010 is returned as is, including values with no named constant,
        // such as 4005.
        if(errorCode >= SESSION_CAMERA_NOT_AVAILABLE && errorCode <= SESSION_CAM_FAILED){
            return errorCode;
        }

        // Raw callback codes are translated to the NEO_P2P values. For example, 3000 becomes 1006,
        // 3001 becomes 1007 and 3002 becomes 1008. Codes 1097, 1005 and 1003 keep their own
        // numbers.
        switch (errorCode){
            case 1097:
                return HubbleAnalyticsErrorCode.NEO_P2P_CONNECTION_LOST_PORT_PRESENT;
            case 3000:
                return HubbleAnalyticsErrorCode.NEO_P2P_DNS_ISSUE;
            case 3001:
                return HubbleAnalyticsErrorCode.NEO_P2P_CLIENT_TIMEOUT;
            case 3002://host timeout
                return HubbleAnalyticsErrorCode.NEO_P2P_HOST_TIMEOUT;
            case 1005:
                return HubbleAnalyticsErrorCode.NEO_P2P_FAILED_TO_COMMUNICATE_SERVER;
            case 1003:
                return HubbleAnalyticsErrorCode.NEO_P2P_SID_CONFLICT;
            // The negative raw codes map to the password errors: -3 becomes 1002 and -1 becomes
            // 1001.
            case -3:
                return HubbleAnalyticsErrorCode.NEO_P2P_INCORRECT_PASSWORD;
            // Both 5000 and 1098 are reported as connection lost (1098). This 5000 is a raw
            // callback code, not DEVICE_OTA_FW_DOWNLOAD_FAILED.
            case 5000:
            case 1098:
                return HubbleAnalyticsErrorCode.NEO_P2P_CONNECTION_LOST;
            // Zero means no error and must pass through as 0, not fall into unknown.
            case 0:
                return HubbleAnalyticsErrorCode.NO_ERROR_CODE;
            case -1:
                return HubbleAnalyticsErrorCode.NEO_P2P_HOST_PASSWORD_ERROR;
            default:
                // Any unlisted code becomes 1099, including the 1090 to 1093 channel status
                // values.
                return HubbleAnalyticsErrorCode.NEO_P2P_UNKNOWN;

        }
    }



}
