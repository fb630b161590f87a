package com.jalbebex.registration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalbebex.HubbleApplication;
import com.jalbebex.notifications.HubbleGCMManager;
import com.obbetia.carecam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide constants and small helpers shared by the registration, camera, media and tracker
 * screens.
 */
public class PublicDefine {

    /**
     * Camera media and snapshot names carry "MACADDRESS12_EE_yyyyMMddHHmmssSSS" (33 characters)
     * right before the extension, e.g. "001122AABBCC_04_20200115083000123.jpg".
     */
    private static final int EVENT_CODE_LENGTH = 33;
    /**
     * This one pattern both picks out the time part by its length (17 digits) and parses it in
     * getDateFromFilename, so changing it changes both.
     */
    private static final String FILE_DATE_PATTERN = "yyyyMMddHHmmssSSS";

    /** Orbit camera models (first and SDK 2.5 generation). */
    private static final String ORBIT_MODEL = "0080";
    private static final String ORBIT_MODEL_SDK2_5 = "0180";

    /** Separates the save time from the value in a timed shared-preference value. */
    private static final String TIMED_VALUE_SEPARATOR = "|";

    /** Ordinal suffix for a day of month, indexed by the day itself (1..31). */
    public static final String[] DATE_SUFFIX = {"",
            "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
            "th", "th", "th", "th", "th", "th", "th", "th", "th", "th",
            "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
            "st"};

    /** Setting codes the camera reports together in one "camera_setting2" answer. */
    public static final String[] groupSettingsAll = {"cm", "vl", "br", "ct", "nv", "overlay_date"};

