/*
 * Builds log lines holding the calling thread's id and the caller's class and method, with api_key
 * values masked. d and v build only while DEBUG is set, and e builds on every call. DEBUG comes
 * from Log.isLoggable for the current TAG, at VERBOSE in debug builds and INFO otherwise, and
 * setTag recomputes it after changing the tag.
 */
package com.jalbebex.framework.common.util;

import android.util.Log;

import com.jalbebex.framework.BuildConfig;

import java.util.Locale;

public class HubbleLog {
    public static String TAG = "HubbleSDK";

    private static final int LOG_LEVEL = BuildConfig.DEBUG_MODE ? Log.VERBOSE : Log.INFO;

    public static boolean DEBUG = Log.isLoggable(TAG, LOG_LEVEL);

    /**
     * Frame 0 is this method and frame 1 the public log method, so the scan starts at index 2. A
     * caller com.example.Foo$Bar.run becomes Bar.run, giving [12] Bar.run: text where 12 is the
     * thread id. Any exception, such as a %d with no argument, yields an empty string.
     */
    private static String buildMessage(String format, Object... args) {
        String msg = "";
        try {

            if (args != null) {
                format = String.format(Locale.US, format, args);
            }

            StackTraceElement[] trace = new Throwable().fillInStackTrace()
                    .getStackTrace();

            String caller = "<unknown>";

            for (int i = 2; i < trace.length; i++) {
                Class<?> clazz = trace[i].getClass();
                if (!clazz.equals(HubbleLog.class)) {
                    String callingClass = trace[i].getClassName();
                    callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                    callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

                    caller = callingClass + "." + trace[i].getMethodName();
                    break;
                }
            }

            // Masks the value after api_key=, so ?api_key=abc123&page=2 becomes
            // ?api_key=xxxxxx&page=2; characters such as & fall outside the class and end the
            // match.
            format = format.replaceAll("api_key=[\\w[+-_]]+", "api_key=xxxxxx");

            msg = String.format(Locale.US, "[%d] %s: %s", Thread.currentThread()
                    .getId(), caller, format);
        } catch (Exception e) {
            msg = "";
            e.getMessage();

        }
        return msg;
    }


    public static void d(String log, Object... args) {
        if (DEBUG) {
            buildMessage(log, args);
        }
    }

    public static void e(String msg, Object... args) {
        buildMessage(msg, args);
    }

    public static void e(Throwable t, String log, Object... args) {
        buildMessage(log, args);
    }

    /**
     * The change is logged under the old tag's DEBUG setting before the tag switches.
     */
    public static void setTag(String tag) {
        d("Changing log tag to %s", tag);
        TAG = tag;

        // Reinitialize the DEBUG "constant"
        DEBUG = Log.isLoggable(TAG, LOG_LEVEL);
    }

    public static void v(String log, Object... args) {
        if (DEBUG) {
            buildMessage(log, args);
        }
    }

}
