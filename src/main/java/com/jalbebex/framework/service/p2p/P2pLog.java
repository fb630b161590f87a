package com.jalbebex.framework.service.p2p;

import android.util.Log;

/**
 * Log of the P2P stack: any() and d() log under the caller's tag, error() under "P2P".
 */
public class P2pLog {
    private static final String TAG = "P2P";

    public static void any(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
