/*
 * Defines a flat set of public string constants and nothing else: there are no methods, no mutable
 * state and no required order of calls. Each field is a static final String set from a literal, so
 * it is a compile-time constant that other classes read as AppEvents.NAME and that Java copies
 * into each class using it; a changed value only reaches classes that are recompiled. Values come
 * in a few shapes: plain words, "name : state" pairs, slash-separated paths, and fragments that
 * start or end with an underscore or space so they can be joined to other text. A few pairs of
 * fields hold identical text, and many similar-looking names hold different text, so the literal,
 * not the field name, decides what a caller gets.
 */
package com.util;

/**
 * The class declares no constructor, so Java supplies a public no-argument one; an instance would
 * carry no state, because every member is static and is reached through the class name.
 */
public class AppEvents {

    /**
     * Plain lowercase words: String.equals is case-sensitive, so "Success" or "SUCCESS" does not
     * match these. OFF_SUCCESS, SDCARD_FAILURE and similar fields below repeat these words inside
     * their own literals rather than referring to these fields, so editing SUCCESS leaves them
     * unchanged.
     */
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    /**
     * NEW_FIRMWARE_AVAILABLE and CAMERA_NEW_FW_AVAILABLE further down hold different text
     * ("newFirmwareAvailable" versus "camera_new_firmware_available"), so picking one field over
     * the other changes the string a caller receives.
     */
    public static final String NEW_FIRMWARE_AVAILABLE = "newFirmwareAvailable";
    public static final String VIDEO_STORAGE_MODE = "videoStorageMode";
    /**
     * Neighbouring fields mix snake_case and camelCase values, for example "sound_detection"
     * beside "motionDetection"; the value cannot be worked out from the field name, so read the
     * literal before comparing against it.
     */
    public static final String SOUND_DETECTION = "sound_detection";
    public static final String MOTION_DETECTION = "motionDetection";
    public static final String TEMPARATURE_DETECTION = "temparature_detection";
    public static final String NIGHTVISION = "nightVision";
    public static final String MOTIONSENSITIVITY = "motionSensitivity";
    public static final String TIMEFORMAT24 = "timeFormat24";
    /**
     * MAX_TEMP, MIN_TEMP and TIMEZONE begin with a capital letter, and TIMEZONE ("TimeZone") is a
     * different string from TIME_ZONE ("time_zone") further down.
     */
    public static final String MAX_TEMP = "MaxTemp";
    public static final String MIN_TEMP = "MinTemp";
    public static final String TIMEZONE = "TimeZone";
    /**
     * Stand-alone state words. The "X : enabled" and "X : disabled" literals below embed the same
     * words but do not reference these fields, so these values and theirs can drift apart if only
     * one is edited.
     */
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    public static final String FAILED = "failed";
    public static final String INTERRUPTED = "interrupted";
    public static final String CANCELLED = "cancelled";
    public static final String HIGH_TEMPARATURE = "highTemparature";
    public static final String LOW_TEMPARATURE = "lowTemparature";
    public static final String SWITCH_CAMERA = "switchCamera";
    /**
     * Distinct from CAMERA_NAME_CHANGE_SUCCESS and CAMERA_NAME_CHANGE_FAILURE further down, which
     * use snake_case; the two pairs never compare equal.
     */
    public static final String CAMERANAME_CHANGE_SUCCESS = "cameraNameChangedSuccess";
    public static final String CAMERANAME_CHANGE_FAILURE = "cameraNameChangedFailure";
    public static final String CAMERA_MODEL_ID = "cameraModelID";
    public static final String STATUS = "status";
    /**
     * The value joins a camelCase word and a snake_case suffix with an underscore; the matching
     * disable value differs only in the last word.
     */
    public static final String ON_MIC_ENABLE = "onMic_enable";
    public static final String ON_MIC_DISABLE = "onMic_disable";
    /**
     * Starts a run of "key : state" literals that continues through BLINK_LED_DISABLED. Each has a
     * space, a colon and a space between the parts, so splitting "ceilingMount : enabled" on " : "
     * gives the two parts "ceilingMount" and "enabled".
     */
    public static final String CEILINGMOUNT_ENABLED = "ceilingMount : enabled";
    public static final String CEILINGMOUNT_DISABLED = "ceilingMount : disabled";
    public static final String MOTIONDETECTION_ENABLED = "MotionDetection : enabled";
    public static final String MOTIONDETECTION_DISABLED = "MotionDetection : disabled";
    /**
     * Night vision has three states here (On, Off, Auto), written with capitals, unlike the
     * lowercase enabled and disabled states in the same run.
     */
    public static final String NIGHTVISION_ON = "NightVision : On";
    public static final String NIGHTVISION_OFF = "NightVision : Off";
    public static final String NIGHTVISION_AUTO = "NightVision : Auto";
    /**
     * Success and failure are paired under the keys "Off" and "Sdcard" in the same "key : state"
     * form as the lines above.
     */
    public static final String OFF_SUCCESS = "Off : success";
    public static final String OFF_FAILURE = "Off : failure";
    public static final String SDCARD_SUCCESS = "Sdcard : success";
    public static final String SDCARD_FAILURE = "Sdcard : failure";
    /**
     * OVERLAY_DATE_ENABLED, OVERLAY_DATE_ON and OVERLAY_ENABLED are three separate strings with no
     * shared value, so compare against the exact field that was used to produce the text.
     */
    public static final String OVERLAY_DATE_ENABLED = "overlay_date : enabled";
    public static final String OVERLAY_DATE_DISABLED = "overlay_date : disabled";
    public static final String BLINK_LED_ENABLED = "BlinkLed : enabled";
    public static final String BLINK_LED_DISABLED = "BlinkLed : disabled";
    /**
     * Ends with " : " including a trailing space, so a level can be appended directly:
     * MOTION_SENSITIVITY + 3 gives "motion_sensitivity : 3". Java converts the int through
     * String.valueOf; if the appended operand is itself a constant, the whole expression is a
     * compile-time constant and is interned.
     */
    public static final String MOTION_SENSITIVITY = "motion_sensitivity : ";
    public static final String VIEW_FINDER = "viewfinder";
    public static final String CAMERASTREAMING = "camera_streaming";
    public static final String LULLABY_STARTED = "lullabyStarted";
    public static final String LULLABY_FAILED = "lullabyFailed";
    public static final String LOGOUT = "logout";
    public static final String CHANGEPASSWORD = "change_password";
    public static final String DEVICE_LIST_LOADING_TIME = "DeviceListLoadingtime";
    /**
     * The literal ends with a space, so "Uno_Dashboard".equals(DASHBOARD) is false, while
     * DASHBOARD.trim() would match it. A startsWith("Uno_") test still selects it along with the
     * other "Uno_" values.
     */
    public static final String DASHBOARD = "Uno_Dashboard ";
    /**
     * camelCase enable and disable pairs; these are separate strings from the "MotionDetection :
     * enabled" forms above and from the "motion_detection_on" forms below.
     */
    public static final String MOTION_DETECTION_ENABLED = "motionDetectionEnabled";
    public static final String MOTION_DETECTION_DISABLED = "motionDetectionDisabled";
    public static final String SOUND_DETECTION_ENABLED = "soundDetectionEnabled";
    public static final String SOUND_DETECTION_DISABLED = "soundDetectionDisabled";
    public static final String TEMPARATURE_DETECTION_ENABLED = "temparatureDetectionEnabled";
    public static final String TEMPARATURE_DETECTION_DISABLED = "temparatureDetectionDisabled";
    /**
     * Success and failure results come in pairs that differ only in the last word, so a caller
     * picks one field or the other per outcome; SOUND_SENSITIVITY_VALUE has no such partner.
     */
    public static final String MOTION_SENSITIVITY_SUCCESS = "motionSensitivitySuccess";
    public static final String MOTION_SENSITIVITY_FAILURE = "motionSensitivityFailure";
    public static final String SOUND_SENSITIVITY_SUCCESS = "soundSensitivitySuccess";
    public static final String SOUND_SENSITIVITY_FAILURE = "soundSensitivityFailure";
    public static final String SOUND_SENSITIVITY_VALUE = "soundSensitivityValue";
    public static final String CEILING_ENABLED = "ceilingEnabled";
    public static final String CEILING_DISABLED = "ceilingdisabled";
    /**
     * These two values contain spaces and read as phrases rather than identifiers, as
     * CAMERA_DISCONNECTED and the verification-code fields further down also do; code that splits
     * or tokenises on spaces would break them apart.
     */
    public static final String P2P_HANDSHAKE_FAILED = "P2P handshake failed";
    public static final String P2P_CREAT_SESSION_FAILED = "Create p2p session failed";
    public static final String STREAM_SUCCESS = "streamSuccess";
    public static final String STREAMING_FAILED = "streamingFailed";
    /**
     * Starts with a capital letter, unlike the streamSuccess and streamingFailed values just above
     * it.
     */
    public static final String UNEXPECTED_STREAM_END = "UnexpectedStreamEnd";
    /**
     * snake_case on and off pairs; OVERLAY_DATE (further down) + "_on" equals OVERLAY_DATE_ON's
     * text, and the same holds for "_off", but the concatenation builds a new String at run time
     * unless both parts are constants.
     */
    public static final String OVERLAY_DATE_ON = "overlay_date_on";
    public static final String OVERLAY_DATE_OFF = "overlay_date_off";
    public static final String BLINK_LED_ON = "blink_led_on";
    public static final String BLINK_LED_OFF = "blink_led_off";
    public static final String CEILING_MOUNT_ON = "ceiling_mount_on";
    public static final String CEILING_MOUNT_OFF = "ceiling_mount_off";
    /**
     * Ends with an underscore, so MOTION_SENSITIVITY_VALUE + 2 gives "motion_sensitivity_2";
     * compare with MOTION_SENSITIVITY, which uses " : " as its separator instead.
     */
    public static final String MOTION_SENSITIVITY_VALUE = "motion_sensitivity_";
    /**
     * Night vision states are spelt three ways in this class: "nightVisionON" here,
     * "night_vision_on" in NIGHT_VISIONON and "NightVision : On" in NIGHTVISION_ON; none of them
     * equals another.
     */
    public static final String NIGHT_VISION_ON = "nightVisionON";
    public static final String NIGHT_VISION_OFF = "nightVisionOFF";
    public static final String NIGHT_VISION_AUTO = "nightVisionAuto";
    /**
     * BRIGHTNESSVALUE ("brightnessValue") and BRIGHTNESS_VALUE ("brightness_value") further down
     * differ; VOLUME_LEVEL and VOLUME_VALUE differ in the same way.
     */
    public static final String BRIGHTNESSVALUE = "brightnessValue";
    public static final String VOLUME_LEVEL = "volumeLevel";
    public static final String SENSITIVITY_VALUE = "sensitivityValue";
    public static final String CEILING_MOUNT_STATUS = "ceiling_mount_status";
    public static final String DEVICE_NOTIFICATION_ON = "device_notification_on";
    public static final String DEVICE_NOTIFICATION_OFF = "device_notification_off";
    public static final String MOTION_DETECTION_ON = "motion_detection_on";
    public static final String MOTION_DETECTION_OFF = "motion_detection_off";
    /**
     * These three values repeat in snake_case the on, off and auto states of the camelCase
     * NIGHT_VISION_* fields above.
     */
    public static final String NIGHT_VISIONON = "night_vision_on";
    public static final String NIGHT_VISIONOFF = "night_vision_off";
    public static final String NIGHT_VISIONAUTO = "night_vision_auto";
    public static final String SOUND_SENSITIVITY_CHANGE_SUCCESS = "sound_sensitivity_change_success";
    public static final String SOUND_SENSITIVITY_CHANGE_FAILURE = "sound_sensitivity_change_failure";
    public static final String MOTION_SENSITIVITY_CHANGE = "motion_sensitivity_change";
    /**
     * Each value has three slash-separated parts: split("/") on PS_STREAMING_FAILED gives "PS",
     * "Streaming" and "Failed". The first part varies across the five pairs, the middle part is
     * always "Streaming", and each pair differs only in a last part of Success or Failed.
     */
    public static final String PR_STREAMING_SUCCESS = "PR/Streaming/Success";
    public static final String PR_STREAMING_FAILED = "PR/Streaming/Failed";
    public static final String R_STREAMING_SUCCESS = "R/Streaming/Success";
    public static final String R_STREAMING_FAILED = "R/Streaming/Failed";
    public static final String PS_STREAMING_SUCCESS = "PS/Streaming/Success";
    public static final String PS_STREAMING_FAILED = "PS/Streaming/Failed";
    public static final String PL_STREAMING_SUCCESS = "PL/Streaming/Success";
    public static final String PL_STREAMING_FAILED = "PL/Streaming/Failed";
    public static final String L_STREAMING_SUCCESS = "L/Streaming/Success";
    public static final String L_STREAMING_FAILED = "L/Streaming/Failed";
    /**
     * Values here start with "as_". AS_BG_MONITORING below + "_enabled" is a constant expression
     * equal to AS_BG_MONITORING_ENABLED's text, and because both are interned, == between the two
     * is also true.
     */
    public static final String AS_BG_MONITORING_ENABLED = "as_background_monitoring_enabled";
    public static final String AS_BG_MONITORING_DISABLED = "as_background_monitoring_disabled";
    public static final String AS_NOTIFICATION_SOUND_ENABLED = "as_notification_sound_enabled";
    public static final String AS_NOTIFICATION_SOUND_DISABLED = "as_notification_sound_disabled";
    public static final String AS_NOTIFICATION_VIBRATE_ENABLED = "as_notification_vibrate_enabled";
    public static final String AS_NOTIFICATION_VIBRATE_DISABLED = "as_notification_vibrate_disabled";
    /**
     * snake_case partners of VOLUME_LEVEL and BRIGHTNESSVALUE; a caller that switches between the
     * two spellings changes the emitted text.
     */
    public static final String VOLUME_VALUE = "volume_value";
    public static final String BRIGHTNESS_VALUE = "brightness_value";
    public static final String EVENT_SUMMARY = "event_summary";
    public static final String AS_BG_MONITORING = "as_background_monitoring";
    public static final String VF_PRIVACY_MODE = "videoView_privacy_mode";
    /**
     * One of several "Uno_" values together with DASHBOARD, USER_LOGIN, APP_SETTINGS,
     * CAMERA_DETAIL, EVENT_HISTORY, SETTINGS and the tab names; a startsWith("Uno_") test selects
     * all of them.
     */
    public static final String APP_VERSION = "Uno_AppVersion";
    public static final String ACCOUNT_MANAGEMENT = "Uno_account_management";
    public static final String CAMERA_SETTING = "Uno_Camera_Settings";
    public static final String GENERAL_SETTING = "Uno_General_Settings";
    public static final String APPLOGOUT = "appLogout";
    public static final String BLINK_LED = "blink_led";
    /**
     * The base and its variants use different styles: "cameraTempFormat" + "_f" gives
     * "cameraTempFormat_f", which does not equal CAMERA_TEMP_FORMAT_F ("camera_temp_format_f"), so
     * the variants cannot be built from the base.
     */
    public static final String CAMERA_TEMP_FORMAT = "cameraTempFormat";
    public static final String CAMERA_TEMP_FORMAT_F = "camera_temp_format_f";
    public static final String CAMERA_TEMP_FORMAT_C = "camera_temp_format_c";
    /**
     * These camelCase results are separate strings from the CHANGE_TEMP_MIN_* and
     * CHANGE_TEMP_MAX_* snake_case fields further down.
     */
    public static final String CHANGETEMPMINSUCCESS = "changeTempMinSuccess";
    public static final String CHANGETEMPMINFAILURE = "changeTempMinFailure";
    public static final String CHANGETEMPMAXSUCCESS = "changeTempMaxSuccess";
    public static final String CHANGETEMP_MAXFAILURE = "changeTempMaxFailure";
    public static final String OVERLAY_DATE = "overlay_date";
    /**
     * TIMEFORMAT12 ("timeFormat12") and TIME_FORMAT_12 ("timeFormat_12") differ by one underscore,
     * as TIMEFORMAT24 and TIME_FORMAT_24 do.
     */
    public static final String TIMEFORMAT12 = "timeFormat12";
    public static final String TEMP_CELSIUS = "temp_Celsius";
    public static final String TEMP_FORENHEIT = "temp_forenheit";
    /**
     * The base uses a lowercase f ("viewfinderMute") while the variants use a capital F
     * ("viewFinderMute_ON"), so VIEW_FINDER_MUTE + "_ON" does not equal VIEW_FINDER_MUTE_ON;
     * equalsIgnoreCase would match them. The HD fields below follow the same pattern.
     */
    public static final String VIEW_FINDER_MUTE = "viewfinderMute";
    public static final String VIEW_FINDER_MUTE_ON = "viewFinderMute_ON";
    public static final String VIEW_FINDER_MUTE_OFF = "viewFinderMute_OFF";
    public static final String VIEW_FINDER_HD = "viewfinderHD";
    public static final String VIEW_FINDER_HD_ON = "viewFinderHD_ON";
    public static final String VIEW_FINDER_HD_OFF = "viewFinderHD_OFF";
    /**
     * VIDEO_STORAGE_MODE_CHANGE_TO ends in "_change_to", while the three target variants end in
     * "_changeTo..." with no underscore, so appending a target to the base does not produce a
     * variant's text.
     */
    public static final String VIDEO_STORAGE_MODE_CHANGETOCLOUD = "video_storage_mode_changeToCloud";
    public static final String VIDEO_STORAGE_MODE_CHANGETO_OFF = "video_storage_mode_changeToOff";
    public static final String VIDEO_STORAGE_MODE_CHANGE_TO = "video_storage_mode_change_to";
    public static final String VIDEO_STORAGE_MODE_CHANGE_TO_SDCARD = "video_storage_mode_changeToSdcard";
    public static final String VIDEO_STORAGE_MODE_SDCARD_FULL = "video_storage_mode_sdcardFull";
    public static final String VIDEO_STORAGE_OFF = "videoStorageOff";
    public static final String VIDEO_STORAGE_ONSDCARD = "videoStorageOnSdcard";
    /**
     * SD_CARD_FULL ("sdCardFull") is a separate string from VIDEO_STORAGE_MODE_SDCARD_FULL just
     * above it.
     */
    public static final String SD_CARD_FULL = "sdCardFull";
    public static final String PRIVACY_LINK = "privacyLink";
    public static final String SUPPORT_LINK = "supportLink";
    /**
     * Login, logout and registration time keys use three different styles, and REG_TIME
     * ("RegTime") is a separate string from REGISTRATION_TIME ("RegistrationTime").
     */
    public static final String LOGIN_TIME = "LoginTime";
    public static final String LOGOUT_TIME = "logout_time";
    public static final String REGISTRATION_TIME = "RegistrationTime";
    public static final String TIME_ZONE = "time_zone";
    public static final String TIME_FORMAT_12 = "timeFormat_12";
    public static final String TIME_FORMAT_24 = "timeFormat_24";
    public static final String CAMERA_DISCONNECTED = "Camera disconnected";
    public static final String REG_TIME = "RegTime";
    public static final String DRAWER_MENU = "drawerMenu";
    public static final String USER_LOGIN = "Uno_User_Login";
    public static final String IMAGE_CHANGED = "imageChanged";
    public static final String MISC = "Misc";
    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String CHANGE_PROFILE_PIC = "change_profilepic";
    public static final String AS_SEND_APP_LOGS = "as_send_app_logs";
    public static final String EMAIL_VERIFICATION = "email_verification";
    /**
     * VERIFICATION_ENTERED_IN ends in "in" with no trailing space, so VERIFICATION_ENTERED_IN + 12
     * gives "VerificationCode entered in12"; any appended value needs its own leading space.
     */
    public static final String VERFICATIONCODE_ENTERED = "VerificationCode Entered";
    public static final String VERIFICATION_ENTERED_IN = "VerificationCode entered in";
    public static final String NO_PLAN = "noPlan";
    public static final String MANAGE_PLAN = "managePlan";
    public static final String TEMPARATURE_HIGH = "temparature_high";
    public static final String TEMPARATURE_LOW = "temparature_low";
    public static final String TEMP_DETECTION_SUCCESS = "tempDetectionSuccess";
    public static final String TEMP_DETECTION_FAILURE = "tempDetectionFailure";
    public static final String DAILY_EVENTS = "daily_events";
    public static final String UPGRADE_CANCEL = "upgradeCancel";
    /**
     * UPGRADE_OK and UPGRADE_CANCEL sit between the camera-name fields; field order has no effect
     * on the values.
     */
    public static final String CAMERA_NAME_CHANGE_SUCCESS = "camera_name_change_success";
    public static final String UPGRADE_OK = "upgradeOk";
    public static final String CAMERA_NAME_CHANGE_FAILURE = "camera_name_change_failure";
    /**
     * Holds the same text as EDIT_CAMERA_NAME_CLICKED further down. Both literals are interned, so
     * == between them is true and no receiver can tell which field produced the string.
     */
    public static final String EDIT_CAMERANAME_CLICKED = "edit_cameraName_clicked";
    /**
     * "public final static" means the same in Java as the "public static final" used elsewhere;
     * the different modifier order does not change the fields.
     */
    public final static String APP_SIGNUP = "signup";
    public final static String CAMERA_BUTTON_CLICKED = "camera_button_clicked";
    public final static String TAB_GALLERY_CLICKED = "tab_gallery_clicked";
    public final static String TAB_EVENTS_CLICKED = "tab_events_clicked";
    public final static String TAB_PLANS_CLICKED = "tab_plans_clicked";
    public final static String TAB_CAMERA_CLICKED = "tab_camera_clicked";
    /**
     * The values start with "eventHistory_", so a startsWith("eventHistory_") test also matches
     * EVENT_HISTORY_CALENDER, EVENT_HISTORY_SETTINGS, EH_DELETE and the other eventHistory fields
     * further down.
     */
    public final static String EH_CALENDER_CLICKED = "eventHistory_calender_clicked";
    public final static String EH_SETTINGS_CLICKED = "eventHistory_settings_clicked";
    public final static String EH_SHARE_CLICKED = "eventHistory_share_clicked";
    public final static String EH_DELETE_CLICKED = "eventHistory_delete_clicked";
    public final static String EH_DOWNLOAD_CLICKED = "eventHistory_download_clicked";
    public final static String EH_EVENT_CLICKED = "eventHistory_event_clicked";
    public final static String EH_SWIPE_DELETE = "eventHistory_swipe_delete";
    /**
     * These two literals do not start with "eventHistory_", so prefix tests on that word miss
     * them.
     */
    public final static String SWIPE_TO_DELETE_OK = "swipe_to_delete_ok_clicked";
    public final static String SWIPE_TO_DELETE_CANCEL = "swipe_to_delete_cancel_clicked";
    public final static String CANCEL_CLICKED = "cancel_clicked";
    public final static String OK_CLICKED = "ok_clicked";
    public final static String KNOW_MORE_CLICKED = "know_more_clicked";
    public final static String PRIVACY_POLICY_CLICKED = "privacy_policy_clicked";
    public final static String SUPPORT_CLICKED = "support_clicked";
    /**
     * KNOW_MORE ("know_more"), KNOW_MORE_CLICKED ("know_more_clicked") and KNOW_MORECLICKED
     * ("knowMoreClicked") are three separate strings.
     */
    public final static String KNOW_MORE = "know_more";
    public final static String EH_LOAD_FAILURE = "eventHistory_load_failure";
    public final static String EH_LOAD_TIME = "eventHistory_load_time";
    public final static String EH_LOAD_SUCCESSFUL = "eventHistory_load_successful";
    /**
     * Uppercase NO_ and YES_ markers for five topics: pumping, diaper, feeding, growth and smart
     * zone. Neither form begins with an underscore.
     */
    public final static String NO_PUMPING = "NO_PUMPING";
    public final static String YES_PUMPING = "YES_PUMPING";
    public final static String NO_DIAPER = "NO_DIAPER";
    public final static String YES_DIAPER = "YES_DIAPER";
    public final static String NO_FEEDING = "NO_FEEDING";
    public final static String YES_FEEDING = "YES_FEEDING";
    public final static String NO_GROWTH = "NO_GROWTH";
    public final static String YES_GROWTH = "YES_GROWTH";
    public final static String NO_SMARTZONE = "NO_SMARTZONE";
    public final static String YES_SMARTZONE = "YES_SMARTZONE";
    /**
     * Each of these fragments begins with an underscore, so YES_PUMPING + PUMPING_TIPS gives
     * "YES_PUMPING_PUMPING_TIPS" with no extra separator. The COMMENT fragments also end with an
     * underscore, so text appended after them stays separated from the topic word.
     */
    public final static String PUMPING_QUICK_INPUT = "_PUMPING_QUICK_INPUT";
    public final static String PUMPING_TIPS = "_PUMPING_TIPS";
    public final static String PUMPING_REMINDER = "_PUMPING_REMINDER";
    public final static String PUMPING_ANALYSIS = "_PUMPING_ANALYSIS";
    public final static String PUMPING_COMMENT = "_PUMPING_COMMENT_";
    public final static String DIAPER_QUICK_INPUT = "_DIAPER_QUICK_INPUT";
    public final static String DIAPER_TIPS = "_DIAPER_TIPS";
    public final static String DIAPER_REMINDER = "_DIAPER_REMINDER";
    public final static String DIAPER_ANALYSIS = "_DIAPER_ANALYSIS";
    public final static String DIAPER_COMMENT = "_DIAPER_COMMENT_";
    public final static String FEEDING_QUICK_INPUT = "_FEEDING_QUICK_INPUT";
    public final static String FEEDING_TIPS = "_FEEDING_TIPS";
    public final static String FEEDING_REMINDER = "_FEEDING_REMINDER";
    public final static String FEEDING_ANALYSIS = "_FEEDING_ANALYSIS";
    public final static String FEEDING_COMMENT = "_FEEDING_COMMENT_";
    /**
     * Only the feeding group has a food-option fragment; the other topics share the quick-input,
     * tips, reminder, analysis and comment set.
     */
    public final static String FEEDING_FOOD_OPTION = "_FEEDING_FOOD_OPTION";
    public final static String GROWTH_QUICK_INPUT = "_GROWTH_QUICK_INPUT";
    public final static String GROWTH_TIPS = "_GROWTH_TIPS";
    public final static String GROWTH_REMINDER = "_GROWTH_REMINDER";
    public final static String GROWTH_ANALYSIS = "_GROWTH_ANALYSIS";
    public final static String GROWTH_COMMENT = "_GROWTH_COMMENT_";
    /**
     * The smart-zone fragments use their own subtopics (setup, accuracy, multiple zone support,
     * timing) in place of the quick-input, tips, reminder and analysis set used above.
     */
    public final static String SMARTZONE_SETUP = "_SMARTZONE_SETUP";
    public final static String SMARTZONE_ACCURACY = "_SMARTZONE_ACCURACY";
    public final static String SMARTZONE_MULTIPLE_ZONE_SUPPORT = "_SMARTZONE_MULTIPLE_ZONE_SUPPORT";
    public final static String SMARTZONE_TIMING = "_SMARTZONE_TIMING";
    public final static String SMARTZONE_COMMENT = "_SMARTZONE_COMMENT_";
    /**
     * UNO_CMS_LOADED and UNO_CMS_NOT_LOADED are bare words without the "UNO_CMS" prefix.
     * "NOT_LOADED".contains("LOADED") is true, so telling the two apart needs equals, not contains
     * or endsWith.
     */
    public static final String UNO_CMS = "UNO_CMS";
    public static final String UNO_CMS_LOADED = "LOADED";
    public static final String UNO_CMS_NOT_LOADED = "NOT_LOADED";
    /**
     * OFFER_AVAILABLE, LAUNCH_URL and OFFER_URL end with an underscore so text can be appended;
     * the plan-tab, manage-plan and webpage-close values do not.
     */
    public static final String UNO_CMS_OFFER_AVAILABLE = "UNO_CMS_OFFER_AVAILABLE_";
    public static final String UNO_CMS_LAUNCH_URL = "UNO_CMS_LAUNCH_URL_";
    public static final String UNO_CMS_LAUNCH_PLAN_TAB = "UNO_CMS_LAUNCH_PLAN_TAB";
    public static final String UNO_CMS_LAUNCH_MANAGE_PLAN = "UNO_CMS_LAUNCH_MANAGE_PLAN";
    public static final String UNO_CMS_OFFER_URL = "UNO_CMS_OFFER_URL_";
    public static final String UNO_CMS_WEBPAGE_CLOSE = "UNO_CMS_WEBPAGE_CLOSE";
    /**
     * These lowercase plan values are separate strings from the UNO_AND_ plan values in the ZA_
     * group further down.
     */
    public static final String PLAN_ACTIVATE_FREE_TRAIL_CLICKED = "plan_activate_free_trial_clicked";
    public static final String ENABLE_PAID_PLAN_CLICKED = "enable_paid_plan_clicked";
    public static final String PLAN_REACTIVATE_CLICKED = "plan_reactivate_clicked";
    public static final String PLAN_UNSUBSCRIBE_CLICKED = "plan_unsubscribe_clicked";
    public final static String CHANGE_PLAN_CLICKED = "change_plan_clicked";
    public static final String CHANGE_PASSWORD_CLICKED = "change_password_clicked";
    public final static String TAG_BUTTON_CLICKED = "tag_button_clicked";
    public final static String NIGHT_VISION_MODE = "night_vision_mode";
    public final static String PUSH_TO_TALK = "pushToTalk";
    /**
     * Values here start with "videoView_". VF_VIDEO below + "_clicked" equals VF_VIDEO_CLICKED's
     * text, and the same holds for picture, switch camera and event history, as well as for
     * VF_STREAM + "_successful" and VF_LULLABY + "_started".
     */
    public final static String VF_VIDEO_CLICKED = "videoView_video_clicked";
    public final static String VF_PICTURE_CLICKED = "videoView_picture_clicked";
    public final static String VF_SWITCH_CAMERA_CLICKED = "videoView_switch_camera_clicked";
    public final static String VF_EVENT_HISTORY_CLICKED = "videoView_event_history_clicked";
    public final static String VF_SETTINGS = "videoView_settings";
    public final static String VF_MODE = "videoView_mode";
    public final static String VF_TIME_TAKEN_TO_STREAM = "videoView_time_taken_to_stream";
    public final static String VF_GALLERY_LAUNCHED = "videoView_gallery_launched";
    public final static String VF_GALLERY_CLICKED = "videoView_gallery_clicked";
    public final static String VF_DAILY_EVENTS_CLICKED = "videoView_daily_events_clicked";
    public final static String VF_LULLABY_STARTED = "videoView_lullaby_started";
    public final static String VF_LULLABY_FAILED = "videoView_lullaby_failed";
    public final static String VF_STREAM_SUCCESSFULL = "videoView_stream_successful";
    public final static String VF_SCREEN_TIME = "videoView_screen_time";
    /**
     * The value starts with "UNO_AND_", the same prefix as the ZA_ fields further down, not with a
     * GA_-style word.
     */
    public final static String GA_ADD_CAMERA_PURPOSE = "UNO_AND_CAMERA_PURPOSE";
    /**
     * CATEGORY_ values are single camel-cased words; several EVENT_ACTION_ values below contain
     * spaces ("Add Camera", "Subscription Plan", "Firmware Update", "Uno App Rating"), while the
     * EVENT_LABEL_ values do not.
     */
    public final static String CATEGORY_UNO_CORE_USERACTION = "UNOUserAction";
    public final static String CATEGORY_UNO_CORE_EVENTS = "UNOCoreEvents";
    public final static String CATEGORY_UNO_CORE_STREAMING = "UNOStreaming";
    public static final String EVENT_ACTION_UNO_CE_DASHBOARD = "Dashboard";
    public static final String EVENT_ACTION_UNO_CE_ADD = "Add Camera";
    public static final String EVENT_ACTION_UNO_CE_STREAMING = "Streaming";
    public static final String EVENT_ACTION_UNO_CE_PLAN = "Subscription Plan";
    public static final String EVENT_ACTION_UNO_CE_APP_VERSION = "AppVersion";
    public static final String EVENT_ACTION_UNO_CE_FIRMWARE = "Firmware Update";
    /**
     * These two action values use snake_case, unlike the spaced or capitalised action values
     * around them.
     */
    public static final String EVENT_ACTION_STREAM_SUCCESS = "stream_succcess";
    public static final String EVENT_ACTION_STREAM_FAILURE = "stream_failure";
    public static final String EVENT_ACTION_UNO_APP_RATING = "Uno App Rating";
    public static final String EVENT_ACTION_DND = "DND";
    public static final String EVENT_LABEL_UNO_CE_ADD = "addCamera";
    public static final String EVENT_LABEL_UNO_CE_PLAN = "plan";
    public static final String EVENT_LABEL_UNO_CE_STREAMING = "streaming";
    public static final String EVENT_LABEL_UNO_CE_FIRMWARE = "fwupdate";
    /**
     * The label values here name counts ("number_of_cameras", "number_of_nestDevices") even though
     * the field names do not.
     */
    public static final String EVENT_LABEL_UNO_CE_NO_CAMERA = "number_of_cameras";
    public static final String EVENT_LABEL_UNO_CE_NO_NEST = "number_of_nestDevices";
    /**
     * Three DND labels: on, off, and the always-on text held by EVENT_LABEL_DND_ON_INFINITE.
     */
    public static final String EVENT_LABEL_DND_ON = "DND_ON";
    public static final String EVENT_LABEL_DND_OFF = "DND_OFF";
    public static final String EVENT_LABEL_DND_ON_INFINITE = "DND_ALWAYS_ON";
    /**
     * The free-trial action values end with a place suffix (_VF, _DASH or _PLAN);
     * ZA_UNO_FREETRIAL_START_ACTN ends with an underscore so text can be appended, and
     * ZA_UNO_FREETRIAL_ET + "_FEEDBACK" equals FREE_TRIAL_FEEDBACK_EVENT's text.
     */
    public static final String ZA_UNO_FREETRIAL_FT_BUTTON_VF_ACTN = "POPUP_CLICKED_VF";
    public static final String ZA_UNO_FREETRIAL_LEARN_MORE_DASH_ACTN = "POPUP_CLICKED_DASH";
    public static final String ZA_UNO_FREETRIAL_ACTIVATE_DASH_CLICK_ACTN = "ACTIVATE_CLICKED_DASH";
    public static final String ZA_UNO_FREETRIAL_ACTIVATE_PLAN_CLICK_ACTN = "ACTIVATE_CLICKED_PLAN";
    public static final String ZA_UNO_FREETRIAL_ACTIVATE_VF_CLICK_ACTN = "ACTIVATE_CLICKED_VF";
    public static final String ZA_UNO_FREETRIAL_START_ACTN = "STARTED_";
    public static final String ZA_UNO_FREETRIAL_FAIL_ACTN = "ACTIVATE_FAIL";
    public static final String ZA_UNO_FREETRIAL_ET = "UNO_FREETRIAL";
    public static final String ZA_UNO_GROWTH_TRACKER_FEEDBACK = "ZA_UNO_GROWTH_TRACKER_FEEDBACK";
    public static final String ZA_UNO_PUMPING_TRACKER_FEEDBACK = "ZA_UNO_PUMPING_TRACKER_FEEDBACK";
    /**
     * The tracker action values follow "TOPIC_ADDED", "TOPIC_UPDATED" and "TOPIC_DELETED" for
     * diaper, feeding, growth, pumping and profile, while each ZA_UNO_TRACKER_TOPIC and feedback
     * field holds text equal to its own field name.
     */
    public static final String ZA_UNO_TRACKER_DIAPER_ACTION_ADD = "DIAPER_ADDED";
    public static final String ZA_UNO_TRACKER_DIAPER_ACTION_UPDATE = "DIAPER_UPDATED";
    public static final String ZA_UNO_TRACKER_DIAPER_ACTION_DELETE = "DIAPER_DELETED";
    public static final String ZA_UNO_DIAPER_TRACKER_FEEDBACK = "ZA_UNO_DIAPER_TRACKER_FEEDBACK";
    public static final String ZA_UNO_SMARTZONE_FEEDBACK = "ZA_UNO_SMARTZONE_FEEDBACK";
    public static final String ZA_UNO_TRACKER_FEEDING_ACTION_ADD = "FEEDING_ADDED";
    public static final String ZA_UNO_TRACKER_FEEDING_ACTION_UPDATE = "FEEDING_UPDATED";
    public static final String ZA_UNO_TRACKER_FEEDING_ACTION_DELETE = "FEEDING_DELETED";
    public static final String ZA_UNO_FEEDING_TRACKER_FEEDBACK = "ZA_UNO_FEEDING_TRACKER_FEEDBACK";
    public static final String ZA_UNO_TRACKER_GROWTH_ACTION_ADD = "GROWTH_ADDED";
    public static final String ZA_UNO_TRACKER_GROWTH_ACTION_UPDATE = "GROWTH_UPDATED";
    public static final String ZA_UNO_TRACKER_GROWTH_ACTION_DELETE = "GROWTH_DELETED";
    public static final String ZA_UNO_TRACKER_PUMPING_ACTION_ADD = "PUMPING_ADDED";
    public static final String ZA_UNO_TRACKER_PUMPING_ACTION_UPDATE = "PUMPING_UPDATED";
    public static final String ZA_UNO_TRACKER_PUMPING_ACTION_DELETE = "PUMPING_DELETED";
    public static final String ZA_UNO_TRACKER_PROFILE_ACTION_ADD = "PROFILE_ADDED";
    public static final String ZA_UNO_TRACKER_PROFILE_ACTION_UPDATE = "PROFILE_UPDATED";
    public static final String ZA_UNO_TRACKER_PROFILE_ACTION_DELETE = "PROFILE_DELETED";
    public static final String ZA_UNO_TRACKER_PROFILE = "ZA_UNO_TRACKER_PROFILE";
    public static final String ZA_UNO_TRACKER_DIAPER = "ZA_UNO_TRACKER_DIAPER";
    public static final String ZA_UNO_TRACKER_PUMPING = "ZA_UNO_TRACKER_PUMPING";
    public static final String ZA_UNO_TRACKER_FEEDING = "ZA_UNO_TRACKER_FEEDING";
    public static final String ZA_UNO_TRACKER_GROWTH = "ZA_UNO_TRACKER_GROWTH";
    /**
     * Content values start with "CONTENT_"; the singular and plural words inside them do not
     * always follow the field names, so compare against the field rather than retyping the text.
     */
    public static final String ZA_UNO_CONTENT_VIDEOS = "CONTENT_VIDEO_VIEW";
    public static final String ZA_UNO_VIDEOS_SELECTED = "CONTENT_VIDEOS_SELECTED";
    public static final String ZA_UNO_VIDEOS_TITLE = "CONTENT_VIDEO_TITLE";
    public static final String ZA_UNO_CONTENT_ARTICLES = "CONTENT_ARTICLES_VIEW";
    public static final String ZA_UNO_ARTICLES_SELECTED = "CONTENT_ARTICLE_SELECTED";
    public static final String ZA_UNO_ARTICLES_TITLE = "CONTENT_ARTICLE_TITLE";
    public static final String ZA_UNO_TRACKER_FEEDING_VIEW = "CONTENT_FEEDING_VIEW";
    public static final String ZA_UNO_TRACKER_FEEDING_SELECTED = "CONTENT_FEEDING_SELECTED";
    public static final String ZA_UNO_CONTENT_FILTER = "CONTENT_FILTER_VIEW";
    /**
     * ZA_UNO_APP_RATING + "_EVENT_SUMMARY" and + "_STREAMING_WINDOW" give the next two values
     * exactly.
     */
    public static final String ZA_UNO_APP_RATING = "UNO_APP_RATING";
    public static final String ZA_UNO_APP_RATING_EVENT_SUMMARY = "UNO_APP_RATING_EVENT_SUMMARY";
    public static final String ZA_UNO_APP_RATING_STREAMING_WINDOW = "UNO_APP_RATING_STREAMING_WINDOW";
    /**
     * These values are phrases with spaces and capitals, like the EVENT_ACTION_ values above.
     */
    public static final String GA_ACTION_EXIT_VIDEO_SCREEN = "User exit video screen";
    public static final String GA_LABEL_GO_TO_TIMELINE = "Go to timeline";
    public static final String GA_LABEL_BACK_TO_CAM_LIST = "Back to camera list";
    public static final String GA_LABEL_OTHERS = "Others";
    /**
     * GA_DAILY_SUMMARY_VIEWED ends with an underscore so text can be appended;
     * GA_IS_DAILY_SUMMARY_ENABLED does not.
     */
    public static final String GA_IS_DAILY_SUMMARY_ENABLED = "IS_DAILY_SUMMARY_ENABLED";
    public static final String GA_DAILY_SUMMARY_VIEWED = "DAILY_SUMMARY_VIEWED_";
    /**
     * Each screen value ends in "Screen", so an endsWith("Screen") test selects all six.
     */
    public static final String GA_SCREEN_VF = "ViewFinderScreen";
    public static final String GA_SCREEN_DASHBOARD = "DashboardScreen";
    public static final String GA_SCREEN_REGISTER = "RegisterScreen";
    public static final String GA_SCREEN_LOGIN = "LoginScreen";
    public static final String GA_SCREEN_EMAIL_VERIFICATION = "EmailVerificationScreen";
    public static final String GA_SCREEN_VF_EVENT_HISTORY = "VFEventHistoryScreen";
    public static final String EVENT_ITEM_CLICKED = "eventItemClicked";
    public static final String TAG_CLICKED = "tagClicked";
    public static final String KNOW_MORECLICKED = "knowMoreClicked";
    public static final String UPGRADE = "upgrade";
    /**
     * The value is "camera_fw_upgrade", which matches no cancel value in this class, and it is a
     * separate string from CAMERA_FW_UPGRADE ("uno_camera_fw_upgrade").
     */
    public static final String CANCEL = "camera_fw_upgrade";
    public static final String EVENT_CLICKED = "eventClicked";
    /**
     * The failure values end with an underscore, so ZA_LOGIN_FAIL + 3 gives
     * "UNO_AND_LOGIN_FAIL_3". ZA_LOGIN below + "_SUCCESS" equals ZA_LOGIN_SUCCESS's text, and
     * ZA_LOGIN + "_FAIL_" equals ZA_LOGIN_FAIL's text.
     */
    public final static String ZA_LOGIN_FAIL = "UNO_AND_LOGIN_FAIL_";
    public final static String ZA_SIGNUP_FAIL = "UNO_AND_SIGNUP_FAIL_";
    public final static String ZA_VERIFICATION_FAIL = "UNO_AND_EMAIL_VERIFICATION_FAIL_";
    public final static String ZA_SETUP_FAIL = "UNO_AND_SETUP_FAIL_";
    public final static String ZA_CURRENT_PLAN = "UNO_AND_CURRENT_PLAN_";
    public final static String ZA_SETUP_SUCCESS = "UNO_AND_SETUP_SUCCESS";
    public final static String ZA_LOGIN_SUCCESS = "UNO_AND_LOGIN_SUCCESS";
    public final static String ZA_SIGNUP_SUCCESS = "UNO_AND_SIGNUP_SUCCESS";
    public final static String ZA_VERIFICATION_SUCCESS = "UNO_AND_EMAIL_VERIFICATION_SUCCESS";
    /**
     * ZA_DASHBOARD_LIST and both firmware values end with an underscore; the firmware texts use
     * "FIRMWARE", while ZA_FW_UPGRADE_SUCCESS and ZA_FW_UPGRADE_FAIL use "FW_UPGRADE" with no
     * trailing underscore, so the two sets never match.
     */
    public final static String ZA_DASHBOARD_LIST = "UNO_AND_CAMERA_LIST_DETAIL_";
    public final static String ZA_FIRMWARE_UPGRDAE_SUCCESS = "UNO_AND_FIRMWARE_SUCCESS_";
    public final static String ZA_FIRMWARE_UPGRDAE_FAIL = "UNO_AND_FIRMWARE_FAIL_";
    public final static String ZA_MVR_CLOUD = "UNO_AND_SETTINGS_MVR_CLOUD";
    public final static String ZA_MVR_SDCRAD = "UNO_AND_SETTINGS_MVR_SDCARD";
    public final static String ZA_MVR_OFF = "UNO_AND_SETTINGS_MVR_OFF";
    /**
     * ON and OFF suffixes here, as opposed to the enabled and disabled wording of the other
     * motion-detection fields.
     */
    public final static String ZA_MOTIONDETECTION_ENABLED = "UNO_AND_SETTINGS_MOTION_ON";
    public final static String ZA_MOTIONDETECTION_DISABLED = "UNO_AND_SETTINGS_MOTION_OFF";
    public final static String ZA_SETUP = "UNO_AND_SETUP";
    public final static String ZA_LOGIN = "UNO_AND_LOGIN";
    public final static String ZA_SIGNUP = "UNO_AND_SIGNUP";
    public final static String ZA_DASHBOARD = "UNO_AND_DASHBOARD";
    public final static String ZA_EVENT_HISTORY = "UNO_AND_EVENT_HISTORY";
    public final static String ZA_FW_UPGRADE = "UNO_AND_FW_UPGRADE";
    public final static String ZA_FW_UPGRADE_SUCCESS = "UNO_AND_FW_UPGRADE_SUCCESS";
    public final static String ZA_FW_UPGRADE_FAIL = "UNO_AND_FW_UPGRADE_FAIL";
    /**
     * For the change-plan, enable-paid-plan, reactivate, activate-free-trial and unsubscribe
     * fields, the base value + "_CLICKED" equals the matching _CLICKED value;
     * ZA_ACCOUNT_MANAGE_PLAN has no such partner.
     */
    public final static String ZA_CHANGE_PLAN_CLICKED = "UNO_AND_CHANGE_PLAN_CLICKED";
    public final static String ZA_ACCOUNT_MANAGE_PLAN = "UNO_AND_ACCOUNT_MANAGE_PLAN";
    public final static String ZA_FIRMWARE_UPGRDAE = "UNO_AND_FIRMWARE_UPGRADE";
    public final static String ZA_CHANGE_PLAN = "UNO_AND_CHANGE_PLAN";
    public final static String ZA_ACCOUNT = "UNO_AND_ACCOUNT";
    public final static String ZA_VIEWFINDER = "UNO_AND_VIEWFINDER";
    public final static String ZA_CAMERA_SETTING = "UNO_AND_CAMERA_SETTINGS";
    public final static String ZA_ENABLE_PAID_PLAN = "UNO_AND_ENABLE_PAID_PLAN";
    public final static String ZA_ENABLE_PAID_PLAN_CLICKED = "UNO_AND_ENABLE_PAID_PLAN_CLICKED";
    public final static String ZA_PLAN_REACTIVATE = "UNO_AND_PLAN_REACTIVATE";
    public final static String ZA_PLAN_REACTIVATE_CLICKED = "UNO_AND_PLAN_REACTIVATE_CLICKED";
    public final static String ZA_PLAN_ACTIVATE_FREE_TRAIL = "UNO_AND_PLAN_ACTIVATE_FREETRAIL";
    public final static String ZA_PLAN_ACTIVATE_FREE_TRAIL_CLICKED = "UNO_AND_PLAN_ACTIVATE_FREETRAIL_CLICKED";
    public final static String ZA_PLAN_UNSUBSCRIBE = "UNO_AND_PLAN_UNSUBSCRIBE";
    public final static String ZA_PLAN_UNSUBSCRIBE_CLICKED = "UNO_AND_PLAN_UNSUBSCRIBE_CLICKED";
    /**
     * Lowercase single words or snake_case, unlike the uppercase UNO_AND_ values around them.
     */
    public final static String ZA_EVENT_TYPE_CUSTOMER = "customer";
    public final static String ZA_CUSTOMER_TYPE_EMAIL = "email";
    public final static String ZA_CUSTOMER_TYPE_COUNTRY = "country";
    public final static String ZA_CUSTOMER_TYPE_COUNTRY_CODE = "country_iso_code";
    public final static String ZA_REGION = "region";
    public final static String ZA_CAMERA_REMOVED = "UNO_AND_CAMERA_REMOVED";
    public final static String ZA_CUSTOMER_LANGUAGE = "mobile_device_language";
    /**
     * Both values end with an underscore so text can be appended; FREE_TRIAL_FEEDBACK_EVENT does
     * not.
     */
    public static final String FREE_TRIAL_FEEDBACK_EXPIRY = "EXPIRY_";
    public static final String FREE_TRIAL_FEEDBACK_OFFER = "OFFER_";
    public static final String FREE_TRIAL_FEEDBACK_EVENT = "UNO_FREETRIAL_FEEDBACK";
    /**
     * From here to the end, fields are listed in ASCII order of their names; an underscore sorts
     * after letters, so CAMERATAB comes before CAMERA_ADD_FAILURE. The add-camera values mix
     * snake_case and camelCase.
     */
    public static final String ADD_CAMERA = "add_camera";
    public static final String ADD_CAMERA_FAILED = "addCameraFailed";
    public static final String ADD_CAMERA_SUCCESS = "addCameraSuccess";
    public static final String APP_LOGIN = "Login";
    public static final String APP_SETTINGS = "Uno_Application_Settings";
    public static final String AS_NOTIFICATION_SETTINGS = "as_notification_settings";
    public static final String AS_SEND_APP_LOGS_CLICKED = "as_send_app_logs_clicked";
    public static final String CALENDER_CLICKED = "calenderClicked";
    public static final String CAMERATAB = "cameraTab";
    public static final String CAMERA_ADD_FAILURE = "camera_add_failure";
    public static final String CAMERA_DELETE_ALL_EVENTS = "camera_delete_all_events";
    public static final String CAMERA_DELETE_ALL_EVENTS_CLICKED = "camera_delete_all_events_clicked";
    public static final String CAMERA_DETAIL = "Uno_Camera_Details";
    /**
     * CAMERA_DETAIL holds the same text as UNO_CAMERA_DETAILS further down; both are interned, so
     * == between them is true and receivers cannot tell them apart.
     */
    public static final String CAMERA_DETAILS = "cameraDetails";
    public static final String CAMERA_DETAILS_CLICKED = "camera_details_clicked";
    public static final String CAMERA_FIRMWARE = "camera_firmware";
    public static final String CAMERA_FW_CLICKED = "camera_firmware_clicked";
    public static final String CAMERA_FW_DOWNLOAD = "camera_firmware_download";
    public static final String CAMERA_FW_DOWNLOAD_FAILED = "camera_firmware_download_failed";
    public static final String CAMERA_FW_UPGRADE = "uno_camera_fw_upgrade";
    public static final String CAMERA_FW_UPGRADE_CANCEL = "cameara_firmware_upgrade_cancel";
    public static final String CAMERA_FW_UPGRADE_OK = "camera_firmware_upgrade_ok";
    public static final String CAMERA_FW_UPLOAD = "camera_firmware_upload";
    public static final String CAMERA_FW_UPLOAD_FAILURE = "camera_firmware_upload_failure";
    public static final String CAMERA_FW_UPLOAD_SUCCESS = "camera_firmware_upload_success";
    public static final String CAMERA_LIST = "Camera_List";
    public static final String CAMERA_LOGS_CLICKED = "camera_logs_clicked";
    public static final String CAMERA_NEW_FW_AVAILABLE = "camera_new_firmware_available";
    public static final String CAMERA_PRIVACY = "camera_privacy";
    public static final String CAMERA_PRIVACY_DISABLED = "camera_privacy_disabled";
    public static final String CAMERA_PRIVACY_ENABLED = "camera_privacy_enabled";
    public static final String CAMERA_SETTINGS = "cameraSettings";
    public static final String CAMERA_SETTINGS_CLICKED = "camera_settings_clicked";
    /**
     * Each value here is "CameraStreaming" followed by a suffix, so CAMERA_STREAMING + "Locally"
     * equals CAMERA_STREAMING_LOCALLY's text. CAMERA_STREAMING_VIA ends in " via" with no trailing
     * space, and CAMERA_STREAMING_CLICKED uses snake_case.
     */
    public static final String CAMERA_STEAMING_RTSP = "CameraStreamingRtsp";
    public static final String CAMERA_STREAMING = "CameraStreaming";
    public static final String CAMERA_STREAMING_CLICKED = "camera_streaming_clicked";
    public static final String CAMERA_STREAMING_LOCALLY = "CameraStreamingLocally";
    public static final String CAMERA_STREAMING_P2PLOCAL = "CameraStreamingP2PLocal";
    public static final String CAMERA_STREAMING_P2PREMOTE = "CameraStreamingP2PRemote";
    public static final String CAMERA_STREAMING_REMOTELY = "CameraStreamingRemotely";
    public static final String CAMERA_STREAMING_RTMP = "CameraStreamingRtmp";
    public static final String CAMERA_STREAMING_VIA = "CameraStreaming via";
    public static final String CAMERA_STREAM_SCREEN = "Uno_Camera_Stream_screen";
    public static final String CEILING_MOUNT = "ceilingMount";
    public static final String CHANGE_CAMERA_NAME = "change_camera_name";
    public static final String CHANGE_PLAN = "change_plan";
    public static final String CHANGE_SOUND_STATUS_FAILURE = "change_sound_status_failure";
    public static final String CHANGE_SOUND_STATUS_SUCCESS = "change_sound_status_success";
    public static final String CHANGE_TEMP_MAX_FAILURE = "change_temp_max_failure";
    public static final String CHANGE_TEMP_MAX_SUCCESS = "change_temp_max_success";
    public static final String CHANGE_TEMP_MIN_FAILURE = "change_temp_min_failure";
    public static final String CHANGE_TEMP_MIN_SUCCESS = "change_temp_min_success";
    public static final String CHANGE_TEMP_STATUS_FAILURE = "change_temp_status_failure";
    public static final String CHANGE_TEMP_STATUS_SUCCESS = "change_temp_status_success";
    public static final String DASHBOARD_CAMERA_ADD = "dashboard_camera_add";
    public static final String DASHBOARD_CAMERA_LOADING = "dashboard_camera_loading";
    public static final String DASHBOARD_SETTINGS = "dashboard_settings";
    public static final String DASHBOARD_SETTINGS_CLICKED = "dashboard_settings_clicked";
    public static final String DELETE_ALL_EVENTS = "delete_all_events";
    public static final String DELETE_ALL_EVENTS_CANCEL = "delete_all_events_cancel";
    public static final String DELETE_ALL_EVENTS_OK = "delete_all_events_ok";
    public static final String DELETE_CLICKED = "delete_clicked";
    public static final String DEVICE_NOTIFICATION = "Device_notification";
    /**
     * DM_ values start with "accountManagement_", as LICENSE does; LICENSE + "_clicked" equals
     * DM_LICENSE_CLICKED's text.
     */
    public static final String DM_LICENSE_CLICKED = "accountManagement_license_clicked";
    public static final String DM_LOGOUT = "accountManagement_logout";
    public static final String DM_MANAGE_PLAN = "accountManagement_manage_plan";
    public static final String DM_MANAGE_PLAN_CLICKED = "accountManagement_manage_plan_clicked";
    public static final String DM_OPENED = "accountManagement_launch";
    public static final String DM_PASSWORD_CHANGED = "accountManagement_password_changed";
    public static final String DM_PRIVACY = "accountManagement_privacy";
    public static final String DM_PRIVACY_CLICKED = "accountManagement_privacy_clicked";
    public static final String DM_SEND_APP_LOGS = "accountManagement_send_app_logs";
    public static final String DM_SEND_APP_LOGS_CLICKED = "accountManagement_send_app_logs_clicked";
    public static final String DM_SUPPORT = "accountManagement_support";
    public static final String DM_SUPPORT_CLICKED = "accountManagement_support_clicked";
    public static final String DM_USER_IMAGE_CHANGED = "accountManagement_user_image_changed";
    public static final String DOWNLOAD = "download";
    public static final String EDIT_CAMERA_NAME = "editCameraName";
    public static final String EDIT_CAMERA_NAME_CLICKED = "edit_cameraName_clicked";
    /**
     * EH_DELETE holds the same text as EVENT_HISTORY_DELETE; both are interned, so == between them
     * is true.
     */
    public static final String EH_DELETE = "eventHistory_delete";
    public static final String EH_DOWNLOAD = "eventHistory_download";
    public static final String EH_EVENT_SHARE = "eventHistory_event_share";
    public static final String EMAIL_VERIFICATION_FAILURE = "email_verification_failure";
    public static final String EMAIL_VERIFICATION_SUCCESS = "email_verification_success";
    public static final String ENABLE_PAID_PLAN = "enable_paid_plan";
    public static final String EVENTSTAB = "eventsTab";
    public static final String EVENTTAB_ITEM_CLICKED = "eventTab_item_clicked";
    public static final String EVENT_HISTORY = "Uno_Event_History";
    public static final String EVENT_HISTORY_CALENDER = "eventHistory_calender";
    public static final String EVENT_HISTORY_CLICKED = "eventHistoryClicked";
    public static final String EVENT_HISTORY_DELETE = "eventHistory_delete";
    public static final String EVENT_HISTORY_SETTINGS = "eventHistory_settings";
    public static final String EVENT_HISTORY_SHARE = "eventHistory_share";
    public static final String EVENT_TAB = "Uno_Event_Tab";
    public static final String EVENT_TAB_ITEM = "eventTabItem";
    public static final String FW_UPGRADE_CANCEL = "fw_upgrade_cancel";
    public static final String FW_VERSION = "fw_version";
    public static final String GALLERYTAB = "galleryTab";
    public static final String GALLERY_TAB = "Uno_Gallery_Tab";
    public static final String GENERAL_SETTINGS = "generalSettings";
    public static final String GENERAL_SETTINGS_CLICKED = "general_settings_clicked";
    public static final String LANDSCAPE = "landscape";
    public static final String LICENSE = "accountManagement_license";
    public static final String LOGIN_FAILURE = "login_failure";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String NOTIFICATIONS = "Notifications";
    /**
     * The two overlay values differ in style from each other and from the overlay_date fields
     * above, so each needs its own comparison.
     */
    public static final String OVERLAY_DISABLED = "overlaydisabled";
    public static final String OVERLAY_ENABLED = "overlayEanbled";
    public static final String PLANSTAB = "plansTab";
    public static final String PLAN_ACTIVATE_FREE_TRAIL = "plan_activate_free_trial";
    public static final String PLAN_REACTIVATE = "plan_reactivate";
    public static final String PLAN_TAB = "Uno_Plan_Tab";
    public static final String PLAN_UNSUBSCRIBE = "plan_unsubscribe";
    public static final String PORTRAIT = "portrait";
    public static final String PRIVACY = "privacy";
    /**
     * REMOVECAMERA_FAILURE and REMOVE_CAMERA_FAILURE hold different strings despite their
     * near-identical names.
     */
    public static final String REMOVECAMERA_FAILURE = "removeCamerafailure";
    public static final String REMOVE_CAMERA = "remove_camera";
    public static final String REMOVE_CAMERA_FAILURE = "reomove_camera_failure";
    public static final String REMOVE_CAMERA_SUCCESS = "removeCameraSuccess";
    public static final String REMOVE_OLDEST_10CLIPS = "Remove_oldest_10clips";
    public static final String REMOVE_TAG = "remove_tag";
    public static final String SETTINGS = "Uno_Settings";
    public static final String SETTINGS_CAMERA_REMOVE_SUCCESS = "settings_camera_remove_success";
    public static final String SETTINGS_CLICKED = "settings_clicked";
    public static final String SETTINGS_LOAD_TIME = "SettingsLoadTime";
    public static final String SIGNUP_FAILURE = "signup_failure";
    public static final String SIGNUP_SUCCESS = "signup_success";
    public static final String SINGLE_EVENT = "Uno_Single_Event";
    public static final String SOUND_DETECTION_FAILURE = "soundDetectionFailure";
    public static final String SOUND_DETECTION_SUCCESS = "soundDetectionSuccess";
    public static final String SOUND_SENSITIVITY = "sound_sensitivity";
    public static final String SUPPORT = "support";
    public static final String SWITCH_TO_CLOUD = "switch_to_cloud";
    public static final String TAG_ADD_BUTTON = "tag_add_button";
    public static final String TAG_REMOVE_FAILURE = "tagRemoveFailure";
    public static final String TAG_REMOVE_SUCCESS = "tagRemoveSuccess";
    public static final String TAG_SETUP = "tag_setup";
    /**
     * The setup result values do not contain "tag", so a contains("tag") test misses them.
     */
    public static final String TAG_SETUP_FAILURE = "setupFailure";
    public static final String TAG_SETUP_SUCCESS = "setupSuccess";
    public static final String TERMS_CONDITIONS_ACCEPTED = "termsAndConditionAccepted";
    public static final String TIME_SPENT_ON_CAMERA_TAB = "TimeSpentOnCameraTab";
    public static final String TIME_SPENT_ON_SETTINGS_SCREEN = "TimeSpentOnSettingsScreen";
    public static final String UNO_CAMERA_DETAILS = "Uno_Camera_Details";
    public static final String UPLOAD = "upload";
    public static final String VF_EVENT_HISTORY = "videoView_event_history";
    public static final String VF_LULLABY = "videoView_lullaby";
    /**
     * These two values do not start with "videoView_", so a prefix test on that word misses them.
     */
    public static final String VF_MODE_LANDSCAPE = "vfModeLandscape";
    public static final String VF_MODE_PORTRAIT = "vfModeportrait";
    public static final String VF_PICTURE = "videoView_picture";
    /**
     * The enabled and disabled values lack the "videoView_" prefix, while VF_PRIVACY_MODE_ERROR
     * keeps it: VF_PRIVACY_MODE + "_error" equals its text.
     */
    public static final String VF_PRIVACY_MODE_DISABLED = "privacy_mode_disabled";
    public static final String VF_PRIVACY_MODE_ENABLED = "privacy_mode_enabled";
    public static final String VF_PRIVACY_MODE_ERROR = "videoView_privacy_mode_error";
    public static final String VF_PUSH_TO_TALK_CLICKED = "videoView_pushtotalk_clicked";
    public static final String VF_STREAM = "videoView_stream";
    public static final String VF_SWITCH_CAMERA = "videoView_switch_camera";
    public static final String VF_VIDEO = "videoView_video";
    /**
     * VF_ZOOM + "_clicked" equals VF_ZOOM_CLICKED's text.
     */
    public static final String VF_ZOOM = "videoView_zoom";
    public static final String VF_ZOOM_CLICKED = "videoView_zoom_clicked";
    public static final String VIEW_FINDER_ON_MIC = "viewfinderOnMic";
    /**
     * Separate string from TERMS_CONDITIONS_ACCEPTED; this one carries the uppercase UNO_AND_
     * prefix shared by the other ZA_ fields.
     */
    public static final String ZA_TERMS_CONDITIONS_ACCEPTED = "UNO_AND_TERMS_ACCEPTED";
}
