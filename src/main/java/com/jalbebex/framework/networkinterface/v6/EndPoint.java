/*
 * Holds v6 user-session and password paths, none with a placeholder; GET_API_KEY is the
 * "?api_key=%s" template that opens the query after one of them.
 */
package com.jalbebex.framework.networkinterface.v6;

public class EndPoint {
    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class User {
        public static final String FETCH_USER_LOGIN_SESSIONS = "/v6/user_sessions";

        public static final String USER_LOGOUT = "/v6/user_sessions/logout";

        public static final String USER_LOGIN_RENEW = "/v6/user_sessions/renew";

        public static final String USER_CHANGE_PASSWORD = "/v6/users/change_password";

        public static final String AUTHENTICATION_USER_URI = "/v6/user_sessions/login";
    }

}
