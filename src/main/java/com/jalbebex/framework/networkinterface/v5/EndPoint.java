package com.jalbebex.framework.networkinterface.v5;

/**
 * Version 5 holds only the session path; other calls use other versions.
 */
public class EndPoint {

    // Add apikey and actual api url parameter
    public static final String GET_API_KEY = "?api_key=%s";

    public class Device {
        public static final String CREATE_SESSION_URI = "/v5/devices/%s/create_session";
    }
}