    /*
     * Growth standards by age in completed months (index 0 = birth .. 24), percentiles 5, 25, 50,
     * 75 and 95: weight in kg, length in cm, head circumference in cm (WHO Child Growth Standards).
     */
    public static final double[] WEIGHT_BOY_KG_5_PER_STANDARD = {2.6, 3.6, 4.5, 5.2, 5.8, 6.2, 6.6, 6.9, 7.2, 7.4, 7.7, 7.9, 8.1, 8.2, 8.4, 8.6, 8.8, 8.9, 9.1, 9.3, 9.4, 9.6, 9.8, 9.9, 10.1};
    public static final double[] WEIGHT_BOY_KG_25_PER_STANDARD = {3.0, 4.1, 5.1, 5.9, 6.5, 7.0, 7.4, 7.7, 8.0, 8.3, 8.5, 8.7, 9.0, 9.2, 9.4, 9.6, 9.8, 10.0, 10.1, 10.3, 10.5, 10.7, 10.9, 11.1, 11.3};
    public static final double[] WEIGHT_BOY_KG_50_PER_STANDARD = {3.3, 4.5, 5.6, 6.4, 7.0, 7.5, 7.9, 8.3, 8.6, 8.9, 9.2, 9.4, 9.6, 9.9, 10.1, 10.3, 10.5, 10.7, 10.9, 11.1, 11.3, 11.5, 11.8, 12.0, 12.2};
    public static final double[] WEIGHT_BOY_KG_75_PER_STANDARD = {3.7, 4.9, 6.0, 6.9, 7.6, 8.1, 8.5, 8.9, 9.3, 9.6, 9.9, 10.1, 10.4, 10.6, 10.9, 11.1, 11.3, 11.6, 11.8, 12.0, 12.2, 12.5, 12.7, 12.9, 13.1};
    public static final double[] WEIGHT_BOY_KG_95_PER_STANDARD = {4.2, 5.5, 6.8, 7.7, 8.4, 9.0, 9.5, 9.9, 10.3, 10.6, 10.9, 11.2, 11.5, 11.8, 12.1, 12.3, 12.6, 12.9, 13.1, 13.4, 13.6, 13.9, 14.2, 14.4, 14.7};
    public static final double[] WEIGHT_GIRL_KG_5_PER_STANDARD = {2.5, 3.3, 4.1, 4.7, 5.2, 5.6, 6.0, 6.3, 6.5, 6.7, 7.0, 7.2, 7.3, 7.5, 7.7, 7.9, 8.1, 8.2, 8.4, 8.6, 8.7, 8.9, 9.1, 9.2, 9.4};
    public static final double[] WEIGHT_GIRL_KG_25_PER_STANDARD = {2.9, 3.8, 4.7, 5.4, 5.9, 6.4, 6.7, 7.0, 7.3, 7.6, 7.8, 8.0, 8.2, 8.4, 8.6, 8.8, 9.0, 9.2, 9.4, 9.6, 9.8, 10.0, 10.2, 10.4, 10.6};
    public static final double[] WEIGHT_GIRL_KG_50_PER_STANDARD = {3.2, 4.2, 5.1, 5.8, 6.4, 6.9, 7.3, 7.6, 7.9, 8.2, 8.5, 8.7, 8.9, 9.2, 9.4, 9.6, 9.8, 10.0, 10.2, 10.4, 10.6, 10.9, 11.1, 11.3, 11.5};
    public static final double[] WEIGHT_GIRL_KG_75_PER_STANDARD = {3.6, 4.6, 5.6, 6.4, 7.0, 7.5, 7.9, 8.3, 8.6, 8.9, 9.2, 9.5, 9.7, 10.0, 10.2, 10.4, 10.7, 10.9, 11.1, 11.4, 11.6, 11.8, 12.0, 12.3, 12.5};
    public static final double[] WEIGHT_GIRL_KG_95_PER_STANDARD = {4.0, 5.2, 6.3, 7.2, 7.9, 8.4, 8.9, 9.4, 9.7, 10.1, 10.4, 10.7, 11.0, 11.3, 11.5, 11.8, 12.1, 12.3, 12.6, 12.9, 13.1, 13.4, 13.6, 13.9, 14.2};
    public static final double[] HEIGHT_BOY_CM_5_PER_STANDARD = {46.8, 51.5, 55.1, 58.1, 60.5, 62.4, 64.1, 65.6, 67.0, 68.3, 69.5, 70.7, 71.8, 72.9, 74.0, 75.0, 76.0, 76.9, 77.8, 78.7, 79.6, 80.4, 81.2, 82.0, 82.8};
    public static final double[] HEIGHT_BOY_CM_25_PER_STANDARD = {48.6, 53.4, 57.1, 60.1, 62.5, 64.5, 66.2, 67.7, 69.1, 70.5, 71.7, 73.0, 74.1, 75.3, 76.4, 77.4, 78.5, 79.5, 80.4, 81.4, 82.3, 83.2, 84.1, 84.9, 85.8};
    public static final double[] HEIGHT_BOY_CM_50_PER_STANDARD = {49.9, 54.7, 58.4, 61.4, 63.9, 65.9, 67.6, 69.2, 70.6, 72.0, 73.3, 74.5, 75.7, 76.9, 78.0, 79.1, 80.2, 81.2, 82.3, 83.2, 84.2, 85.1, 86.0, 86.9, 87.8};
    public static final double[] HEIGHT_BOY_CM_75_PER_STANDARD = {51.2, 56.0, 59.8, 62.8, 65.3, 67.3, 69.1, 70.6, 72.1, 73.5, 74.8, 76.1, 77.4, 78.6, 79.7, 80.9, 82.0, 83.0, 84.1, 85.1, 86.1, 87.1, 88.0, 89.0, 89.9};
    public static final double[] HEIGHT_BOY_CM_95_PER_STANDARD = {53.0, 57.9, 61.7, 64.8, 67.3, 69.4, 71.1, 72.7, 74.2, 75.7, 77.0, 78.4, 79.7, 80.9, 82.1, 83.3, 84.5, 85.6, 86.7, 87.8, 88.8, 89.9, 90.9, 91.9, 92.8};
    public static final double[] HEIGHT_GIRL_CM_5_PER_STANDARD = {46.1, 50.5, 53.7, 56.3, 58.5, 60.4, 62.0, 63.5, 64.9, 66.2, 67.4, 68.6, 69.8, 70.9, 72.0, 73.0, 74.0, 75.0, 75.9, 76.9, 77.7, 78.6, 79.5, 80.3, 81.1};
    public static final double[] HEIGHT_GIRL_CM_25_PER_STANDARD = {47.9, 52.4, 55.7, 58.4, 60.6, 62.5, 64.2, 65.7, 67.2, 68.5, 69.8, 71.1, 72.3, 73.4, 74.6, 75.7, 76.7, 77.7, 78.7, 79.7, 80.7, 81.6, 82.5, 83.4, 84.2};
    public static final double[] HEIGHT_GIRL_CM_50_PER_STANDARD = {49.1, 53.7, 57.1, 59.8, 62.1, 64.0, 65.7, 67.3, 68.7, 70.1, 71.5, 72.8, 74.0, 75.2, 76.4, 77.5, 78.6, 79.7, 80.7, 81.7, 82.7, 83.7, 84.6, 85.5, 86.4};
    public static final double[] HEIGHT_GIRL_CM_75_PER_STANDARD = {50.4, 55.0, 58.4, 61.2, 63.5, 65.5, 67.3, 68.8, 70.3, 71.8, 73.1, 74.5, 75.8, 77.0, 78.2, 79.4, 80.5, 81.6, 82.7, 83.7, 84.7, 85.7, 86.7, 87.7, 88.6};
    public static final double[] HEIGHT_GIRL_CM_95_PER_STANDARD = {52.2, 56.9, 60.4, 63.3, 65.7, 67.7, 69.5, 71.1, 72.6, 74.1, 75.5, 76.9, 78.3, 79.5, 80.8, 82.0, 83.2, 84.4, 85.5, 86.6, 87.7, 88.7, 89.7, 90.7, 91.7};
    public static final double[] HEAD_SIZE_BOY_CM_5_PER_STANDARD = {32.4, 35.4, 37.2, 38.6, 39.7, 40.6, 41.3, 42.0, 42.5, 42.9, 43.3, 43.7, 44.0, 44.2, 44.4, 44.7, 44.8, 45.0, 45.2, 45.3, 45.5, 45.6, 45.8, 45.9, 46.0};
    public static final double[] HEAD_SIZE_BOY_CM_25_PER_STANDARD = {33.6, 36.5, 38.3, 39.7, 40.8, 41.7, 42.5, 43.1, 43.7, 44.2, 44.6, 44.9, 45.2, 45.5, 45.7, 45.9, 46.1, 46.3, 46.5, 46.6, 46.8, 46.9, 47.1, 47.2, 47.3};
    public static final double[] HEAD_SIZE_BOY_CM_50_PER_STANDARD = {34.5, 37.3, 39.1, 40.5, 41.6, 42.6, 43.3, 44.0, 44.5, 45.0, 45.4, 45.8, 46.1, 46.3, 46.6, 46.8, 47.0, 47.2, 47.4, 47.5, 47.7, 47.8, 48.0, 48.1, 48.3};
    public static final double[] HEAD_SIZE_BOY_CM_75_PER_STANDARD = {35.3, 38.1, 39.9, 41.3, 42.4, 43.4, 44.2, 44.8, 45.4, 45.8, 46.3, 46.6, 46.9, 47.2, 47.5, 47.7, 47.9, 48.1, 48.3, 48.4, 48.6, 48.7, 48.9, 49.0, 49.2};
    public static final double[] HEAD_SIZE_BOY_CM_95_PER_STANDARD = {36.6, 39.2, 41.1, 42.5, 43.6, 44.5, 45.3, 46.0, 46.6, 47.1, 47.5, 47.9, 48.2, 48.5, 48.7, 49.0, 49.2, 49.4, 49.6, 49.7, 49.9, 50.1, 50.2, 50.4, 50.5};
    public static final double[] HEAD_SIZE_GIRL_CM_5_PER_STANDARD = {31.9, 34.6, 36.3, 37.5, 38.5, 39.3, 40.1, 40.7, 41.2, 41.6, 42.0, 42.4, 42.7, 42.9, 43.2, 43.4, 43.6, 43.8, 44.0, 44.1, 44.3, 44.5, 44.6, 44.7, 44.9};
    public static final double[] HEAD_SIZE_GIRL_CM_25_PER_STANDARD = {33.1, 35.8, 37.4, 38.7, 39.7, 40.6, 41.3, 41.9, 42.5, 42.9, 43.3, 43.7, 44.0, 44.3, 44.5, 44.7, 44.9, 45.1, 45.3, 45.5, 45.6, 45.8, 46.0, 46.1, 46.2};
    public static final double[] HEAD_SIZE_GIRL_CM_50_PER_STANDARD = {33.9, 36.5, 38.3, 39.5, 40.6, 41.5, 42.2, 42.8, 43.4, 43.8, 44.2, 44.6, 44.9, 45.2, 45.4, 45.7, 45.9, 46.1, 46.2, 46.4, 46.6, 46.7, 46.9, 47.0, 47.2};
    public static final double[] HEAD_SIZE_GIRL_CM_75_PER_STANDARD = {34.7, 37.3, 39.1, 40.4, 41.4, 42.3, 43.1, 43.7, 44.3, 44.7, 45.1, 45.5, 45.8, 46.1, 46.3, 46.6, 46.8, 47.0, 47.2, 47.3, 47.5, 47.7, 47.8, 48.0, 48.1};
    public static final double[] HEAD_SIZE_GIRL_CM_95_PER_STANDARD = {35.8, 38.5, 40.2, 41.6, 42.7, 43.6, 44.3, 45.0, 45.6, 46.0, 46.4, 46.8, 47.1, 47.4, 47.7, 47.9, 48.1, 48.3, 48.5, 48.7, 48.9, 49.0, 49.2, 49.3, 49.5};

