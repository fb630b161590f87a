package com.jalbebex.framework.common.util;

/**
 * Negative codes for SDK callback failures; -1 is generic, -10x are missing permissions, -20x are
 * bad parameters.
 */
public class ResponseCode {
    public static final int GENERAL_ERROR = -1;
    public static final int UNDEFINED_ACCESS_COARSE_LOCATION_PERMISSION = -101;
    public static final int UNDEFINED_ACCESS_FINE_LOCATION_PERMISSION = -102;
    public static final int UNDEFINED_ACCESS_NETWORK_STATE_PERMISSION = -103;
    public static final int UNDEFINED_WIFI_STATE_PERMISSION = -100;

    /***
     * ex: if( context == null) { baseCallback
     * .onFailure(ResponseCode.UNDEFINED_OR_MISSING_PARAMETER,"Context can not be empty"); return; }
     */
    public static final int UNDEFINED_OR_MISSING_PARAMETER = -200;

    /***
     * registration callback param is empty
     */
    public static final int UNDEFINED_REGISTRATION_CALLBACK_PARAMETER = -201;

}
