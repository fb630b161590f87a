/*
 * Holds the parameter-key strings used in the analytics bundles; because it extends
 * FirebaseAnalytics.Param, Firebase's own key constants can also be reached through this class.
 */
package com.jalbebex.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class HubbleAnalyticsParam extends FirebaseAnalytics.Param {
    /**
     * The manager writes these keys as literals, such as home_nw with "HN" or "ON", so renaming a
     * value here changes nothing that is logged.
     */
    public static final String HOME_NETWORK = "home_nw";
    public static final String OLD_PLAN_ID = "old_plan_id";
    public static final String ACTION = "action";
    public static final String TIME = "time";
    public static final String COUNT = "count";
    public static final String NETWORK_TYPE = "nw_type";
    public static final String ERROR_CODE = "error_code";
    public static final String FW_VERSION = "fw_ver";
    public static final String OTA_FW_VERSION = "ota_fw_ver";
    public static final String PLAN_ID = "plan_id";
    public static final String USER_FEEDBACK = "feedback";
    public static final String EVENT_CODE = "event_code";
    public static final String MAC_ADDRESS = "mac_add";
    public static final String OFF_CODE = "off_code";
    public static final String SZ_TYPE = "sz_type";
}
