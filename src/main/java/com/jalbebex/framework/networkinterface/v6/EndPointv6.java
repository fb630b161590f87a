/*
 * Holds the same v6 user paths as EndPoint in this package, plus USER_DELETE_SESSION and
 * GET_OFFER_FOR_USER.
 */
package com.jalbebex.framework.networkinterface.v6;

public class EndPointv6 {
    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class User {
        public static final String FETCH_USER_LOGIN_SESSIONS = "/v6/user_sessions";

        /**
         * Ends in a slash and has no placeholder.
         */
        public static final String USER_DELETE_SESSION = "/v6/user_sessions/";

        public static final String USER_LOGOUT = "/v6/user_sessions/logout";

        public static final String USER_LOGIN_RENEW = "/v6/user_sessions/renew";

        public static final String USER_CHANGE_PASSWORD = "/v6/users/change_password";

        public static final String AUTHENTICATION_USER_URI = "/v6/user_sessions/login";
        
        /**
         * Already embeds the api_key query, so it is formatted with the key itself instead of
         * being combined with GET_API_KEY.
         */
        public static final String GET_OFFER_FOR_USER = "/v6/users/initialize?api_key=%s";
    }
}
