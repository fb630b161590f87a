/*
 * Routes Firebase log messages to android.util.Log by looking up its static d, i and e methods
 * once through reflection and invoking them for each message, so nothing here refers to the
 * Android class at compile time. When an invocation fails, the failure is reported through the
 * parent DefaultLogger's error method instead.
 */
package com.firebase.client.utilities;

import com.firebase.client.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A Logger for Firebase that forwards messages to android.util.Log through reflection.
 */
public class AndroidLogger extends DefaultLogger {

    public final Method androidDebug;
    public final Method androidInfo;
    public final Method androidError;

    public AndroidLogger(Logger.Level level, List<String> enabledComponents)
            throws ClassNotFoundException, NoSuchMethodException {
        super(level, enabledComponents);

        // Throws ClassNotFoundException when android.util.Log is absent, so construction fails
        // rather than leaving the method fields unset.
        Class<?> logClass = Class.forName("android.util.Log");

        androidDebug = logClass.getMethod("d", String.class, String.class);
        androidInfo = logClass.getMethod("i", String.class, String.class);
        androidError = logClass.getMethod("e", String.class, String.class);
    }

    @Override
    public String format(Logger.Level level, String component, String message, long now) {
        // Returns the bare message, dropping level and timestamp.
        return message;
    }

    @Override
    public void debug(String component, String message) {
        try {
            // The receiver is null because Log.d is static, and the component becomes the Log tag.
            androidDebug.invoke(null, component, message);
        } catch (IllegalAccessException e) {
            // Calls super.error, not this.error, so a failure is not reported through the same
            // reflective path that just failed.
            super.error("LOGGER", "Failed to log debug message: " + e.toString());
        } catch (InvocationTargetException e) {
            super.error("LOGGER", "Failed to log debug message: " + e.toString());
        }
    }

    @Override
    public void error(String component, String message) {
        try {
            androidError.invoke(null, component, message);
        } catch (IllegalAccessException e) {
            super.error("LOGGER", "Failed to log error message: " + e.toString());
        } catch (InvocationTargetException e) {
            super.error("LOGGER", "Failed to log error message: " + e.toString());
        }
    }

    @Override
    public void info(String component, String message) {
        try {
            androidInfo.invoke(null, component, message);
        } catch (IllegalAccessException e) {
            super.error("LOGGER", "Failed to log info message: " + e.toString());
        } catch (InvocationTargetException e) {
            super.error("LOGGER", "Failed to log info message: " + e.toString());
        }
    }
}
