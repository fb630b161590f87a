/*
 * Holds v2 URL templates that are filled with String.format and joined in order: a path, then
 * GET_API_KEY, which opens the query with "?", then any "&" parameters. For example,
 * GET_DEVICE_EVENTS_URI with "abc", GET_API_KEY with "K" and DEVICE_EVENT_URI_SIZE_PARAM with 10
 * join to "/v2/devices/abc/events?api_key=K&size=10". UPLOAD_DEVICE_EVENT_URI already carries its
 * own "?device_token" query.
 */
package com.jalbebex.framework.networkinterface.v2;

public class EndPoint {
    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class User {
        public static final String USER_SUBSCRIPTION_V2 = "/v2/users/subscriptions.json";
        public static final String USER_SUBSCRIPTION_PLAN = "/v2/subscription_plans";
    }

    public class Device {

        /* Device event summary the apis */
        public static final String GET_DEVICE_EVENT_SUMMARY_URI = "/v2/devices/%s/events_summary";

        /**
         * The day, week, month and time_window parameters each take one string argument and start
         * with "&", so they must follow a part that already opened the query.
         */
        public static final String DEVICE_EVENT_SUMMARY_URI_DAY_PARAM = "&day=%s";

        public static final String DEVICE_EVENT_SUMMARY_URI_WEEK_PARAM = "&week=%s";

        public static final String DEVICE_EVENT_SUMMARY_URI_MONTH_PARAM = "&month=%s";

        public static final String DEVICE_EVENT_SUMMARY_URI_TIME_WINDOW_PARAM = "&time_window=%s";

        /* Device events data apis */
        public static final String GET_DEVICE_EVENTS_URI = "/v2/devices/%s/events";

        public static final String GET_ALL_DEVICE_EVENT_URI = "/v2/devices/events";

        public static final String DEVICE_EVENT_URI_REG_ID_PARAM = "&reg_ids=%s";

        public static final String DEVICE_EVENT_URI_ALERT_PARAM = "&alerts=%s";

        /**
         * Fixed-value parameters like this one take no format argument.
         */
        public static final String DEVICE_EVENT_URI_INCLUDE_CHILD_EVENT_PARAM = "&include_child_events=true";

        public static final String DEVICE_EVENT_URI_EVENT_CODE_PARAM = "&event_code=%s";

        public static final String DEVICE_EVENT_URI_EVENT_DATA_REQ_PARAM = "&is_event_data_required=true";

        /**
         * Size and page use %d, so they need an integer argument, and String.format throws if
         * given a String.
         */
        public static final String DEVICE_EVENT_URI_SIZE_PARAM = "&size=%d";

        public static final String DEVICE_EVENT_URI_PROFILE_ID_PARAM = "&profile_id=%s";

        public static final String DEVICE_EVENT_URI_AFTER_START_TIME_PARAM = "&after_start_time=%s";

        public static final String DEVICE_EVENT_URI_BEFORE_START_TIME_PARAM = "&before_start_time=%s";

        public static final String DEVICE_EVENT_URI_PAGE_PARAM = "&page=%d";
        
        public static final String DEVICE_EVENT_URI_MODELS = "&models=%s";        
        
        /**
         * Include and exclude both set the same include parameter, to true and to false, alongside
         * the models list.
         */
        public static final String DEVICE_EVENT_URI_MODELS_INCLUDE = "&include=true";  
        
        public static final String DEVICE_EVENT_URI_MODELS_EXCLUDE = "&include=false";
        
        /* Delete Device Events Summary APIs */
        public static final String DELETE_DEVICE_EVENT_SUMMARY_URI = "/v2/devices/%s/events_summary";

        /**
         * Same path as GET_DEVICE_EVENT_SUMMARY_URI, with its own day parameter.
         */
        public static final String DELETE_DEVICE_EVENT_SUMMARY_DAY_PARAM = "&day=%s";

        /* Upload Device Api */
        public static final String UPLOAD_DEVICE_EVENT_URI = "/v2/devices/events?device_token=%s";
        /* Delete Device APIs */
        public static final String DELETE_DEVICE_EVENT_URI = "/v2/devices/%s/events";

        public static final String DELETE_DEVICE_EVENT_EVENT_ID_PARAM = "&event_ids=%s";

        public static final String DELETE_DEVICE_EVENT_DELETE_CHILD_EVENT_PARAM = "&delete_child_events=%s";

        public static final String CREATE_SESSION_URI = "/v2/devices/%s/create_session";
        
        /**
         * Has no placeholder, so it needs no format argument.
         */
        public static final String GET_OWN_DEVICE_URI = "/v2/devices/";
        
        /**
         * Both offer templates take one string, inserted as the segment after /offers/user/.
         */
        public static final String GET_USER_OFFER_OPTIN_INFO = "/v2/devices/offers/user/%s/opt_info";
        
        public static final String GET_USER_OFFER_INFO = "/v2/devices/offers/user/%s";
        
    }
}
