/*
 * Shared constants and static helpers for the baby trackers. They cover preference keys and unit
 * factors, and conversions that treat inputs as inches or ounces and turn them into metric values
 * when the unit preference is METRIC. Also here are reminder and month-end time calculations, a
 * mapping from cache policies to AppSync fetchers, a network check and a local cache of tracker
 * thumbnails. The image helpers work as one path: saveToLocal evicts the oldest name through
 * deleteFromLocal once a tag's list is full, builds names with getFileName and paths with getFile,
 * and writes JPEGs with saveTrackerImageToInternalStorage.
 */
package com.jalbebex.framework.norlera;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.os.ConfigurationCompat;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import com.jalbebex.framework.norlera.imagetracker.ImageCacheNameList;
import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerData;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TrackerUtil {


    public static final String FEEDING_NOTIFICATION_TYPE = "feeding_notification_type";
    public static final String GROWTH_NOTIFICATION_TYPE = "growth_notification_type";

    /**
     * Cache policies. getResponseType turns each one into an AppSync response fetcher, and
     * CACHE_ONLY is reached through its default branch.
     */
    public enum ResponseType {
        CACHE_ONLY,
        CACHE_FIRST,
        NETWORK_ONLY,
        NETWORK_FIRST,
        CACHE_AND_NETWORK,
    }

    /**
     * Five seconds in milliseconds: 5 * 1000 = 5000.
     */
    public static final int DELAY_TO_RESET_MODIFY_FLAG = 5 * 1000;
    public static final String PROFILE_TAG = "profile_ID";

    public static final String PROFILE_BABY_DOB = "profile_baby_dob";
    public static final String PROFILE_NAME = "profile_name";


    /**
     * Preference key read by the unit conversion helpers. Its value is compared with METRIC
     * ignoring case, and STANDARD is the default when it is unset.
     */
    public static final String UNIT_PREF = "unit_pref";

    /**
     * LENGTH_UNITS
     */
    public static final String LENGTH_PREF = "Length";

    public static final String LENGTH_CM = "cm";

    public static final String LENGTH_INCH = "in";

    /**
     * Centimetres per inch; unitConversionLengthInchToCm multiplies by it.
     */
    public static final float LENGTH_INCH_CM = 2.54f;


    /**
     * VOLUME_UNITS
     */
    public static final String VOLUME_PREF = "Volume";

    public static final String VOLUME_ML = "ml";

    public static final String VOLUME_OUNCE = "oz";

    /**
     * Millilitres per ounce; unitConversionVolumeOunceToMl multiplies by it.
     */
    public static final float VOLUME_OUNCE_ML = 29.57f;


    public static final String WEIGHT_PREF = "Weight";

    public static final String WEIGHT_KG = "kg";

    public static final String WEIGHT_POUND = "lb";

    /**
     * Ounces per kilogram, used as a divisor: 35.274 ounces becomes 1.0 kg in
     * unitConversionWeightOuncetoKg.
     */
    public static final float WEIGHT_OUNCE_KG = 35.274f;

    public static final String STANDARD = "standard";

    public static final String METRIC = "metric";

    /**
     * English symbols make DecimalFormat write '.' as the decimal separator. Float.valueOf and
     * Double.valueOf need that when the conversion helpers parse their own formatted text back; a
     * comma from another locale would make them throw NumberFormatException.
     */
    public static final DecimalFormatSymbols FORMAT_SYMBOLS = new DecimalFormatSymbols(Locale.ENGLISH);

    public static final String WHO_STANDARD_LINK="https://www.parent24.com/Baby/Development/Growth-charts-what-is-normal-20150826";

    public static final String TRACKER_PROFILE_ID_FEEDING = "tracker_profile_id_feeding";
    public static final String TRACKER_PROFILE_ID = "tracker_profile_id";

    public static final int SWIPE_THRESHOLD = 100;
    public static final int SWIPE_VELOCITY_THRESHOLD = 100;


    public static final int SCHEDULE_TYPE_EXACT_TIME = 1;
    public static final int SCHEDULE_TYPE_DURATION = 2;
    public static final int APPSYNC_QUERY_LIMIT = 100;

    public static final int DELAY_FOR_IMAGE_SYNC = 10000;
    public static final int IMAGE_SERVER_PAGE_SIZE = 100;
    public static final String IMAGE_TRACKER_NAME_DETAIL = "image_tracker_detail";
    public static final String IMAGE_LAST_SYNC_TIME = "image_last_sync_time";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, computed in int arithmetic. It fits below
     * Integer.MAX_VALUE before widening to long.
     */
    public static final long ONE_DAY_IN_MILLS = 24 * 60 * 60 * 1000;
    public static final int APPSYNC_GRAPH_QUERY_LIMIT = 100;

    /**
     * Tracker tags that getTrackerTypeFromString maps to the TYPE_IMAGE_ numbers below.
     */
    public static final String TAG_SLEEP = "hubble_baby_sleep_tracker";
    public static final String TAG_FEEDING = "hubble_baby_feeding_tracker";
    public static final String TAG_GROWTH = "hubble_baby_growth_tracker";
    public static final String TAG_DIAPER = "hubble_baby_diaper_tracker";


    /**
     * Each number becomes the leading part of names built by getFileName, so changing a value
     * changes the names under which existing cached files are looked up.
     */
    public static final int TYPE_IMAGE_SLEEP = 0;
    public static final int TYPE_IMAGE_GROWTH = 1;
    public static final int TYPE_IMAGE_FEEDING = 2;
    public static final int TYPE_IMAGE_DIAPER = 3;


    public enum  OfflineOp {
        ADD,
        UPDATE,
        DELETE,
        ADDUPDATE,

    }
    public enum  SchedulerType {
        ALARM,
        JOBSCH
    }

    public enum  DBType {
        AWS,
        ROOM
    }

    /**
     * Name of the app-private directory, obtained through getDir, that holds cached tracker
     * images.
     */
    public static final String TRACKER_IMAGE_DIR = "trackerImageDir";
    /**
     * getFile maps TYPE_REAL_IMAGE (1) to the real prefix and any other value, including
     * TYPE_THUMBNAIL, to the th prefix.
     */
    public static final int TYPE_THUMBNAIL = 0;
    public static final int TYPE_REAL_IMAGE = 1;

    /**
     * Per-tag limit on cached image names; saveToLocal evicts the oldest entry once a list holds
     * this many.
     */
    public static final int IMAGE_SERVER_CACHE_SIZE = 20;



    /**
     * Returns the last day of next month at the current time of day. Example: on March 15 the
     * month becomes April and the day its maximum, 30. In December month 12 is past 11, so it
     * wraps to January and the year advances, giving January 31.
     */
    public static long getDuration() {
        Calendar calendar = Calendar.getInstance();

        int month = calendar.get(Calendar.MONTH) + 1;
        if (month > 11) {
            month = 0;
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        }
        // Resetting the day to 1 before the month changes stops a long current month from
        // overflowing: from January 31, setting February first would roll into March.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        return calendar.getTimeInMillis();

    }

    /**
     * Reads the first locale of the system configuration, not of the app, and returns its country
     * code.
     */
    public static String getCountryCode() {

        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        return locale.getCountry();

    }

    /**
     * Computes 08:00:00 on the reminder day of this month, or of next month when today is already
     * on or past that day. The text before the first '-' must parse as an integer, otherwise
     * NumberFormatException is thrown. Example: day 15 checked on May 20 gives June 15 at 08:00;
     * checked on May 10 it gives May 15.
     */
    public static long getGrowthReminderTime(String reminderDay) {
        int day = Integer.valueOf(reminderDay.split("-")[0]);
        Calendar today = Calendar.getInstance();
        int currentDate = today.get(Calendar.DATE);
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);
        Calendar newDateCalc = Calendar.getInstance();
        if (currentDate >= day) {

            if (month > 11) {
                month = 0;
                year = year + 1;
            } else {
                month = month + 1;
            }
        }


        // Calendar is lenient by default, so a month of 12 or a day past the month's end rolls
        // forward into the following month or year instead of failing.
        newDateCalc.set(year, month, day, 8, 0, 0);
        return newDateCalc.getTimeInMillis();
    }


    /**
     * Helper function to change input string to proper casing like first letter of string in caps and
     * other letters in small.
     *
     * @param name String to convert
     * @return String as required.
     */
    public static String getNameRepresentation(String name) {
        // A non-null name needs at least one character, since substring(0, 1) on an empty string
        // throws StringIndexOutOfBoundsException. Example: "bABY" becomes "Baby".
        if (null != name) {
            return (name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1).toLowerCase(Locale.ENGLISH));
        }
        return "";
    }

    /**
     * Maps a response type to the matching AppSync response fetcher.
     */
    public static ResponseFetcher getResponseType(ResponseType responseType) {
        // A null responseType throws NullPointerException at the switch. CACHE_ONLY, like any
        // constant not listed, falls to the default branch.
        switch (responseType) {
            case CACHE_FIRST:
                return AppSyncResponseFetchers.CACHE_FIRST;
            case NETWORK_FIRST:
                return AppSyncResponseFetchers.NETWORK_FIRST;
            case CACHE_AND_NETWORK:
                return AppSyncResponseFetchers.CACHE_AND_NETWORK;
            case NETWORK_ONLY:
                return AppSyncResponseFetchers.NETWORK_ONLY;
            default:
                return AppSyncResponseFetchers.CACHE_ONLY;
        }
    }


    /**
     * Treats the input as inches. Under the METRIC preference it returns centimetres at one
     * decimal, otherwise the value unchanged. Example: 10 becomes 25.4 under metric.
     */
    public static double unitConversionLength(double unitValue) {

        SDKSharedPreferenceHelper sdkPreferenceHelper = SDKSharedPreferenceHelper.getInstance();
        String unitPerf = sdkPreferenceHelper.getString(UNIT_PREF, STANDARD);

        if (unitPerf.equalsIgnoreCase(METRIC)) {

            return unitConversionLengthInchToCm(unitValue);

        } else {
            return unitValue;
        }
    }

    /**
     * Parses the text as ounces and returns millilitres under the METRIC preference, or the parsed
     * value otherwise. Text that is not a number yields 0.0. Example: "2" gives 59.14 under
     * metric.
     */
    public static float unitConversionVolume(String unitValueStr) {
        try  {
            float unitValue = Float.valueOf(unitValueStr);
            SDKSharedPreferenceHelper sdkPreferenceHelper = SDKSharedPreferenceHelper.getInstance();
            String unitPerf = sdkPreferenceHelper.getString(UNIT_PREF, STANDARD);

            if (unitPerf.equalsIgnoreCase(METRIC)) {

                return unitConversionVolumeOunceToMl(unitValue);

            } else {
                return unitValue;
            }
        } catch (NumberFormatException ne) {
            return 0.0f;
        }
    }

    public static float unitConversionVolumeOunceToMl(float ounce) {

        // Rounds the product to at most two decimals by formatting it and parsing it back;
        // DecimalFormat rounds half-even by default.
        float toCm = Float.valueOf((new DecimalFormat(".##", FORMAT_SYMBOLS)).format(Float.valueOf(ounce) * VOLUME_OUNCE_ML));

        // The float is widened to double for BigDecimal, so its decimal form can show more than
        // two places; the floor then cuts the value back to hundredths.
        if (BigDecimal.valueOf(toCm).scale() > 2) {
            return (float) Math.floor(toCm * 100) / 100;
        } else {
            return toCm;
        }
    }


    /**
     * Treats the input as ounces. Under the METRIC preference it returns kilograms at two
     * decimals, otherwise the value unchanged. Example: 100 / 35.274 is about 2.835, which formats
     * to 2.83.
     */
    public static double unitConversionWeight(double unitValue) {

        SDKSharedPreferenceHelper sdkPreferenceHelper = SDKSharedPreferenceHelper.getInstance();
        String unitPerf = sdkPreferenceHelper.getString(UNIT_PREF, STANDARD);

        if (unitPerf.equalsIgnoreCase(METRIC)) {

            return unitConversionWeightOuncetoKg(unitValue);

        } else {
            return unitValue;
        }
    }

    /**
     * Multiplies by 2.54 and keeps one decimal by formatting and parsing back. The scale check
     * floors anything still left with more places. Example: 10 gives 25.4, and 5.5 gives about
     * 13.97, which formats to 14.
     */
    public static double unitConversionLengthInchToCm(double cmValue) {
        double valueInInch = Double.valueOf(new DecimalFormat(".#", FORMAT_SYMBOLS).format(cmValue * LENGTH_INCH_CM));
        if (BigDecimal.valueOf(valueInInch).scale() > 1) {
            return (Math.floor(valueInInch * 10) / 10);
        } else {
            return valueInInch;
        }
    }

    /**
     * Divides by WEIGHT_OUNCE_KG and keeps two decimals by formatting and parsing back, flooring
     * if the result still shows more places.
     */
    public static double unitConversionWeightOuncetoKg(double ounce) {
        double valueInKg = Double.valueOf(new DecimalFormat(".##", FORMAT_SYMBOLS).format(ounce / WEIGHT_OUNCE_KG));

        if (BigDecimal.valueOf(valueInKg).scale() > 2) {
            return (Math.floor(valueInKg * 100) / 100);
        } else {
            return valueInKg;
        }
    }

    /**
     * Maps one of the TAG_ strings to its TYPE_IMAGE_ number and returns -1 for any other tag. A
     * null argument throws NullPointerException at the String switch.
     */
    public static int getTrackerTypeFromString(String tagSleep) {


        switch (tagSleep) {

            case TAG_SLEEP:
                return TYPE_IMAGE_SLEEP;

            case TAG_FEEDING:
                return TYPE_IMAGE_FEEDING;

            case TAG_GROWTH:
                return TYPE_IMAGE_GROWTH;

            case TAG_DIAPER:
                return TYPE_IMAGE_DIAPER;

        }
        return -1;
    }

    /**
     * Reports true only when there is an active network and it is connected or connecting; no
     * active network yields false.
     */
    public static boolean isInternetAvailable() {
        Context context = BaseContext.getBaseContext();
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()){
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * Caches a thumbnail for one tracker image. It fetches the name list for the record's tracker
     * tag, evicts the oldest entry if the list already holds IMAGE_SERVER_CACHE_SIZE names, and
     * appends the new name. Only the 45x45 thumbnail is written here, as a JPEG at quality 100.
     */
    public static void saveToLocal(ImageTrackerData imageTrackerData, Bitmap realImage) {

        List<String> imageNameList = ImageCacheNameList.getInstance().getListFromTag(imageTrackerData.getTracker_type());

        if (null != imageNameList) {
            // Names are appended at the end, so index 0 is the oldest. With 20 names and a new
            // image, one is removed and one added, which keeps the count at 20.
            if(imageNameList.size() >= IMAGE_SERVER_CACHE_SIZE) {
                deleteFromLocal(imageNameList.get(0), imageNameList);
            }
            if (null != realImage) {
                // The epoch id must parse as an int, and the profile id must have at least four
                // characters for getFileName.
                int type = getTrackerTypeFromString(imageTrackerData.getTracker_type());

                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(realImage, 45, 45);
                if (null != thumbnail) {
                    saveTrackerImageToInternalStorage(thumbnail, TrackerUtil.getFile(TrackerUtil.TYPE_THUMBNAIL, TrackerUtil.getFileName(imageTrackerData.getProfile_id().toString(), Integer.valueOf(imageTrackerData.getImage_epoch_id()), type)), 100);
                }

                // Example: profile id "abcd1234", epoch "1700" and a feeding tag give the name
                // "2_abcd_1700.jpeg", stored on disk as "th_2_abcd_1700.jpeg".
                imageNameList.add(TrackerUtil.getFileName(imageTrackerData.getProfile_id().toString(), Integer.valueOf(imageTrackerData.getImage_epoch_id()), type));
            }
        }
        // The list is written back whether or not it was modified, including when it is null.
        ImageCacheNameList.getInstance().setListFromTag(imageTrackerData.getTracker_type(), imageNameList);
    }

    /**
     * Deletes the real_ and th_ files for name s in the tracker image directory, skipping any that
     * do not exist, then removes s from the passed list in place.
     */
    public static void deleteFromLocal(String s, List<String> imageNameList) {

        ContextWrapper cw = new ContextWrapper(BaseContext.getBaseContext());
// Creating an internal dir;
        File directory = cw.getDir(TrackerUtil.TRACKER_IMAGE_DIR
                , Context.MODE_PRIVATE);


        File realImage = new File(directory, "real_" + s);
        File thumbnailImage = new File(directory, "th_" + s);
        if (realImage.exists()) {
            realImage.delete();
        }

        if (thumbnailImage.exists()) {
            thumbnailImage.delete();
        }

        imageNameList.remove(s);

    }

    /**
     * Builds a path in the app-private tracker directory, which getDir creates if absent. Type 1
     * gets the real_ prefix and any other type th_, matching the prefixes deleteFromLocal removes.
     */
    public static File getFile(int type, String imageName) {

        ContextWrapper cw = new ContextWrapper(BaseContext.getBaseContext());
// Creating an internal dir;
        File directory = cw.getDir(TrackerUtil.TRACKER_IMAGE_DIR
                , Context.MODE_PRIVATE);

        String fileAppendName = "th";
        if (type == 1) {
            fileAppendName = "real";
        }
        return  new File(directory, fileAppendName + "_" + imageName);
    }



    /**
     * Writes the bitmap as a JPEG at the given quality. Any exception is printed and the method
     * returns normally, and the stream is closed in finally whether or not compression succeeded.
     */
    public static void saveTrackerImageToInternalStorage(android.graphics.Bitmap image, File mypath, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            image.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the tracker type, the first four characters of the profile id and the epoch id. A
     * profile id shorter than four characters throws StringIndexOutOfBoundsException. Example: 2,
     * "abcd1234" and 1700 give "2_abcd_1700.jpeg".
     */
    public static String getFileName(String profileId, int epochId, int dataType) {
        return dataType  + "_" + profileId.substring(0,4) + "_" + epochId + ".jpeg";
    }
}
