/*
 * Holds v8 device-event URL templates filled with String.format: a path, then GET_API_KEY to open
 * the query with "?", then "&" parameters. The parameter strings are identical to their v2
 * counterparts.
 */
package com.jalbebex.framework.networkinterface.v8;

public class EndPoint {

    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class Device {
        /* Device events data apis */
        public static final String GET_ALL_DEVICE_EVENT_URI = "/v8/devices/events";

        public static final String DEVICE_EVENT_URI_AFTER_START_TIME_PARAM = "&after_start_time=%s";

        public static final String DEVICE_EVENT_URI_BEFORE_START_TIME_PARAM = "&before_start_time=%s";

        public static final String DEVICE_EVENT_URI_ALERT_PARAM = "&alerts=%s";

        public static final String DEVICE_EVENT_URI_REG_ID_PARAM = "&reg_ids=%s";

        public static final String DEVICE_EVENT_URI_PROFILE_ID_PARAM = "&profile_id=%s";

        /**
         * Size and page take %d, so they need integer arguments, for example 20 giving "&size=20".
         */
        public static final String DEVICE_EVENT_URI_SIZE_PARAM = "&size=%d";

        public static final String DEVICE_EVENT_URI_PAGE_PARAM = "&page=%d";
        
        public static final String DEVICE_EVENT_URI_INCLUDE_CHILD_EVENT_PARAM = "&include_child_events=true";

        public static final String DEVICE_EVENT_URI_EVENT_CODE_PARAM = "&event_code=%s";  
        
        public static final String DEVICE_EVENT_URI_EVENT_DATA_REQ_PARAM = "&is_event_data_required=true";
        
        /**
         * The single %s fills the segment after /v8/devices/, for example "abc" giving
         * "/v8/devices/abc/events".
         */
        public static final String GET_DEVICE_EVENTS_URI = "/v8/devices/%s/events";

    }
}
