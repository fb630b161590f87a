/*
 * Defines the action codes and labels attached to analytics events: int codes grouped by numeric
 * range, short string labels, and three static helpers that turn runtime values into those labels.
 * getAnalyticsConnectType reads the active network from the system ConnectivityManager and returns
 * a connectivity code. getZenviVioModeMessage maps a numeric connect type to a two-letter Neo
 * mode, and getAnalyticsStreamingMode turns a raw stream-mode string into one of the
 * STREAMING_MODE codes. The helpers keep no state and never return null, falling back to an
 * unknown code on absent or unmatched input.
 */
package com.jalbebex.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class HubbleAnalyticsEventActionCode {
    /**
     * Analytics sign-up and sign-in constants
     */
    public final static int SIGNUP_VIA_EMAIL = 1201;
    /**
     * Sign-in codes share the 12xx range with the sign-up code, 1201.
     */
    public final static int SIGNIN_USER_NAME = 1210;
    public final static int SIGNIN_USER_EMAIL = 1211;

    /**
     * Generic outcome flags, with 0 for failure and 1 for success.
     */
    public final static int FAIL = 0;
    public final static int SUCCESS = 1;

    /**
     * Local and Remote
     */
    public static final String STREAMING_MODE_LOCAL = "L";
    /**
     * Every NEO streaming code starts with "O" and both P2P codes start with "P".
     * STREAMING_UNKNOWN has the same value "UN" as CONNECTIVITY_UNKNOWN, so a bare "UN" does not
     * say which lookup failed.
     */
    public static final String STREAMING_MODE_REMOTE = "R";
    public static final String STREAMING_MODE_P2P_LOCAL = "PL";
    public static final String STREAMING_MODE_P2P_REMOTE = "PR";
    public static final String STREAMING_MODE_NEO_LOCAL = "OL";
    public static final String STREAMING_MODE_NEO_REMOTE = "OR";
    public static final String STREAMING_MODE_NEO_TCP_REMOTE = "OT";
    public static final String STREAMING_MODE_NEO_UDO_REMOTE = "OD";
    public static final String STREAMING_MODE_NEO_UNKNOWN = "OU";
    public static final String STREAMING_UNKNOWN = "UN";
    /**
     * Unlike the two-letter streaming codes, this value is a lowercase snake-case label.
     */
    public static final String NEO_OFFLINE = "neo_offline";

    /**
     * Connection Type
     */
    public static final String CONNECTIVITY_3G = "3G";
    /**
     * These are the only values getAnalyticsConnectType returns.
     */
    public static final String CONNECTIVITY_4G = "4G";
    public static final String CONNECTIVITY_2G = "2G";
    public static final String CONNECTIVITY_WIFI = "WF";
    public static final String CONNECTIVITY_UNKNOWN = "UN";

    /**
     * Privacy link was clicked during signup.
     */
    public static final String SIGNUP_PRIVACY_LINK_CLICKED = "signup_privacy_link_clicked";

    public static final String SIGNIN_ACCOUNT_BLOCKED = "account_blocked";

    /**
     * DS "view event" notifications
     */
    public static final String DS_EVENT_SHARE = "ds_event_share";
    public static final String DS_EVENT_DOWNLOAD = "ds_event_download";

    /**
     * Event list delete, download, share and playback
     */
    public static final String EVENT_DELETE = "event_delete";
    public static final String EVENT_DELETE_ALL = "event_delete_all";
    public static final String EVENT_DOWNLOAD = "event_download";
    public static final String EVENT_SHARE = "event_share";
    public static final String EVENT_PLAYBACK = "event_playback";

    /**
     * Device usage types
     */
    public static final String BABY_DEVICE = "baby";
    /**
     * Usage type values are lowercase single words.
     */
    public static final String INDOOR_DEVICE = "indoor";
    public static final String OUTDOOR_DEVICE = "outdoor";
    public static final String PET_DEVICE = "pet";
    public static final String OTHER_DEVICE = "other";

    /**
     * PIP mode activated
     */
    public static final String ENTER_PIP_MODE = "pip_mode_active";


    /**
     * Subscription and free trial feedback
     */

    public final static int SUBSCRIPTION_FREE_TRIAL_ENABLE_DIALOG_FEEDBACK = 2000;
    /**
     * The codes are not declared in numeric order (2005 comes before 2004, and 2007 before 2006),
     * so pick a new code by value; the next free one is 2008.
     */
    public final static int SUBSCRIPTION_FREE_TRIAL_EXPIRE_DIALOG_FEEDBACK = 2001;
    public final static int SUBSCRIPTION_DAILY_SUMMARY_ENABLED = 2002;
    public final static int SUBSCRIPTION_APP_RATING = 2003;
    public final static int SUBSCRIPTION_ACTIVE_FREE_TRIAL = 2005;
    public final static int SUBSCRIPTION_DAILY_SUMMARY_VIEWED = 2004;
    public final static int SUBSCRIPTION_CHANGE_PLAN = 2007;
    public final static int SUBSCRIPTION_ENABLE_PLAN = 2006;


    /**
     * Subscription plan
     */
    public static final String SUBSCRIPTION_AUTO_UPGRADE_PLAN = "show_auto_upgrade_plan";
    public static final String SUBSCRIPTION_MANUAL_UPGRADE_PLAN = "show_manual_upgrade_plan";
    public static final String SUBSCRIPTION_VIEW_UPGRADE_PLAN = "show_view_upgrade_plan";

    /**
     * App rating Dialog
     */

    public static final String APP_RATING_PLAY_STORE_REVIEW_DONE = "Review_Done";
    /**
     * The rating outcomes and improvement choices use capitalized words joined by underscores,
     * unlike the lowercase labels elsewhere.
     */
    public static final String APP_RATING_NO_THANKS = "No_Thanks";
    public static final String APP_RATING_IGNORED = "Ignored";

    public static final String APP_RATING_IMPROVE_VIDEO_QUALITY = "Improve_Quality";
    public static final String APP_RATING_IMPROVE_VIDEO_CONTENT = "Improve_Content";
    public static final String APP_RATING_IMPROVE_VIDEO_DURATION = "Improve_Duration";


    /**
     * Device Setup
     */
    public static final String SHOW_OTA_DURING_DEVICE_SETUP = "show_ota_setup";
    public static final String SKIP_OTA_DURING_DEVICE_SETUP = "skip_ota_setup";
    public static final String DEVICE_SETUP_FAILED_TO_SEARCH_DEVICE = "setup_fail_detect_device";
    /**
     * Records where device setup was started from, as 1300 for setup, 1301 for the view finder and
     * 1302 for settings.
     */
    public static final int DEVICE_SETUP_FROM_SETUP = 1300;
    public static final int DEVICE_SETUP_FROM_VIEW_FINDER = 1301;
    public static final int DEVICE_SETUP_FROM_SETTINGS = 1302;

    /**
     * DASHBOARD
     */
    public static final String DASHBOARD_MANAGE_PLAN_CLICK = "db_manage_plan_click";
    public static final String DASHBOARD_ADD_CAMERA = "add_camera";
    public static final String DASHBOARD_CAMERA_LIST_ADD_FOCUS_TAG = "add_tag";
    public static final String DASHBOARD_LOGOUT = "db_logout";
    /**
     * Dashboard more item selected
     */
    public static final String DASHBOARD_CHANGE_PROFILE = "db_change_profile";
    public static final String DASHBOARD_CHANGE_PASSWORD = "db_change_pwd";
    public static final String DASHBOARD_MANAGE_PRIVACY_CLICK = "db_privacy_click";
    public static final String DASHBOARD_MANAGE_SUPPORT_CLICK = "db_support_click";
    public static final String DASHBOARD_QUICK_SETUP = "db_quick_setup";

    /**
     * Privacy mode enables from Dashboard
     */
    public static final String DASHBOARD_PRIVACY_MODE_ENABLED = "db_privacy_enabled";
    public static final String DASHBOARD_PRIVACY_MODE_DISABLED = "db_privacy_disabled";


    /**
     * DEVICE SETTINGS SCREEN
     */
    public final static int DEVICE_SETTINGS_BRIGHTNESS_CHANGE_SUCCESS = 3000;
    /**
     * The settings codes run without gaps from 3000 to 3030, mostly as success and fail pairs, so
     * the next free code is 3031.
     */
    public final static int DEVICE_SETTINGS_BRIGHTNESS_CHANGE_FAIL = 3001;
    public final static int DEVICE_SETTINGS_CHANGE_MOTION_DETECTION_SUCCESS = 3002;
    public final static int DEVICE_SETTINGS_CHANGE_MOTION_DETECTION_FAIL = 3003;
    public final static int DEVICE_SETTINGS_CHANGE_MOTION_SENSITIVITY_SUCCESS = 3004;
    public final static int DEVICE_SETTINGS_CHANGE_MOTION_SENSITIVITY_FAIL = 3005;
    public final static int DEVICE_SETTINGS_SOUND_DETECTION_CHANGED_SUCCESS = 3006;
    public final static int DEVICE_SETTINGS_SOUND_DETECTION_CHANGED_FAIL = 3007;
    public final static int DEVICE_SETTINGS_SOUND_SENSITIVITY_CHANGED_SUCCESS = 3008;
    public final static int DEVICE_SETTINGS_SOUND_SENSITIVITY_CHANGED_FAIL = 3009;
    public final static int DEVICE_SETTINGS_TEMPERATURE_CHANGE_SUCCESS = 3010;
    public final static int DEVICE_SETTINGS_TEMPERATURE_CHANGE_FAIL = 3011;
    public final static int DEVICE_SETTINGS_TEMPERATURE_DETECTION_CHANGE_SUCCESS = 3012;
    public final static int DEVICE_SETTINGS_TEMPERATURE_DETECTION_CHANGE_FAIL = 3013;
    public final static int DEVICE_SETTINGS_VOLUME_CHANGE_SUCCESS = 3014;
    public final static int DEVICE_SETTINGS_VOLUME_CHANGE_FAIL = 3015;
    public final static int DEVICE_SETTINGS_NOTIFICATION_CHANGE = 3016;
    public final static int DEVICE_SETTINGS_BACKGROUND_MONITOR_CHANGE = 3017;
    public final static int DEVICE_SETTINGS_TEMPERATURE_CHANGE_FORMAT = 3018;
    public final static int DEVICE_SETTINGS_OFF_RECORDING_SUCCESS = 3019;
    public final static int DEVICE_SETTINGS_OFF_RECORDING_CHANGE_FAIL = 3020;
    public final static int DEVICE_SETTINGS_STORAGE_MODE_CLOUD_SUCCESS = 3021;
    public final static int DEVICE_SETTINGS_STORAGE_MODE_CLOUD_CHANGE_FAIL = 3022;
    public final static int DEVICE_SETTINGS_STORAGE_MODE_SDCARD_SUCCESS = 3023;
    public final static int DEVICE_SETTINGS_STORAGE_MODE_SDCARD_CHANGE_FAIL = 3024;
    public final static int DEVICE_SETTINGS_REMOVE_CAMERA_SUCCESS = 3025;
    public final static int DEVICE_SETTINGS_REMOVE_CAMERA_FAIL = 3026;
    public final static int DEVICE_SETTINGS_DND = 3027;
    public final static int APP_SETTING_SEND_LOG = 3028;
    public final static int DEVICE_SETTINGS_FIRMWARE_VERSION_CLICK = 3029;
    public final static int GEO_FENCE_EVENT = 3030;

    /**
     * Connection types
     */
    private static final int TYPE_LAN = 1;
    /**
     * The connect types are powers of two, but getZenviVioModeMessage matches only exact single
     * values, so a combined value such as 3 (LAN plus TCP) maps to "OU".
     */
    private static final int TYPE_TCP = 2;
    private static final int TYPE_UDP = 4;
    private static final int TYPE_RELAY = 8;
    /**
     * These private labels have the same values as the public STREAMING_MODE_NEO_* constants, so
     * getZenviVioModeMessage results compare equal to those constants.
     */
    private static final String ZENVIVIO_LOCAL = "OL";
    private static final String ZENVIVIO_REMOTE = "OR";
    private static final String ZENVIVIO_TCP = "OT";
    private static final String ZENVIVIO_UDP = "OD";
    private static final String ORBWEN_UNKNOWN = "OU";

    /**
     * VIEW FINDER
     */
    public static final String VIEW_FINDER_SWITCH_CAMERA_CLICKED = "vf_switch_cam_click";
    public static final String VIEW_FINDER_ZOOM_CLICKED = "vf_zoom_click";
    public static final String VIEW_FINDER_CAMERA_SETTING_CLICKED = "vf_cam_setting_click";
    public static final String VIEW_FINDER_TALK_BACK_CLICKED = "vf_talkback_click";
    public static final String VIEW_FINDER_EVENT_HISTORY_CLICKED = "vf_event_history_click";
    public static final String VIEW_FINDER_DAILY_SUMMARY_CLICKED = "vf_daily_summary_click";

    /**
     * Growth reminder actions, covering the reminder itself, its post and its view.
     */
    public static final String BABY_TRACKER_GROWTH_REMINDER_EVENT = "growth_reminder_event";
    public static final String BABY_TRACKER_GROWTH_REMINDER_POST_EVENT = "growth_reminder_post_event";
    public static final String BABY_TRACKER_GROWTH_REMINDER_EVENT_VIEW = "growth_reminder_view_event";



    /**
     * Classifies the active network as "WF", "4G", "3G", "2G" or "UN". A null context, a missing
     * ConnectivityManager, or no network that is connected or connecting all give "UN".
     */
    public static String getAnalyticsConnectType(Context context) {
        if (context == null) {
            return CONNECTIVITY_UNKNOWN;
        }

        String connection = CONNECTIVITY_UNKNOWN;
        // The service is fetched through the application context rather than the caller's context.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                // Network types other than Wi-Fi and mobile, such as Ethernet, go to the default
                // branch and give "UN".
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI: {
                        // Wi-Fi breaks out of the switch instead of returning, and reaches the
                        // final return with "WF".
                        connection = CONNECTIVITY_WIFI;
                        break;

                    }
                    // Every path in this case returns, so control never falls through into the
                    // default branch.
                    case ConnectivityManager.TYPE_MOBILE: {
                        switch (info.getSubtype()) {
                            // LTE is the only subtype that maps to "4G".
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return CONNECTIVITY_4G;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return CONNECTIVITY_2G;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return CONNECTIVITY_3G;
                            default:
                                // Subtypes that are not listed are matched by name, ignoring case,
                                // so "wcdma" gives "3G". Any other unlisted subtype, such as
                                // NETWORK_TYPE_NR, gives "UN".
                                if (info.getSubtypeName().equalsIgnoreCase("TD-SCDMA")
                                        || info.getSubtypeName().equalsIgnoreCase("WCDMA")
                                        || info.getSubtypeName().equalsIgnoreCase("CDMA2000")) {
                                    return CONNECTIVITY_3G;
                                } else {
                                    return connection;
                                }
                        }

                    }
                    default:
                        return connection;

                }
            }

        }
        // This line is reached only for a missing manager, no usable network, or Wi-Fi.
        return connection;
    }

    /**
     * Example: 4 (UDP) gives "OD", 8 (relay) gives "OR", and 0 or any unlisted value gives "OU".
     */
    public static String getZenviVioModeMessage(int connectType) {
        String connectMsg;
        switch (connectType) {
            case HubbleAnalyticsEventActionCode.TYPE_LAN:
                connectMsg = HubbleAnalyticsEventActionCode.ZENVIVIO_LOCAL;
                break;

            case HubbleAnalyticsEventActionCode.TYPE_UDP:
                connectMsg = HubbleAnalyticsEventActionCode.ZENVIVIO_UDP;
                break;
            case HubbleAnalyticsEventActionCode.TYPE_TCP:
                connectMsg = HubbleAnalyticsEventActionCode.ZENVIVIO_TCP;
                break;
            case HubbleAnalyticsEventActionCode.TYPE_RELAY:
                connectMsg = HubbleAnalyticsEventActionCode.ZENVIVIO_REMOTE;
                break;
            default:
                connectMsg = HubbleAnalyticsEventActionCode.ORBWEN_UNKNOWN;
        }
        return connectMsg;
    }


    // maps a raw stream mode to its analytics value
    public static String getAnalyticsStreamingMode(String streamMode) {
        // Starts as "UN", which is returned for null or unmatched input. Matching is exact and
        // case-sensitive: "pr" gives "UN" while "PR" gives "PR".
        String analyticsstreamMode = STREAMING_UNKNOWN;
        if (streamMode == null) {
            return analyticsstreamMode;
        }
        switch (streamMode) {
            // Each Neo mode accepts a lowercase "o" form as well, so "oT" and "OT" both give "OT".
            // The P2P and plain L/R modes have no such alternate form.
            case "oL":
            case "OL":
                analyticsstreamMode = STREAMING_MODE_NEO_LOCAL;
                break;
            case "PL":
                analyticsstreamMode = STREAMING_MODE_P2P_LOCAL;
                break;
            case "L":
                analyticsstreamMode = STREAMING_MODE_LOCAL;
                break;
            case "oR":
            case "OR":
                analyticsstreamMode = STREAMING_MODE_NEO_REMOTE;
                break;
            case "R":
                analyticsstreamMode = STREAMING_MODE_REMOTE;
                break;
            case "oD":
            case "OD":
                analyticsstreamMode = STREAMING_MODE_NEO_UDO_REMOTE;
                break;
            case "oT":
            case "OT":
                analyticsstreamMode = STREAMING_MODE_NEO_TCP_REMOTE;
                break;
            case "oU":
            case "OU":
                analyticsstreamMode = STREAMING_MODE_NEO_UNKNOWN;
                break;
            case "PR":
                analyticsstreamMode = STREAMING_MODE_P2P_REMOTE;
                break;
            // An unmatched mode leaves the "UN" default in place.
            default:
                break;
        }
        return analyticsstreamMode;
    }
}
