package com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import base.hubble.Models;

/**
 * Camera and app settings kept per device in the "settings_shared_pref" preferences (keys like
 * "<registration id>-cm"), parsing of camera command answers, and unit and time helpers.
 *
 * A camera answers a command with "<command>: <value>", e.g. "get_contrast: 50",
 * "get_night_light_status: 2.5" or "get_md_type: MD".
 */
public class CommonUtils {

    /**
     * Every helper below reads and writes this one file, so clearSettingSharedPref wipes all of
     * them at once, per-device and per-user keys included.
     */
    public static final String SETTINGS_SHARED_PREF = "settings_shared_pref";

    private static final String COMMAND_VALUE_SEPARATOR = ":";
    private static final String SHOWING_HINT_SCREEN = "showing_hint_screen";
    private static final String SHOWING_DIALOG_SCREEN = "showing_dialog_screen";
    /**
     * Appended to a user id, so the flag is kept per user: user "u1" gives the key
     * "u1-smart_zone_hint_shown".
     */
    private static final String SMART_ZONE_HINT_SHOWN = "-smart_zone_hint_shown";
    private static final String VIDEO_SUMMARY_HINT_SHOWN = "-video_summary_hint_shown";

    /**
     * Opened in private mode on each call. Writes go through apply(), so a setter returns before
     * the value reaches disk, but later reads in this process already see it.
     */
    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(SETTINGS_SHARED_PREF, Context.MODE_PRIVATE);
    }

    public static void setSettingInfo(Context context, String key, boolean value) {
        getSettings(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getSettingInfo(Context context, String key, boolean defValue) {
        return getSettings(context).getBoolean(key, defValue);
    }

    /** True when a value is stored under key. */
    public static boolean checkSettings(Context context, String key) {
        // True even when the stored value is false or 0. A getter with a default cannot tell that
        // apart from a missing key.
        return getSettings(context).contains(key);
    }

    public static void setSettingValue(Context context, String key, int value) {
        getSettings(context).edit().putInt(key, value).apply();
    }

    public static void setSettingValue(Context context, String key, String value) {
        getSettings(context).edit().putString(key, value).apply();
    }

    /** The int stored under key, 0 when none. */
    public static int getSettingValue(Context context, String key) {
        // A stored 0 and a missing key give the same result here; checkSettings tells them apart.
        return getSettingValue(context, key, 0);
    }

    public static int getSettingValue(Context context, String key, int defValue) {
        return getSettings(context).getInt(key, defValue);
    }

    /** The text stored under key, null when none. */
    public static String getStringValue(Context context, String key) {
        return getSettings(context).getString(key, null);
    }

    public static void setLongValue(Context context, String key, long value) {
        getSettings(context).edit().putLong(key, value).apply();
    }

    public static long getLongValue(Context context, String key, long defValue) {
        return getSettings(context).getLong(key, defValue);
    }

    /** When a feature (app upgrade, subscription) was last checked, in ms. */
    public static void setFeatureCheckTime(Context context, String feature, long time) {
        // The feature name is the key itself, so it must not clash with any other key in this
        // file.
        setLongValue(context, feature, time);
    }

    /** 0 when the feature was never checked. */
    public static long getFeatureCheckTime(Context context, String feature) {
        return getLongValue(context, feature, 0L);
    }

    public static void setVideoRecording(Context context, String key, int value) {
        setSettingValue(context, key, value);
    }

    public static void setMCUVersion(Context context, String key, String version) {
        setSettingValue(context, key, version);
    }

    /** Keeps a device's motion recording schedule as JSON. */
    public static void setSettingSchedule(Context context, String key, Models.DeviceSchedule schedule) {
        // A new Gson per call; the schedule is kept as a string, and a null schedule is stored as
        // the text "null".
        setSettingValue(context, key, new Gson().toJson(schedule));
    }

    public static void setShowingHintScreen(Context context, boolean showing) {
        setSettingInfo(context, SHOWING_HINT_SCREEN, showing);
    }

    public static void setShowingDialogScreen(Context context, boolean showing) {
        setSettingInfo(context, SHOWING_DIALOG_SCREEN, showing);
    }

    public static void setSmartZoneHintScreenShownForUser(Context context, String userId, boolean shown) {
        setSettingInfo(context, userId + SMART_ZONE_HINT_SHOWN, shown);
    }

    public static void setVideoSummaryHintScreenShownForUser(Context context, String userId, boolean shown) {
        setSettingInfo(context, userId + VIDEO_SUMMARY_HINT_SHOWN, shown);
    }

    public static boolean isVideoSummaryHintScreenShownForUser(Context context, String userId) {
        return getSettingInfo(context, userId + VIDEO_SUMMARY_HINT_SHOWN, false);
    }

    /** Forgets every stored setting (a new user signs up). */
    public static void clearSettingSharedPref(Context context) {
        getSettings(context).edit().clear().apply();
    }

    /**
     * Only checks that the active network reports itself connected; no request is made.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Splits a camera answer "<command>: <value>" into the command and its value: an Integer for
     * a whole number, a Float for a decimal one, else the trimmed text. Null for a null body or
     * one without ':'.
     */
    public static Pair<String, Object> parseResponseBody(String body) {
        if (body == null) {
            return null;
        }
        // Only the first ':' splits, so a value holding colons keeps them: "a: b:c" gives ("a",
        // "b:c").
        int index = body.indexOf(COMMAND_VALUE_SEPARATOR);
        if (index < 0) {
            return null;
        }
        String command = body.substring(0, index).trim();
        // A separator at the very end gives an empty value, which comes back as the empty string.
        String value = body.substring(index + 1).trim();
        return new Pair<String, Object>(command, toTypedValue(value));
    }

    /**
     * The same for the answer a cloud publish command relays from the camera.
     */
    public static Pair<String, Object> parsePublishResponseBody(String body) {
        return parseResponseBody(body);
    }

    private static Object toTypedValue(String value) {
        try {
            // Integer is tried first, so "50" gives Integer 50, not Float. A whole number beyond
            // int range, like "3000000000", fails here and, having no point, comes back as text.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // not a whole number
        }
        try {
            // The pattern needs a point and at least one digit after it: "2.5", "-.5" and "+3.0"
            // become Float, while "2." and "1e3" stay text.
            if (value.matches("[-+]?\\d*\\.\\d+")) {
                return Float.valueOf(value);
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return value;
    }

    /**
     * A media list answer "<command>: setup=<next position>&value=<entries>" as a map ("setup",
     * "value"); null when it has no "setup".
     */
    public static Map<String, String> parseMediaResponse(String body) {
        if (body == null) {
            return null;
        }
        int index = body.indexOf(COMMAND_VALUE_SEPARATOR);
        // Without ':' the whole body is read as fields, whereas parseResponseBody gives null in
        // that case.
        String fields = index >= 0 ? body.substring(index + 1).trim() : body.trim();
        Map<String, String> map = new HashMap<String, String>();
        for (String field : fields.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                // A field with no '=' or starting with '=' is skipped. A repeated name keeps its
                // last value: "setup=4&value=a&value=b" gives value "b".
                map.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
            }
        }
        // Fields that parsed are discarded when "setup" is missing.
        return map.containsKey("setup") ? map : null;
    }

    /**
     * Stores a shower head's state from its parameter answer, comma-separated "name=value" pairs
     * (night_light, night_light_color, night_light_intensity, projector, white_noise,
     * running_mode; on/off as 1/0), in the app settings the shower head screen reads.
     */
    public static void parseShowerHeadParams(String params, String regId) {
        if (params == null || regId == null) {
            return;
        }
        // Written into the app config, not into SETTINGS_SHARED_PREF. Keys end with the
        // registration id, so each shower head keeps its own state.
        SecureConfig settings = HubbleApplication.AppConfig;
        for (String field : params.trim().split(",")) {
            int eq = field.indexOf('=');
            // A field without '=' or with a non-numeric value is skipped; the remaining fields are
            // still stored.
            if (eq <= 0) {
                continue;
            }
            String name = field.substring(0, eq).trim();
            int value;
            try {
                value = Integer.parseInt(field.substring(eq + 1).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            switch (name) {
                case "night_light":
                    // Only 1 means on; 0 and any other number store off.
                    settings.putBoolean("night_light_on_" + regId, value == 1);
                    break;
                case "night_light_color":
                    settings.putInt("night_light_color_" + regId, value);
                    break;
                case "night_light_intensity":
                    settings.putInt("night_light_intensity_" + regId, value);
                    break;
                case "projector":
                    settings.putBoolean("projector_on_" + regId, value == 1);
                    break;
                case "white_noise":
                    settings.putBoolean("white_noise_on_" + regId, value == 1);
                    break;
                case "running_mode":
                    settings.putInt("running_mode_" + regId, value);
                    break;
                // Unknown names are ignored and do not stop the loop.
                default:
                    break;
            }
        }
    }

    public static float convertCtoF(float celsius) {
        // 37 gives about 98.6 (float rounding can add trailing digits).
        return celsius * 9f / 5f + 32f;
    }

    /** dp to pixels for this screen. */
    public static float getPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int convertDpToPixels(int dp, Context context) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round(getPixel(dp, context));
    }

    public static int convertSpToPixels(float sp, Context context) {
        // Follows the user's font scale as well as screen density.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * A camera's offset in hours, with minutes after the point, as a time zone id: 5.30 gives
     * "GMT+5:30", -3.5 gives "GMT-3:50", 2.0 gives "GMT+2:00".
     */
    public static String getCameraTimeZone(double timeZoneOffset) {
        String timeZone;
        if (timeZoneOffset < 0.0) {
            timeZone = "GMT-";
            timeZoneOffset = -timeZoneOffset;
        } else {
            timeZone = "GMT+";
        }
        // The sign was already moved into the prefix, so only the magnitude is printed here.
        String actualOffset = String.valueOf(timeZoneOffset);
        if (actualOffset.contains(".")) {
            String[] arr = actualOffset.split("\\.");
            // A double always prints with a point, so whole offsets arrive here too: 2.0 prints
            // "2.0" and becomes "2:00".
            actualOffset = arr[0];
            // Two digits are used as minutes as they stand; a single digit is padded on the right,
            // so ".3" means 30 minutes.
            if (arr[1].length() == 2) {
                actualOffset = actualOffset + ":" + arr[1];
            } else {
                actualOffset = actualOffset + ":" + arr[1] + "0";
            }
        }
        return timeZone + actualOffset;
    }

    /** The event time as the camera's clock shows it, in the given format. */
    public static String getTimeStampFromTimeZone(Date eventTime, double timeZoneOffset, SimpleDateFormat format) {
        // Sets the zone on the caller's format object, which keeps that zone afterwards.
        format.setTimeZone(TimeZone.getTimeZone(getCameraTimeZone(timeZoneOffset)));
        return format.format(eventTime);
    }

    /** Seconds as "mm:ss", e.g. 75 gives "01:15". */
    public static String getTime(int seconds) {
        // Minutes are not capped at 59: 3700 gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatNumber(double number, String pattern) {
        // A new DecimalFormat per call, using the default locale's symbols.
        return new DecimalFormat(pattern).format(number);
    }
}
