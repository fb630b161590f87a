package com.jalbebex.framework.networkinterface.v4;

/**
 * Version 4 user paths; parameters below start with "?", so they replace GET_API_KEY rather than
 * follow it.
 */
public class EndPoint {
    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class User {
        public static final String REGISTER_USER_URI = "/v4/users/register";

        public static final String IS_EXIST_USER_URI = "/v4/users/exist";

        /**
         * Starts with "?", so it cannot follow GET_API_KEY in the same URL.
         */
        public static final String IS_EXIST_USRS_PARAM = "?login=%s";

        public static final String AUTHENTICATION_USER_URI = "/v4/users/authentication_token";
        
        /**
         * URI for user validation API.
         */
        public static final String VALIDATE_USER_URI = "/v4/users/validate_user_account";

        /**
         * URI for user account activation API.
         */
        public static final String IS_ACCOUNT_ACTIVE_URI = "/v4/users/is_user_account_activated";

        /**
         * URI to resend registration verification email to the user.
         */
        public static final String RESEND_VERIFICATION_EMAIL_URI = "/v4/users/resend_registration_verification_email";

        public static final String IS_ACCOUNT_ACTIVE_PARAM = "?unique_registration_id=%s";
    }
}