    /**
     * VERSION_CODES.P is API 28, so this is true from API 29 on.
     */
    public static boolean isSdkHigherThan28() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * The model id is the 4 characters after the 2-character prefix of a registration id, e.g.
     * "010877..." gives "0877"; "" for a null or too short id.
     */
    public static String getModelIdFromRegId(String regId) {
        // Six characters is the shortest id that still holds the 2-character prefix and the 4
        // model characters.
        if (regId == null || regId.length() < 6) {
            return "";
        }
        return regId.substring(2, 6);
    }

    public static boolean isOrbitModel(String modelId) {
        // Case is ignored here, unlike the exact match in Util.isBabyCamera; a null id is never an
        // Orbit.
        return modelId != null && (modelId.equalsIgnoreCase(ORBIT_MODEL) || modelId.equalsIgnoreCase(ORBIT_MODEL_SDK2_5));
    }

    /** Key of a per-device value: "<registration id>_<name>". */
    public static String getSharedPrefKey(String regId, String name) {
        // A null regId still gives a key, "null_<name>", through string concatenation.
        return regId + "_" + name;
    }

    /** Stamps a value with the time it is saved: "<millis>|<value>". */
    public static String setSharedPrefValue(String value) {
        // A null value is stored as the text "null" and comes back from getSharedPrefValue as that
        // string, not as null.
        return System.currentTimeMillis() + TIMED_VALUE_SEPARATOR + value;
    }

