/*
 * Groups fixed strings shared by the framework: camera preference keys, HTTP command query strings
 * and setup values, plus URL pieces and specific camera network names. It holds no state or
 * behavior, only compile-time constants, so the nested Camera values can be read as
 * ConfigConstants.Camera.X without any instance.
 */
package com.jalbebex.framework.common;

/**
 * This class holds all the static config constants
 */
public class ConfigConstants {

    /**
     * Camera service related =====================
     */
    public class Camera {

        public static final String PREFS_CAMERA_HTTP_NAME = "camera_http_name";
        public static final String PREFS_CAMERA_HTTP_PASSWORD = "camera_http_pwd";
        public static final String PREFS_CAMERA_CREDENTIAL_STATUS = "camera_credential";

        /**
         * The port is held as a String, so it is joined into addresses rather than parsed, unlike
         * the ":80" form of GLOBAL_PORT, which already carries its colon.
         */
        public static final String SETUP_TLS_DEFAULT_PORT = "4434";

        public static final String SETUP_PSK_IDENTITY = "PSK_IDENTITY_PLACEHOLDER";
        public static final String SETUP_PSK_PASSWORD = "PSK_PASSWORD_PLACEHOLDER";

        public static final String SETUP_FW_VERSION = "00.00.00";

        /**
         * Commands are query fragments of the form action=command&command=NAME, and those ending
         * in "=" take a value appended directly: ACCESS_TOKEN_COMMAND + "abc" gives
         * action=command&command=set_server_auth&value=abc.
         */
        public static final String AP_INFO_COMMAND = "action=command&command=setup_wireless_save&setup=";
        public static final String ACCESS_TOKEN_COMMAND = "action=command&command=set_server_auth&value=";
        public static final String GET_UDID_COMMAND = "action=command&command=get_udid";
        public static final String GET_MAC_COMMAND = "action=command&command=get_mac_address";
        public static final String GET_VERSION = "action=command&command=get_version";
        public static final String WIFI_LIST_COMMAND = "action=command&command=get_rt_list";
        public static final String WIFI_CONNECTION_STATE_COMMAND = "action=command&command=get_wifi_connection_state";
        public static final String RESTART_DEVICE_COMMAND = "action=command&command=restart_system";
        /**
         * SET_DATE_TIME_COMMAND and SET_CITY_TIMEZONE hold only bare command names, while
         * SET_DATE_TIME and SET_CITY_TIME_ZONE are full templates whose %s is filled by
         * String.format.
         */
        public static final String SET_DATE_TIME_COMMAND = "set_date_time";
        public static final String SET_CITY_TIME_ZONE = "action=command&command=set_city_timezone&value=%s";
        public static final String SET_DATE_TIME = "action=command&command=set_date_time&value=%s";
        public static final String SET_CITY_TIMEZONE = "set_city_timezone";
        public static final String HTTP_URI_SEPARATOR = "/?";
    }

    /**
     * Framework
     */

    public static final String AUTH_KEY_IS_NULL = "auth_key_is_null";
    public static final String MQTT_P2P_ENABLE = "mqtt_p2p_enable";
    public static final String TRANSFER_PROTOCOL = "http://";
    public static final String GLOBAL_PORT = ":80";

    /**
     * The first two values include literal double quotes around the name. CAM_FOCUS_1_SSID_NAME
     * holds the same name as CAM_FOCUS_1_SSID without them, so compare against the matching form.
     */
    public static final String CAM_FOCUS_SSID = "\"CameraHD-00661214b0\"";
    public static final String CAM_FOCUS_1_SSID = "\"CameraHD-006611d724\"";
    public static final String CAM_FOCUS_1_SSID_NAME = "CameraHD-006611d724";
}
