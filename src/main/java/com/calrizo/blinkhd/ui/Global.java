package com.calrizo.blinkhd.ui;

import android.content.Context;

import com.jalbebex.HubbleApplication;

/**
 * App-wide values the camera screens share.
 */
public class Global {

    /** The signed-in user's API key (the portal token saved at login), or null when signed out. */
    public static String getApiKey(Context context) {
        // The same token MainActivity reads for consent and log-out.
        return HubbleApplication.AppConfig.getString("string_PortalToken", null);
    }
}
