/*
 * Static logging helpers that run String.format on the message with the given params. Nothing is
 * written to a log; only e has an outward effect.
 */
package com.jalbebex.util;

public class LogZ {

    private static final boolean SHOW_LOG = true;
    private static final String TAG = "HubbleApplication";

    public static void d(String message, final Object... params) {
        message = String.format(message, params);
    }

    public static void e(String message, final Exception ex, final Object... params) {
        message = String.format(message, params);

        // A null exception is allowed. Only a non-null one has its stack trace printed to standard
        // error.
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    public static void i(String message, final Object... params) {
        message = String.format(message, params);
    }

    public static void w(String message, final Object... params) {
        message = String.format(message, params);
    }
}
