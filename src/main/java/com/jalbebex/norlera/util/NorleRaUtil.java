/*
 * Static helpers for the app's screens. They turn server strings into localized labels through
 * lenient enum parsing, and they convert and format durations, volumes, dates and ages. They also
 * colour growth measurements by percentile band, show snackbars and a progress dialog, switch
 * fragments, and read, write and delete profile images. Most label and colour lookups read
 * resources from the application-wide BaseContext rather than from a passed Context. Shared state
 * is one static progress dialog, set by showProgress and cleared by dismissProgress, plus a
 * country list and map that are built together on first request and then reused.
 */
package com.jalbebex.norlera.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbetia.carecam.R;
import com.google.android.material.snackbar.Snackbar;
import com.jalbebex.framework.norlera.TrackerUtil;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.util.ProfileImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NorleRaUtil {

    public final static String BOY = "male";
    public static final String GIRL = "female";
    public static final String BABY_PROFILE = "baby_profile";
    public static final String BABY_NAME = "baby_name";
    public static final String BABY_DOB = "baby_dob";
    public static final String BABY_DATE_FORMAT = "dd/MM/yyyy";
    public static final String BABY_SYNC_TIME = "baby_sync_time";
    public static final String TRACKER = "tracker";

    public static final int GROWTH_TRACKER = 1;
    public static final int FEEDING_TRACKER = 2;
    public static final int DIAPER_TRACKER = 3;
    public static final int PUMPING_TRACKER = 4;
    public static final int TRACKER_HOME = 5;

    public static final String FEEDING_TRACKER_KEY = "feeding_tracker";
    public static final String GROWTH_TRACKER_KEY = "growth_tracker";
    public static final String ENABLE_GROWTH_FEEDBACK = "enable_growth_feedback";
    public static final String ENABLE_FEEDING_FEEDBACK = "enable_feeding_feedback";
    public static final String ENABLE_DIAPER_FEEDBACK = "enable_diaper_feedback";
    public static final String ENABLE_PUMPING_FEEDBACK = "enable_pumping_feedback";
    public static final String USER_ID_TRACKER = "userid_tracker";
    public static final String UNIT_PREF = "unit_pref";
    public static final String APP_UPGRADE_REMINDER = "app_upgrade_reminder";
    public static final String STANDARD = "standard";
    public static final String METRIC = "metric";
    public static final String GROWTH_NOTIFICATION = "NotificationGrowth";
    public static final String GROWTH_NOTIFICATION_LAST_DATA = "growth_last_data";
    public static final String GROWTH_NOTIFICATION_PROFILE = "NotificationGrowthProfile";
    public static final String TRACKER_KNOW_MORE_URL = "tracker_know_more_url";

    public static final String INCH = "in";
    public static final String POUND = "lb";
    public static final String CM = "cm";
    public static final String KG = "kg";
    public static final String LITRE = "l";
    public static final String OUNCE = "oz";
    public static final String ML = "ml";


    public static final int ACTION_EDIT = 0;
    public static final int ACTION_DELETE = 1;
    public static final int WEIGHT_MAX_KG = 20;
    public static final int HEIGHT_MAX_INCH = 60;
    public static final int HEAD_MAX_INCH = 25;
    public static final int VOLUME_MAX_OZ = 11;
    public static final int VOLUME_MAX_ML = 320;
    public static final int WEIGHT_MAX_OZ = 704;
    public static final int HEIGHT_MAX_CM = 152;
    public static final int HEAD_MAX_CM = 63;

    public static final int GROWTH_NOTIFICATION_FIRST = 5024;
    public static final int GROWTH_NOTIFICATION_REPEAT = 5010;
    public static final int GROWTH_NOTIFICATION_MONTHLY = 5030;
    public static final int GROWTH_ACTIVITY_NOTIFICATION = 1000;

    public static final int SELECT_BABY_PROFILE_GALLERY = 1000;
    public static final int SELECT_BABY_PROFILE_CAMERA = 2000;
    public static final String SELECTED_PROFILE = "selected_profile";
    public static final String SELECTED_PROFILE_NAME = "selected_profile_name";
    public static final String SELECTED_PROFILE_DOB = "selected_profile_dob";
    public static final String SELECTED_EPOCH_VALUE = "selected_epoch_name";
    public static final String PROFILE_IMAGE_DIR = "imageDir";
    /**
     * Five minutes in milliseconds: 300000 / 1000 / 60 = 5.
     */
    public static final long BABY_SYNC_TIME_MILLS = 300000;

    public static final int TRACKING_STATE_OFF = 0;
    public static final int TRACKING_STATE_ON = 1;
    public static final int TRACKING_STATE_PAUSE = 2;


    public static final String NAPPY_TYPE_WET = "Pee";
    public static final String NAPPY_TYPE_POOPY = "Poopy";
    public static final String NAPPY_TYPE_MIXED = "Mixed";

    public static final String NAPPY_TEXTURE_HARD = "Hard";
    public static final String NAPPY_TEXTURE_LOOSE = "Loose";
    public static final String NAPPY_TEXTURE_SEEDY = "Seedy";
    public static final String NAPPY_TEXTURE_CHUNKY = "Chunky";
    public static final String NAPPY_TEXTURE_THICK = "Thick";
    public static final String NAPPY_TEXTURE_STICKY = "Sticky";

    public static final String NAPPY_COLOR_GREEN = "#6F7B1A";
    public static final String NAPPY_COLOR_RED = "#A03643";
    public static final String NAPPY_COLOR_YELLOW = "#EFC073";
    public static final String NAPPY_COLOR_MUSTARD = "#BD8428";
    public static final String NAPPY_COLOR_BLACK = "#000000";

    public static final String LIKE = "Liked\u00A0it";
    public static final String HATE = "Hated\u00A0it";
    public static final String ALLERGIC = "Allergic\u00A0reaction";

    public static final String SELECTED_NAPPY_TYPE = "selected_nappy_type";

    public static final String SELECTED_NAPPY_TEXTURE = "selected_nappy_texture";
    public static final String SELECTED_NAPPY_COLOR = "selected_nappy_color";
    public static final String SELECTED_NAPPY_NOTES = "selected_nappy_notes";
    public static final String CONTENT = "content";

    /**
     * Progress dialog to show for every activity
     */
    private static Dialog mProgressDialog;



    /**
     * Method to dismiss progress dialog
     */
    public static void dismissProgress() {
        // cancel() is called only when the dialog is on screen; a dialog that was never shown or
        // is already closed is simply forgotten.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // The reference is cleared even when nothing was showing, so isDialogVisible reports false
        // until showProgress runs again.
        mProgressDialog = null;
    }

    /**
     * Method to return whether progress dialog is visible or not
     */
    public static boolean isDialogVisible() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return true;
        } else
            return false;
    }

    /**
     * Method to show progress dialog
     *
     * @param context
     * @param message
     */
    public static void showProgress(Context context, String message) {
        // Only one dialog is tracked: this overwrites the static reference, so dismissProgress
        // acts on the most recent dialog created here.
        mProgressDialog = new Dialog(context);
        mProgressDialog.setContentView(R.layout.horizontal_progress_dialog);
        TextView progressMessage = (TextView) mProgressDialog.findViewById(R.id.progress_text);
        progressMessage.setText(message);
        // Back presses do not close this dialog; within this class, dismissProgress is what closes
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Method to hide soft keyborad
     *
     * @param editView
     */
    public static void hideSoftKeyboard(View editView) {
        // The system service comes from the application-wide context, so only the view's window
        // token ties the call to a screen. A null view hides nothing.
        InputMethodManager imm = (InputMethodManager) BaseContext.getBaseContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (editView != null)
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    /**
     * toFoodType parses the text leniently. valueOf is case-sensitive and throws for null, so
     * "breast", unknown text or null all return NONE instead of an exception.
     */
    public enum FoodType {
        Breast, Bottle, Solid, NONE;

        public static FoodType toFoodType(String str) {
            try {
                return valueOf(str);
            } catch (Exception ex) {
                return NONE;
            }
        }
    }

    public enum TrackingType {
        MOTHER_MILK, BOTTLE, SOLID, NONE
    }

    /**
     * toSolidFoodType falls back to Other for any unknown, wrongly cased or null name. getFoodType
     * then shows that as the generic others label.
     */
    public enum FoodSubType {
        Fruits, Cereals, Veggies, Meat, Rice, Juice, Bread, Dairy, Fish, Other, BreastMilk, FormulaMilk;

        public static FoodSubType toSolidFoodType(String str) {
            try {
                return valueOf(str);
            } catch (Exception ex) {
                return Other;
            }
        }
    }

    /**
     * toSide returns NONE for unknown or null text, and getSide turns NONE into an empty string.
     */
    public enum BreastSide {
        Both, Left, Right, NONE;

        public static BreastSide toSide(String str) {
            try {
                return valueOf(str);
            } catch (Exception ex) {
                return NONE;
            }
        }
    }

    /**
     * Maps a sub-type name to its localized label through toSolidFoodType. Text that names no
     * constant, such as "fruit" or "FRUITS", therefore shows the same label as Other.
     */
    public static String getFoodType(String foodSubType) {
        switch (FoodSubType.toSolidFoodType(foodSubType)) {
            case Fruits:{
                return BaseContext.getBaseContext().getResources().getString(R.string.fruits);
            }
            case Cereals:{
                return BaseContext.getBaseContext().getResources().getString(R.string.cereals);
            }
            case Veggies:{
                return BaseContext.getBaseContext().getResources().getString(R.string.vegetable);
            }
            case Meat:{
                return BaseContext.getBaseContext().getResources().getString(R.string.meat);
            }
            case Rice:{
                return BaseContext.getBaseContext().getResources().getString(R.string.rice);
            }
            case Juice: {
                return BaseContext.getBaseContext().getResources().getString(R.string.juice);
            }
            case Bread:{
                return BaseContext.getBaseContext().getResources().getString(R.string.bread);
            }
            case Dairy:{
                return BaseContext.getBaseContext().getResources().getString(R.string.dairy);
            }
            case Fish:{
                return BaseContext.getBaseContext().getResources().getString(R.string.fish);
            }
            case Other:{
                return BaseContext.getBaseContext().getResources().getString(R.string.others);
            }
            case FormulaMilk:{
                return BaseContext.getBaseContext().getResources().getString(R.string.formula);
            }
            case BreastMilk:{
                return BaseContext.getBaseContext().getResources().getString(R.string.breast_milk);
            }
            default: {
                return BaseContext.getBaseContext().getResources().getString(R.string.others);
            }
        }
    }

    /**
     * Returns the localized side label, or an empty string for NONE, which also covers unknown and
     * null input. Callers can show the result without a null check.
     */
    public static String getSide(String breastSide) {
        switch (BreastSide.toSide(breastSide)) {
            case Both:{
                return BaseContext.getBaseContext().getResources().getString(R.string.both);
            }
            case Left:{
                return BaseContext.getBaseContext().getResources().getString(R.string.left);
            }
            case Right:{
                return BaseContext.getBaseContext().getResources().getString(R.string.right);
            }
            default:{
                return "";
            }
        }
    }

    /**
     * Builds a total in seconds from separately entered minute and second texts. An empty, null or
     * non-numeric part counts as 0 and does not stop the other part: "2" and "30" give 150, while
     * "abc" and "30" give 30. No range check is made, so "1" and "75" give 135.
     */
    public static int getDurationInSecond(String min, String sec) {
        int minute = 0;
        int second = 0;
        if (!TextUtils.isEmpty(min)) {
            try {
                minute = Integer.parseInt(min);
            } catch (Exception ex) {
                Log.getStackTraceString(ex);
            }
        }
        if (!TextUtils.isEmpty(sec)) {
            try {
                second = Integer.parseInt(sec);
            } catch (Exception ex) {
                Log.getStackTraceString(ex);
            }
        }
        return (minute * 60) + second;
    }

    /**
     * Splits seconds back into minute and second strings for edit fields, padding a part to two
     * digits only when it has one digit. For example, 75 gives "01" and "15". 6000 gives "100" and
     * "00", because padding only adds digits and never trims.
     */
    public static String[] getDurationInEditForm(int durationInSecond) {
        String duration[] = new String[2];
        duration[0] = String.valueOf(durationInSecond / 60);
        duration[1] = String.valueOf(durationInSecond % 60);
        if (duration[0].length() == 1) {
            duration[0] = "0" + duration[0];
        }
        if (duration[1].length() == 1) {
            duration[1] = "0" + duration[1];
        }
        return duration;
    }

    /**
     * Returns the localized label for a server reaction, or an empty string when it matches none
     * of LIKE, HATE or ALLERGIC.
     */
    public static String getReaction(String reactionFromServer) {
        String reactionToShow = "";
        new StringBuilder().append("Reaction from server is ").append(reactionFromServer);
        if (LIKE.equalsIgnoreCase(reactionFromServer)) {
            reactionToShow = BaseContext.getBaseContext().getResources().getString(R.string.liked_it);
        } else if (HATE.equalsIgnoreCase(reactionFromServer)) {
            reactionToShow = BaseContext.getBaseContext().getResources().getString(R.string.hated_it);
        } else if (ALLERGIC.equalsIgnoreCase(reactionFromServer)) {
            reactionToShow = BaseContext.getBaseContext().getResources().getString(R.string.allergic);
        }
        return reactionToShow;
    }

    /**
     * Method to check whether date is valid or not
     * @param instantSeconds
     */
    public static boolean isValidDate(long instantSeconds)
    {
        // Zero is treated as no date and rejected before the clock is read.
        if(instantSeconds != 0)
        {
            Calendar calendar = Calendar.getInstance();
            TimeZone utcTimezone = TimeZone.getTimeZone("UTC");
            calendar.setTimeZone(utcTimezone);
            // Setting UTC on the calendar does not change getTimeInMillis, which counts from the
            // epoch in any zone. This is therefore the current epoch time in whole seconds. An
            // instant equal to now is valid; any later instant is not.
            long calendarTimeInSeconds = calendar.getTimeInMillis() /1000 ;
            if (instantSeconds <= calendarTimeInSeconds)
            {
              return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Rounds to the nearest multiple of 0.25 by scaling by 4, rounding and scaling back. 2.37
     * becomes 9.48, rounded to 9, so the result is 2.25. 2.375 becomes 9.5, which Math.round takes
     * up to 10, so the result is 2.5.
     */
    public static float roundToNearestQuarterDecimal(float val) {
        return Math.round(val * 4.0F) / 4.0F;
    }


    /**
     * Same quarter rounding for doubles. The result passes through float before widening back to
     * double, so it carries float precision.
     */
    public static double roundToNearestQuarterDecimal(double val) {
        return (float) (Math.round(4.0 * val) / 4.0);
    }

    /**
     * Drops the fraction, then rounds to a multiple of 5. For 23.9, the fraction is dropped to
     * give 23; the remainder 3 is above 2, so it rounds up to 25, while 22 rounds down to 20. A
     * negative value keeps Java's negative remainder, so -7 gives -5. A null argument throws when
     * it is unboxed.
     */
    public static float roundToNearestNumberMl(Float val){
        int input = val.intValue();
        int mod = input % 5;
        int roundedValue = 0;
        if (mod > 2) {
            roundedValue = input + (5 - mod);
        } else {
            roundedValue = input - mod;
        }
        return (float) roundedValue;
    }

    /**
     * Shows a short snackbar styled as an error or a success: white centred text, a coloured
     * background and a matching icon left of the text. Nothing is shown when the context or the
     * anchor view is null. The action button is added only when both its label and its listener
     * are given.
     */
    public static void showSnackBar(Context context, boolean isNegative, View locationView, String msg, String actionLabel, View.OnClickListener clickEvent) {
        if (context != null && locationView != null) {

            Snackbar snackbar = Snackbar.make(locationView, msg, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            // The message TextView is found by id inside the snackbar's own view, and the cast
            // relies on that view being present there.
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);

            if (isNegative) {
                view.setBackgroundColor(context.getResources().getColor(R.color.snackbar_negative_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snackbar_negative_icon, 0, 0, 0);
                textView.setCompoundDrawablePadding( 10);
            }
            else  {
                view.setBackgroundColor(context.getResources().getColor(R.color.snackbar_positive_color));
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.snackbar_positive_icon, 0, 0, 0);
                textView.setCompoundDrawablePadding(10);
            }
            if (actionLabel != null && clickEvent != null) {
                snackbar.setAction(actionLabel, clickEvent);
            }
            snackbar.show();
        }
    }

    /**
     * Neutral variant: start-aligned text, the normal background and action colours, and no icon.
     * Drawable padding has no visible effect while no compound drawable is set.
     */
    public static void showSnackBar(Context context, View locationView, String msg, String actionLabel, View.OnClickListener clickEvent) {
        if (context != null && locationView != null) {

            Snackbar snackbar = Snackbar.make(locationView, msg, Snackbar.LENGTH_SHORT);
            View view = snackbar.getView();
            TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setGravity(Gravity.START);

            view.setBackgroundColor(context.getResources().getColor(R.color.snackbar_normal_color));
            snackbar.setActionTextColor(context.getResources().getColor(R.color.snackbar_normal_action_color));
            textView.setCompoundDrawablePadding( 10);

            if (actionLabel != null && clickEvent != null) {
                snackbar.setAction(actionLabel, clickEvent);
            }
            snackbar.show();
        }
    }

    /**
     * Computes calendar age in years, months and days between dob and a moment given in epoch
     * seconds, which is multiplied by 1000 here. Both calendars use the device's default zone.
     * Returns null for a null dob or negative seconds. Example: born 15 March 2020 and measured 10
     * January 2023 gives 2 years, 9 months and 26 days, traced in the branches below.
     */
    public static BabyAge calculatorBabyAge(Date dob, long epochCurrentConvertMillis){
        if (dob != null && epochCurrentConvertMillis>= 0) {
            Calendar startDate = Calendar.getInstance();
            startDate.setTimeInMillis(dob.getTime());

            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(epochCurrentConvertMillis * 1000);

            // Starts from the raw year and month differences; for the example these are 3 and 1 -
            // 3 = -2.
            int diffYear = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            int diffMonth = endDate.get(Calendar.MONTH) + 1
                    - (startDate.get(Calendar.MONTH) + 1);
            int diffDay = 0;

            // The end month falls earlier in the year than the birth month, so the last year is
            // incomplete. One year is borrowed and months are counted across the new year: 12 - 3
            // + 1 = 10 for the example. One more month comes off because day 10 is before day 15,
            // giving 2 years and 9 months.
            if (diffMonth < 0) {
                diffYear--;
                diffMonth = 12 - (startDate.get(Calendar.MONTH) + 1) + endDate.get(Calendar.MONTH) + 1;

                if (endDate.get(Calendar.DAY_OF_MONTH) < startDate.get(Calendar.DAY_OF_MONTH)) {
                    diffMonth--;
                }
            }else if((endDate.get(Calendar.MONTH) + 1)
                    - (startDate.get(Calendar.MONTH) + 1) ==0 && endDate.get(Calendar.DAY_OF_MONTH) < startDate.get(Calendar.DAY_OF_MONTH)){
                // Same month but an earlier day means the anniversary has not arrived yet, so the
                // result is one year less and 11 full months. For example, born 20 May 2020 and
                // measured 5 May 2023 gives 2 years and 11 months.
                diffYear--;
                diffMonth = 11;
            }else if (diffMonth > 0 && endDate.get(Calendar.DAY_OF_MONTH) < startDate.get(Calendar.DAY_OF_MONTH)) {
                // A later month with an earlier day of month means the last month is not yet
                // complete.
                diffMonth--;
            }

            // Days are counted only within the last partial month; equal days of month leave 0
            // days.
            if (endDate.get(Calendar.DAY_OF_MONTH) > startDate.get(Calendar.DAY_OF_MONTH)) {
                diffDay = endDate.get(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH);
            } else if (endDate.get(Calendar.DAY_OF_MONTH) < startDate.get(Calendar.DAY_OF_MONTH)) {
                // When the end day precedes the birth day, days run from the birth day to the end
                // of the previous month, plus the days into the current one. For the example,
                // January 10 looks back to December: 31 - 15 + 10 = 26. For the May example, April
                // gives 30 - 20 + 5 = 15.
                int day = endDate.get(Calendar.DAY_OF_MONTH);
                endDate.add(Calendar.MONTH, -1);
                diffDay = endDate.getActualMaximum(Calendar.DAY_OF_MONTH) - startDate.get(Calendar.DAY_OF_MONTH) + day;
            } else if (diffMonth == 12) {
                // A count of exactly 12 months is folded into one more year with zero months.
                diffYear++;
                diffMonth = 0;
            }
            // The BabyAge constructor takes days, months and years in that order.
            return new BabyAge(diffDay, diffMonth, diffYear);
        }
        return null;
    }

    /**
     * Formats epoch seconds. The calendar's UTC zone only carries the instant into a Date; the
     * text uses the time zone and locale already set on the passed format.
     */
    public static String epochToDate(int epoch, SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        // Multiplying by the long 1000L keeps the product in long. An int product would overflow
        // for epochs beyond about 24.8 days.
        long epochTime = epoch * 1000L;
        calendar.setTimeInMillis(epochTime);
        return format.format(calendar.getTime());
    }

    /**
     * Parses only the dashed pattern dd-MM-yyyy, such as 05-03-2021; the slash form of
     * BABY_DATE_FORMAT does not parse here. Returns null for null or unparseable text. The
     * formatter is lenient, so out-of-range parts such as 31-02-2021 roll forward instead of
     * failing.
     */
    public static Date getBabyDate(String DOB) {
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Date date = null;
        if (DOB != null) {
            try {
                date = formatter.parse(DOB);
            } catch (ParseException e) {
                new StringBuilder().append(e.getMessage()).append("");
            }
        }
        return date;
    }

    /**
     * Age from a dashed dd-MM-yyyy birth date to now; returns null for null or unparseable input.
     * The current time goes in as whole seconds, so calculatorBabyAge sees the present with its
     * milliseconds dropped.
     */
    public static BabyAge getBabyAgeNow(String DOB) {
        BabyAge babyAge = null;
        if (DOB == null) {
            return null;
        }
        try {
            DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date date = simpleDateFormat.parse(DOB);
            // The UTC zone does not affect getTime(), which returns the same epoch instant in any
            // zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            long currentTimeMillis = calendar.getTime().getTime();
            long currentTimeConvertMillis = currentTimeMillis / 1000;
            babyAge = calculatorBabyAge(date, currentTimeConvertMillis);
        } catch (ParseException e) {
        }
        return babyAge;
    }

    /**
     * Builds text such as "4.5 oz" and renders its last two characters at half size. With a
     * two-letter unit those two characters are the unit; with "l" they are the space and the
     * letter.
     */
    public static SpannableString getFormattedStringVolume(float amount, String unit) {
        String amountStr = amount + " " + unit;
        SpannableString result = new SpannableString(amountStr);
        int length = amountStr.length();

        result.setSpan(new RelativeSizeSpan(.5f), length - 2, length, 0); // set size

        return result;
    }

    /**
     * Reads the EXIF orientation tag and returns a rotation in degrees. The result is 0 when the
     * tag is missing, normal or undefined, and also when the file cannot be read, since the
     * IOException is caught and the initial 0 is kept.
     */
    public static int getImageAngle(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                default:
                    // any other orientation is treated as a quarter turn
                    rotation = 90;
                    break;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rotation;
    }

    /**
     * Returns the same Bitmap object for zero or negative angles. Otherwise it returns a new
     * bitmap rotated by angle degrees and leaves the source untouched. Filtering is off, so
     * rotations that are not right angles are not smoothed.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        if (angle <= 0) {
            return source;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, false);
    }

    /**
     * Both collections are filled together by createCountryList. Each getter rebuilds both
     * whenever its own collection is null or empty.
     */
    private static HashMap<String, String> mCountryMap;
    private static ArrayList<String> mCountryList;

    public static ArrayList<String> getCountryList() {
        if (mCountryList == null || mCountryList.size() == 0) {
            createCountryList();
        }
        return mCountryList;
    }

    public static HashMap<String, String> getCountryMap() {
        if (mCountryMap == null || mCountryMap.size() == 0) {
            createCountryList();
        }
        return mCountryMap;
    }

    /**
     * Collects one display name per country from every available locale, in the device's display
     * language, and maps each name to its ISO country code. Locales without a country, such as a
     * bare language, give an empty name and are skipped. When several locales share a country
     * name, the first locale's code is kept. The list is then sorted ignoring case, and the map
     * keeps the same names as keys.
     */
    private static void createCountryList() {
        Locale[] locale = Locale.getAvailableLocales();
        mCountryList = new ArrayList<>();
        mCountryMap = new HashMap<>();

        for (Locale loc : locale) {
            String country = loc.getDisplayCountry();
            String isoCode = loc.getCountry();

            if (country.length() > 0 && !mCountryList.contains(country)) {
                mCountryList.add(country);
                mCountryMap.put(country, isoCode);
            }
        }
        Collections.sort(mCountryList, String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Converts a Date to epoch seconds by formatting it in UTC and parsing the text back; the
     * pattern has no milliseconds, and the division truncates. A parse failure returns 0.
     */
    public static int dateToEpoch(Date date) {
        int epoch = 0;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZz");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateWithUtTimeZone = dateFormat.format(date);
        try {
            long epochTime = dateFormat.parse(dateWithUtTimeZone).getTime() / 1000;
            // The int cast holds seconds only up to 2147483647; larger values wrap.
            epoch = (int) epochTime;
        } catch (ParseException event) {
            event.printStackTrace();
        }
        return epoch;
    }

    /**
     * Labels a past moment, given in epoch milliseconds, relative to now, using whole days
     * elapsed. For example, 3.5 days ago gives 3 and the days_ago text filled with "3", and
     * exactly 1 day gives yesterday. Under one day, or any future time, gives today. Seven or more
     * days gives a date like "05 Mar" in the default zone. A null context returns null instead of
     * a string.
     */
    public static String getRelativeSpanTime(Context context, long epoch) {
        String result = "";
        if (context == null) {
            return null;
        }

        Date receivedDate = new Date();
        Date currentDate = null;
        long deltaDays = 0;
        try {
            currentDate = new Date(epoch);
            long backDays = receivedDate.getTime() - currentDate.getTime();
            // A day is 86,400,000 ms, and the division truncates toward zero. So 23 hours back
            // counts as 0 days, and a future time gives 0 or a negative count.
            deltaDays = backDays / (24 * 60 * 60 * 1000);
        } catch (Exception event) {
            new StringBuilder().append(event.getMessage()).append("");
        }

        String todayStr = context.getResources().getString(R.string.today);
        if (deltaDays == 1) {
            result = context.getResources().getString(R.string.yesterday);
        } else if (deltaDays > 1 && deltaDays < 7) {
            result = String.format(context.getResources().getString(R.string.days_ago), String.valueOf(deltaDays));
        } else {
            try {
                if (deltaDays >= 7) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                    result = dateFormat.format(currentDate);
                } else {
                    result = todayStr;
                }
            } catch (Exception event) {
                new StringBuilder().append(event.getMessage()).append("");
            }
        }
        return result;
    }

    /**
     * Whole seconds from start to end, truncated toward zero; the result is negative when end is
     * before start. Null dates throw.
     */
    public static long getTimeDiffInSec(Date startDate, Date endDate) {
        return (long) ((endDate.getTime() - startDate.getTime()) / 1000);
    }

    /**
     * Interprets epoch seconds as a Joda DateTime in the device's default zone at the time of the
     * call.
     */
    public static DateTime getLocalDateTimeFromEpoch(long epoch) {
        return new DateTime(epoch * 1000, DateTimeZone.getDefault());
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, using the
     * application context's resolver. Returns null when the query yields no cursor or no rows. The
     * finally block closes the cursor on every path, including exceptions. The returned string can
     * itself be null if the column holds no value.
     */
    public static String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = BaseContext.getBaseContext().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows fragmentToSwitch in the host container. It first immediately pops every back-stack
     * state above the entry named tag, keeping that entry because the flags are 0; if no entry has
     * that name, nothing is popped. With addToBackStack, the fragment replaces the current one
     * without a tag, and the transaction is pushed with a null name. Otherwise it is added with
     * tag into an empty container, or replaces the current fragment with tag. A null fragment does
     * nothing.
     */
    public static void switchFragment(FragmentManager fragmentManager, Fragment fragmentToSwitch, String tag, int host, boolean addToBackStack) {
        if (fragmentToSwitch != null) {
            fragmentManager.popBackStackImmediate(tag, 0);
            FragmentTransaction transaction = null;
            // Read after the immediate pop, so this reflects the container once those states are
            // removed.
            Fragment fragment = fragmentManager.findFragmentById(host);
            transaction = fragmentManager.beginTransaction();
            if (addToBackStack) {
                transaction.replace(host, fragmentToSwitch);
                transaction.addToBackStack(null);
            } else {
                if (fragment == null) {
                    transaction.add(host, fragmentToSwitch, tag);
                } else {
                    transaction.replace(host, fragmentToSwitch, tag);
                }
            }
            // commit schedules the transaction; it does not run it at once.
            transaction.commit();
        }
    }

    /**
     * Loads "<name>.png" from the app-private imageDir, which getDir creates if it is missing.
     * Decoding, and handling of a missing file, are left to ProfileImageUtil.
     */
    public static Bitmap loadImageFromStorage(String profileForStorage) {
        Bitmap b = null;
        ContextWrapper cw = new ContextWrapper(BaseContext.getBaseContext());
        File directory = cw.getDir(PROFILE_IMAGE_DIR, Context.MODE_PRIVATE);
        File file = new File(directory, profileForStorage + ".png");
        b = ProfileImageUtil.bitmapProfileImage(file.getAbsolutePath());
        return b;
    }

    /**
     * Deletes "<name>.png" from imageDir. It does nothing if the file is absent.
     */
    public static void deleteImage(String profileForDeleteStorage) {
        ContextWrapper cw = new ContextWrapper(BaseContext.getBaseContext());
        File directory = cw.getDir(PROFILE_IMAGE_DIR, Context.MODE_PRIVATE);
        File file = new File(directory, profileForDeleteStorage + ".png");

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the bitmap as a PNG to "<name>.png" in imageDir, replacing any file of that name, and
     * returns its absolute path. Errors are printed rather than thrown, so the returned path alone
     * does not show that the write succeeded.
     */
    public static String saveProfileImageToInternalStorage(String profileFileName, Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(BaseContext.getBaseContext());
        File directory = cw.getDir(PROFILE_IMAGE_DIR, Context.MODE_PRIVATE);
        File mypath = new File(directory, profileFileName + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    // Closing in finally releases the stream even when compress throws.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Picks a colour resource for a weight by comparing it with five percentile tables: the girl
     * tables by default, or the boy tables when boy is true. index selects the table entry and
     * must be within the tables' length, or the array access throws. Bands include their upper
     * bound: a value equal to the 25th-percentile entry gets twenty_five_per, one just above it
     * gets fifty_per, and anything above the 95th gets hundred_per.
     */
    public static int getBabyWeightPercentile(boolean boy, double value, int index) {
        double bin5 = PublicDefine.WEIGHT_GIRL_KG_5_PER_STANDARD[index];
        double bin25 = PublicDefine.WEIGHT_GIRL_KG_25_PER_STANDARD[index];
        double bin50 = PublicDefine.WEIGHT_GIRL_KG_50_PER_STANDARD[index];
        double bin75 = PublicDefine.WEIGHT_GIRL_KG_75_PER_STANDARD[index];
        double bin95 = PublicDefine.WEIGHT_GIRL_KG_95_PER_STANDARD[index];

        if (boy) {
            bin5 = PublicDefine.WEIGHT_BOY_KG_5_PER_STANDARD[index];
            bin25 = PublicDefine.WEIGHT_BOY_KG_25_PER_STANDARD[index];
            bin50 = PublicDefine.WEIGHT_BOY_KG_50_PER_STANDARD[index];
            bin75 = PublicDefine.WEIGHT_BOY_KG_75_PER_STANDARD[index];
            bin95 = PublicDefine.WEIGHT_BOY_KG_95_PER_STANDARD[index];
        }
        // Earlier branches already exclude smaller values, so each band is the first percentile
        // value that the measurement does not exceed. NaN fails every comparison and lands in
        // hundred_per.
        if (value <= bin5)
            return BaseContext.getBaseContext().getResources().getColor(R.color.five_per);
        else if (value > bin5 && value <= bin25)
            return BaseContext.getBaseContext().getResources().getColor(R.color.twenty_five_per);
        else if (value > bin25 && value <= bin50)
            return BaseContext.getBaseContext().getResources().getColor(R.color.fifty_per);
        else if (value > bin50 && value <= bin75)
            return BaseContext.getBaseContext().getResources().getColor(R.color.seventy_five_per);
        else if (value > bin75 && value <= bin95)
            return BaseContext.getBaseContext().getResources().getColor(R.color.ninety_five_per);
        else
            return BaseContext.getBaseContext().getResources().getColor(R.color.hundred_per);
    }

    /**
     * Same banding and index rule as getBabyWeightPercentile, read from the height tables.
     */
    public static int getBabyHeightPercentile(boolean boy, double value, int index) {
        double bin5 = PublicDefine.HEIGHT_GIRL_CM_5_PER_STANDARD[index];
        double bin25 = PublicDefine.HEIGHT_GIRL_CM_25_PER_STANDARD[index];
        double bin50 = PublicDefine.HEIGHT_GIRL_CM_50_PER_STANDARD[index];
        double bin75 = PublicDefine.HEIGHT_GIRL_CM_75_PER_STANDARD[index];
        double bin95 = PublicDefine.HEIGHT_GIRL_CM_95_PER_STANDARD[index];

        if (boy) {
            bin5 = PublicDefine.HEIGHT_BOY_CM_5_PER_STANDARD[index];
            bin25 = PublicDefine.HEIGHT_BOY_CM_25_PER_STANDARD[index];
            bin50 = PublicDefine.HEIGHT_BOY_CM_50_PER_STANDARD[index];
            bin75 = PublicDefine.HEIGHT_BOY_CM_75_PER_STANDARD[index];
            bin95 = PublicDefine.HEIGHT_BOY_CM_95_PER_STANDARD[index];
        }
        if (value <= bin5)
            return BaseContext.getBaseContext().getResources().getColor(R.color.five_per);
        else if (value > bin5 && value <= bin25)
            return BaseContext.getBaseContext().getResources().getColor(R.color.twenty_five_per);
        else if (value > bin25 && value <= bin50)
            return BaseContext.getBaseContext().getResources().getColor(R.color.fifty_per);
        else if (value > bin50 && value <= bin75)
            return BaseContext.getBaseContext().getResources().getColor(R.color.seventy_five_per);
        else if (value > bin75 && value <= bin95)
            return BaseContext.getBaseContext().getResources().getColor(R.color.ninety_five_per);
        else
            return BaseContext.getBaseContext().getResources().getColor(R.color.hundred_per);

    }

    /**
     * Same banding and index rule again, using the head size tables.
     */
    public static int getBabyHeadPercentile(boolean boy, double value, int index) {
        double bin5 = PublicDefine.HEAD_SIZE_GIRL_CM_5_PER_STANDARD[index];
        double bin25 = PublicDefine.HEAD_SIZE_GIRL_CM_25_PER_STANDARD[index];
        double bin50 = PublicDefine.HEAD_SIZE_GIRL_CM_50_PER_STANDARD[index];
        double bin75 = PublicDefine.HEAD_SIZE_GIRL_CM_75_PER_STANDARD[index];
        double bin95 = PublicDefine.HEAD_SIZE_GIRL_CM_95_PER_STANDARD[index];

        if (boy) {
            bin5 = PublicDefine.HEAD_SIZE_BOY_CM_5_PER_STANDARD[index];
            bin25 = PublicDefine.HEAD_SIZE_BOY_CM_25_PER_STANDARD[index];
            bin50 = PublicDefine.HEAD_SIZE_BOY_CM_50_PER_STANDARD[index];
            bin75 = PublicDefine.HEAD_SIZE_BOY_CM_75_PER_STANDARD[index];
            bin95 = PublicDefine.HEAD_SIZE_BOY_CM_95_PER_STANDARD[index];
        }
        if (value <= bin5)
            return BaseContext.getBaseContext().getResources().getColor(R.color.five_per);
        else if (value > bin5 && value <= bin25)
            return BaseContext.getBaseContext().getResources().getColor(R.color.twenty_five_per);
        else if (value > bin25 && value <= bin50)
            return BaseContext.getBaseContext().getResources().getColor(R.color.fifty_per);
        else if (value > bin50 && value <= bin75)
            return BaseContext.getBaseContext().getResources().getColor(R.color.seventy_five_per);
        else if (value > bin75 && value <= bin95)
            return BaseContext.getBaseContext().getResources().getColor(R.color.ninety_five_per);
        else
            return BaseContext.getBaseContext().getResources().getColor(R.color.hundred_per);
    }

    /**
     * Returns volume unchanged, after a String round trip, unless the stored unit preference
     * equals metric, ignoring case. In that case it divides by 29.57 and keeps at most two
     * decimals, rounded half-even, using TrackerUtil's format symbols. For example, 100 gives
     * 3.3818…, formatted as "3.38" and returned as 3.38. With no stored preference the default is
     * standard, so no division happens.
     */
    public static float unitConversionVolume(float volume) {
        String convertedVolume = String.valueOf(volume);
        float volumeValue = Float.valueOf(convertedVolume);
        String volumeUnitPref = SDKSharedPreferenceHelper.getInstance().getString(UNIT_PREF, STANDARD);
        if (volumeUnitPref.equalsIgnoreCase(METRIC)) {
            // The ".##" pattern omits a leading zero, so 10 gives 0.338…, formatted as ".34",
            // which Float.valueOf still reads as 0.34.
            convertedVolume = new DecimalFormat(".##", TrackerUtil.FORMAT_SYMBOLS).format(volume / 29.57f);
            volumeValue = Float.valueOf(convertedVolume);
        }
        return volumeValue;
    }
}
