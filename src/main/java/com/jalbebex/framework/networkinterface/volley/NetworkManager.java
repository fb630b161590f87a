/*
 * Lazily created process-wide holder of one Volley RequestQueue; getInstance is synchronized so
 * two threads cannot create two queues.
 */
package com.jalbebex.framework.networkinterface.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue that every network manager adds its requests to.
 */
public class NetworkManager {

    private static NetworkManager sInstance;

    private final RequestQueue mRequestQueue;

    private NetworkManager(Context context) {
        // The application context keeps the queue from holding an activity; the context passed on
        // later calls is ignored.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkManager(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