    /**
     * Splits a value made by setSharedPrefValue into (save time, value); null when it is not one.
     */
    public static Pair<Long, String> getSharedPrefValue(String stored) {
        if (stored == null) {
            return null;
        }
        // Only the first separator counts, so the value itself may contain "|": "1000|a|b" gives
        // (1000, "a|b").
        int index = stored.indexOf(TIMED_VALUE_SEPARATOR);
        // An index of 0 means an empty time part, and -1 means there is no separator; both give
        // null.
        if (index <= 0) {
            return null;
        }
        try {
            // A time part that is not a number, or is beyond the long range, ends in the catch
            // below.
            long time = Long.parseLong(stored.substring(0, index));
            return new Pair<>(time, stored.substring(index + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True when more than maxAge ms have passed since savedTime (or no time is known). */
    public static boolean isExpire(Long savedTime, long maxAge) {
        // The null check must come first, since comparing a null Long would unbox it and throw. A
        // saved time later than now gives a negative difference, so that value does not expire.
        return savedTime == null || System.currentTimeMillis() - savedTime > maxAge;
    }

    /**
     * The event code of a snapshot or clip URL: the 33 characters before ".jpg"; null when the URL
     * holds none.
     */
    public static String getEventCodeFromUrl(String url) {
        if (url == null) {
            return null;
        }
        // Only the first ".jpg" counts. A URL without one gives -1, and that fails the check below
        // just as fewer than 33 characters before it do.
        int end = url.indexOf(".jpg");
        if (end < EVENT_CODE_LENGTH) {
            return null;
        }
        return url.substring(end - EVENT_CODE_LENGTH, end);
    }

    /**
     * The time in a media file name (see EVENT_CODE_LENGTH). With formatted, it is given in
     * dateFormat; without, as seconds since the epoch. "" when the name holds no time.
     */
    public static String getDateFromFilename(String fileName, boolean formatted, String dateFormat) {
        if (fileName == null) {
            return "";
        }
        String name = fileName;
        // The name ends at the first dot, so a dot before the time part cuts the time part off
        // too.
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        String[] parts = name.split("_");
        for (String part : parts) {
            // Only the first 17-digit part is tried; if it fails to parse, later parts are never
            // looked at.
            if (part.length() == FILE_DATE_PATTERN.length() && part.matches("\\d+")) {
                try {
                    SimpleDateFormat parser = new SimpleDateFormat(FILE_DATE_PATTERN, Locale.US);
                    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over, and that lands in the catch.
                    parser.setLenient(false);
                    // The time is read in the device's default time zone, so the epoch seconds
                    // depend on that zone.
                    Date date = parser.parse(part);
                    if (formatted) {
                        // An invalid dateFormat throws IllegalArgumentException, which is caught
                        // below, so the caller gets "".
                        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(date);
                    }
                    // Integer division drops the milliseconds, so 1500 ms past a whole second
                    // gives that second.
                    return String.valueOf(date.getTime() / 1000);
                } catch (ParseException | IllegalArgumentException e) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Copies the content behind uri into a file of the given name in the app's cache, for
     * sharing or playing; null when it cannot be read.
     */
    public static File getFileFromUri(Uri uri, String name, Context context) {
        // An existing cache file of the same name is overwritten, so two calls with one name share
        // a file.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can give null. The try-with-resources still closes the output
            // stream.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure, including a uri that cannot be opened or read, gives null instead of an
            // exception.
            return null;
        }
        return file;
    }

    /** The permission(s) needed to save and read the app's pictures and videos on this device. */
    public static String[] getStorageMediaPermission() {
        // Versions are checked from newest down, because a TIRAMISU device also passes
        // isSdkHigherThan28. From API 33 the separate image and video permissions take the place
        // of READ_EXTERNAL_STORAGE. Up to API 28 the write permission is requested, which also
        // covers reading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (isSdkHigherThan28()) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getRequestLocationPermissions() {
        // Fine and coarse are requested together so the user can grant either precision.
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * A message on the given layout; a warning stays longer. With actionText and action, the
     * snackbar also gets that action.
     */
    public static void showSnackBar(Context context, boolean isWarning, View rootLayout, String message,
                                    String actionText, View.OnClickListener action) {
        // A null context, layout or message shows nothing and raises no error.
        if (context == null || rootLayout == null || message == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(rootLayout, message,
                isWarning ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        // A snackbar action needs both the text and the listener; with either one alone, the
        // message shows without an action.
        if (actionText != null && action != null) {
            snackbar.setAction(actionText, action);
        }
        snackbar.show();
    }

    public static void showSnackBar(Context context, View rootLayout, String message,
                                    String actionText, View.OnClickListener action) {
        // This overload always uses the warning, i.e. the longer duration.
        showSnackBar(context, true, rootLayout, message, actionText, action);
    }

    /**
     * Explains why a permission is needed; OK runs onAllow, Cancel runs onDeny (or just closes).
     */
    public static void showPermissionMessageDialog(Context context, String message,
                                                   DialogInterface.OnClickListener onAllow,
                                                   DialogInterface.OnClickListener onDeny) {
        if (context == null) {
            return;
        }
        // The dialog is not cancelable, so Back or a tap outside cannot close it and one of the
        // buttons must be pressed. A null listener still closes it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onAllow)
                .setNegativeButton(android.R.string.cancel, onDeny)
                .show();
    }

    /** Opens this app's page in the system settings, where permissions can be granted. */
    public static void showAppPermissionSettingsMenu(Activity activity) {
        if (activity == null) {
            return;
        }
        // The "package" URI selects this app's details page rather than the general app list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The settings page opens in a task of its own instead of on top of this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * True when location (GPS or network) is on. Otherwise asks the user to turn it on: OK opens
     * the location settings, Cancel runs onCancel; returns false.
     */
    public static boolean checkLocationSettings(final Activity activity, String message,
                                                DialogInterface.OnClickListener onCancel) {
        if (activity == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as location on. A missing LocationManager is treated as
        // location off.
        if (locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return true;
        }
        // The dialog is shown and false is returned at once, so the caller has to check again once
        // the user comes back from settings.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
        return false;
    }

    /**
     * Registers this app for push notifications with the user's token (as the instance-id
     * listener does on first start).
     */
    public static void registerFCM(Context context, String portalToken) {
        // The device name sent with the registration is "<package>-<model>".
        String devName = context.getPackageName() + "-" + Build.MODEL;
        // ANDROID_ID is the per-device code the registration is keyed with.
        String deviceCode = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package info cannot be read, the registration goes ahead with this fallback
            // version.
            appVersion = "1.0";
        }
        HubbleGCMManager.getInstance(context.getApplicationContext()).registerGCM(portalToken, devName,
                deviceCode, appVersion, context.getString(R.string.gcm_project_name),
                context.getString(R.string.gcm_sender_id));
    }

    /**
     * Removes this app's push registration (appId) for the user's token and forgets its id, as
     * log-out does, so that a later registerFCM registers again.
     */
    public static void unRegisterGCM(Context context, String portalToken, int appId) {
        // The application context is passed so that the manager does not hold on to an activity.
        HubbleGCMManager.getInstance(context.getApplicationContext()).unregisterGCM(portalToken, appId);
        // The stored id is cleared after unregistering, so the next registerFCM does not reuse it.
        HubbleApplication.AppConfig.remove("long_push_notification_app_id");
    }
}
