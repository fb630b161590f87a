/*
 * Converts stored per-day sleep records into per-day arrays covering a requested time span. Each
 * SleepData row is one UTC day, keyed by its midnight in epoch seconds, whose arrays are read as
 * up to 1440 values, one per minute. The public range methods first collect one array per UTC day
 * touched, newest first, with defaults for gaps. When the span crosses a UTC midnight, they
 * re-slice those arrays, oldest first, into day-long windows that begin at the requested start
 * minute. Byte data serves SLEEP, and int data serves HEART_RATE and BREATH_RATE.
 */
package com.jalbebex.framework.norlera.sleeptracker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SleepUtil {
    /**
     * Per-minute sleep state values; a day with no stored record is filled entirely with
     * BABY_AWAKE.
     */
    public static final byte BABY_ASLEEP = (byte) 0x03;
    public static final byte BABY_AWAKE = (byte) 0x01;

    /**
     * Default breath rate value.
     */
    public static final byte BREATH_RATE_DEFAULT = (byte) 0xFF;
    /**
     * Represents the breath rate data type.
     */
    public static final int BREATH_RATE = 3;

    public static final int DAY = 1;
    /**
     * Step between consecutive day keys: 24 * 60 * 60 = 86400 seconds.
     */
    public static final int DAY_IN_SECONDS = 24 * 60 * 60;
    /**
     * Default heart rate value.
     */
    public static final byte HEAR_RATE_DEFAULT = (byte) 0xFF;
    /**
     * Represents the heart rate data type.
     */
    public static final int HEART_RATE = 2;
    public static final int MONTH = 2;
    /**
     * Represents the sleep state data type.
     */
    public static final int SLEEP = 1;
    /**
     * One slot per minute of a day, 24 * 60 = 1440; a slot index is the seconds past the day's
     * start divided by 60.
     */
    public static final int SLEEP_ARRAY_SIZE = 1440;
    public static final int WEEK = 3;

    /**
     * Takes the UTC-day arrays in newest-first order and builds one 1440-slot array per window,
     * returning the windows oldest first. Each window begins firstByteArrayIndexLocal minutes into
     * a UTC day and runs into the next UTC day. Slots that are not filled stay 0, and source
     * indexes beyond a short array are skipped.
     */
    private static List<byte[]> getSleepLocalByteArray(List<byte[]> localDayByte, int startDateUTC, int endDateUTC, int startStampSecond, int endStampSecond) {

        List<byte[]> localByte = new ArrayList<>();

        // The input is newest first, so counting listPosition down from the end walks from the
        // oldest day toward the newest.
        int listPosition = localDayByte.size() - 1;
        int localDaySleepdataLength = 0;

        // Minute of a UTC day at which each window starts. For example, at UTC-5 a local midnight
        // is 05:00 UTC, so startStampSecond - startDateUTC = 18000 and the index is 300.
        int firstByteArrayIndexLocal = (startStampSecond - startDateUTC) / 60;
        // Last minute taken from the following UTC day. In the same zone a local end of 23:59:59
        // lies 17999 seconds into its UTC day, giving 299, so each window holds 1140 + 300 = 1440
        // slots.
        int lastByteArrayIndexLocal = (endStampSecond - endDateUTC) / 60;

        // Runs (endDateUTC - startDateUTC) / 86400 times, one fewer than the number of UTC-day
        // arrays supplied, because each window spans two adjacent days.
        for (int index = startDateUTC; index < endDateUTC; index += DAY_IN_SECONDS) {

            localDaySleepdataLength = 0;
            byte[] firstDayByteArray = new byte[SLEEP_ARRAY_SIZE];

            byte[] dayByteArray = localDayByte.get(listPosition);
            for (int j = firstByteArrayIndexLocal; j < SLEEP_ARRAY_SIZE; j++) {

                if ((dayByteArray.length > j) && SLEEP_ARRAY_SIZE > localDaySleepdataLength) {
                    firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                    localDaySleepdataLength++;
                }
            }
            listPosition--;

            // Tops up from the next newer day only when the tail of the current day did not fill
            // all 1440 slots; that same day then supplies the tail of the following window.
            if (localDaySleepdataLength < SLEEP_ARRAY_SIZE) {
                dayByteArray = localDayByte.get(listPosition);

                for (int j = 0; j <= lastByteArrayIndexLocal; j++) {
                    if ((dayByteArray.length > j) && SLEEP_ARRAY_SIZE > localDaySleepdataLength) {
                        firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                        localDaySleepdataLength++;
                    }
                }
            }

            localByte.add(firstDayByteArray);
        }

        return localByte;
    }

    /**
     * Walks UTC midnights from endDateUTC down to startDateUTC and produces one array per day,
     * newest first, for (end - start) / 86400 + 1 entries. allSleepData must be ordered newest
     * first, with dates that are exact UTC midnights. arrayPos advances only on an exact match, so
     * a record whose date matches no step halts matching, and every later day gets the default.
     */
    private static List<byte[]> getSleepUTCByteArray(List<SleepData> allSleepData, int startDateUTC, int endDateUTC, int startIndex) {
        List<byte[]> localByte = new ArrayList<>();
        int arrayPos = startIndex;

        for (int index = endDateUTC; index >= startDateUTC; index -= DAY_IN_SECONDS) {
            if ((arrayPos < allSleepData.size()) && (allSleepData.get(arrayPos).getSleepDate() == index)) {
                localByte.add(allSleepData.get(arrayPos).getSleepData());
                arrayPos++;
            } else {
                // No record for this day, so the whole day reads as BABY_AWAKE.
                byte[] defaultByteArray = new byte[SLEEP_ARRAY_SIZE];
                for (int j = 0; j < SLEEP_ARRAY_SIZE; j++) {
                    defaultByteArray[j] = BABY_AWAKE;
                }
                localByte.add(defaultByteArray);
            }
        }
        return localByte;
    }

    /**
     * Same windowing as getSleepLocalByteArray, applied to heart rate arrays. A null day array
     * comes from a matched record whose heart rate was never set. It copies nothing, but it still
     * advances the fill position by the tail length, so the next day's minutes land at their usual
     * offset and the tail stays 0.
     */
    private static List<int[]> getHeartRateLocalIntArray(List<int[]> localDayByte, int startDateUTC, int endDateUTC, int startStampSecond, int endStampSecond) {

        List<int[]> localByte = new ArrayList<>();

        int listPosition = localDayByte.size() - 1;
        int localDaySleepdataLength = 0;

        int firstByteArrayIndexLocal = (startStampSecond - startDateUTC) / 60;
        int lastByteArrayIndexLocal = (endStampSecond - endDateUTC) / 60;

        for (int index = startDateUTC; index < endDateUTC; index += DAY_IN_SECONDS) {

            localDaySleepdataLength = 0;
            int[] firstDayByteArray = new int[SLEEP_ARRAY_SIZE];

            int[] dayByteArray = localDayByte.get(listPosition);

            if (dayByteArray != null) {

                for (int j = firstByteArrayIndexLocal; j < SLEEP_ARRAY_SIZE; j++) {
                    firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                    localDaySleepdataLength++;
                }
            } else {
                localDaySleepdataLength = SLEEP_ARRAY_SIZE - firstByteArrayIndexLocal;
            }
            listPosition--;

            if (localDaySleepdataLength < SLEEP_ARRAY_SIZE) {
                dayByteArray = localDayByte.get(listPosition);

                if (dayByteArray != null) {

                    for (int j = 0; j <= lastByteArrayIndexLocal; j++) {
                        if (dayByteArray.length > j) {
                            firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                            localDaySleepdataLength++;
                        }
                    }
                }
            }

            localByte.add(firstDayByteArray);
        }

        return localByte;
    }

    /**
     * Heart rate counterpart of getSleepUTCByteArray. Days with no record get an all-zero array,
     * while matched days pass on getHeartRate() as it is, which can be null.
     */
    private static List<int[]> getHeartRateUTCIntArray(List<SleepData> allSleepData, int startDateUTC, int endDateUTC, int startIndex) {
        List<int[]> localByte = new ArrayList<>();
        int arrayPos = startIndex;

        for (int index = endDateUTC; index >= startDateUTC; index -= DAY_IN_SECONDS) {

            if ((arrayPos < allSleepData.size()) && (allSleepData.get(arrayPos).getSleepDate() == index)) {
                localByte.add(allSleepData.get(arrayPos).getHeartRate());
                arrayPos++;
            } else {
                int[] defaultByteArray = new int[SLEEP_ARRAY_SIZE];
                for (int j = 0; j < SLEEP_ARRAY_SIZE; j++) {
                    defaultByteArray[j] = 0;
                }
                localByte.add(defaultByteArray);
            }
        }

        return localByte;
    }

    /**
     * Breath rate counterpart of getHeartRateUTCIntArray, with the same ordering rules and
     * all-zero defaults.
     */
    private static List<int[]> getBreathRateUTCIntArray(List<SleepData> allSleepData, int startDateUTC, int endDateUTC, int startIndex) {
        List<int[]> localByte = new ArrayList<>();
        int arrayPos = startIndex;

        for (int index = endDateUTC; index >= startDateUTC; index -= DAY_IN_SECONDS) {
            if ((arrayPos < allSleepData.size()) && (allSleepData.get(arrayPos).getSleepDate() == index)) {
                localByte.add(allSleepData.get(arrayPos).getBreathRate());
                arrayPos++;
            } else {
                int[] defaultByteArray = new int[SLEEP_ARRAY_SIZE];
                for (int j = 0; j < SLEEP_ARRAY_SIZE; j++) {
                    defaultByteArray[j] = 0;
                }
                localByte.add(defaultByteArray);
            }
        }
        return localByte;
    }

    /**
     * Breath rate windowing with the same index arithmetic as getHeartRateLocalIntArray; a null
     * array copies nothing and leaves the fill position where it was.
     */
    private static List<int[]> getBreathRateLocalIntArray(List<int[]> localDayByte, int startDateUTC, int endDateUTC, int startStampSecond, int endStampSecond) {

        List<int[]> localByte = new ArrayList<>();

        int listPosition = localDayByte.size() - 1;
        int localDaySleepdataLength = 0;

        int firstByteArrayIndexLocal = (startStampSecond - startDateUTC) / 60;
        int lastByteArrayIndexLocal = (endStampSecond - endDateUTC) / 60;

        for (int index = startDateUTC; index < endDateUTC; index += DAY_IN_SECONDS) {

            localDaySleepdataLength = 0;
            int[] firstDayByteArray = new int[SLEEP_ARRAY_SIZE];

            int[] dayByteArray = localDayByte.get(listPosition);

            if (dayByteArray != null)
                for (int j = firstByteArrayIndexLocal; j < SLEEP_ARRAY_SIZE; j++) {
                    firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                    localDaySleepdataLength++;
                }
            listPosition--;

            if (localDaySleepdataLength < SLEEP_ARRAY_SIZE) {
                dayByteArray = localDayByte.get(listPosition);

                if (dayByteArray != null)
                    for (int j = 0; j <= lastByteArrayIndexLocal; j++) {
                        if (dayByteArray.length > j) {
                            firstDayByteArray[localDaySleepdataLength] = dayByteArray[j];
                            localDaySleepdataLength++;
                        }
                    }
            }


            localByte.add(firstDayByteArray);
        }

        return localByte;
    }

    /**
     * Spans from local midnight of dateStart through 23:59:59 local on dateEnd, in the device's
     * default time zone.
     */
    public static List<byte[]> getByteArrayForDateRange(List<SleepData> allSleepData, Date dateStart, Date dateEnd, int type) {
        int startDateUTC = getMidNiteTimeOfDateLocalSecond(dateStart.getTime());
        int endDateUTC = getMidNiteTimeEndOfDateLocalSecond(dateEnd.getTime());

        return getByteArrayForTimeRange(allSleepData, startDateUTC, endDateUTC, type);
    }

    /**
     * A single local day, from 00:00:00 to 23:59:59 in the default time zone.
     */
    public static List<byte[]> getByteArrayForDay(List<SleepData> allSleepData, Date selectedDay, int type) {
        int startDateUTC = getMidNiteTimeOfDateLocalSecond(selectedDay.getTime());
        int endDateUTC = getMidNiteTimeEndOfDateLocalSecond(selectedDay.getTime());

        return getByteArrayForTimeRange(allSleepData, startDateUTC, endDateUTC, type);
    }

    /**
     * The whole local calendar month containing selectedDay, from the first day at 00:00:00 to the
     * last day at 23:59:59.
     */
    public static List<byte[]> getByteArrayForMonth(List<SleepData> allSleepData, Date selectedDay, int type) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(selectedDay.getTime());
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Calendar calEnd = Calendar.getInstance(Locale.ENGLISH);
        calEnd.setTimeInMillis(selectedDay.getTime());
        // Adding a month before setting day 1 keeps the date in the next month even from day 31,
        // where the add clamps to that month's last day. Stepping back one day then gives the
        // selected month's last day.
        calEnd.add(Calendar.MONTH, 1);
        calEnd.set(Calendar.DATE, 1);
        calEnd.add(Calendar.DATE, -1);
        calEnd.set(Calendar.HOUR_OF_DAY, 23);
        calEnd.set(Calendar.MINUTE, 59);
        calEnd.set(Calendar.SECOND, 59);

        // Epoch seconds; Calendar's leftover milliseconds fall away in the division.
        int startDateUTC = (int) (cal.getTimeInMillis() / 1000);
        int endDateUTC = (int) (calEnd.getTimeInMillis() / 1000);

        return getByteArrayForTimeRange(allSleepData, startDateUTC, endDateUTC, type);
    }

    //type - sleep byte, heart rate, breath rate int
    public static List<byte[]> getByteArrayForTimeRange(List<SleepData> allSleepData, int startStampSecond, int endStampSecond, int type) {

        // Returns null for a null list, whereas the lower-level builders return an empty list.
        if (allSleepData != null) {
            // The long literal makes the multiplication 64-bit, since seconds times 1000 in int
            // would overflow. Each bound becomes the UTC midnight of the UTC day it falls in.
            int startDateUTC = getUTCForMidnite(startStampSecond * 1000l);
            int endDateUTC = getUTCForMidnite(endStampSecond * 1000l);

            //for same date no need for internationalized magic
            if (startDateUTC == endDateUTC) {

                // Both bounds lie in one UTC day, as for a single local day when the zone is UTC,
                // so that day's arrays are returned as stored, with no re-slicing.
                return getUTCByteForDateRange(allSleepData, startDateUTC, endDateUTC, type);

            } else {

                // Collects every UTC day from start to end, then cuts windows aligned to the local
                // start from them.
                List<byte[]> localDayByte = getUTCByteForDateRange(allSleepData, startDateUTC, endDateUTC, type);

                return getLocalByteForDateRange(localDayByte, startDateUTC, endDateUTC, startStampSecond, endStampSecond, type);
            }
        }

        return null;
    }

    /**
     * Int counterpart of getByteArrayForDay, for HEART_RATE and BREATH_RATE.
     */
    public static List<int[]> getIntArrayForDay(List<SleepData> allSleepData, Date selectedDay, int type) {
        int startDateUTC = getMidNiteTimeOfDateLocalSecond(selectedDay.getTime());
        int endDateUTC = getMidNiteTimeEndOfDateLocalSecond(selectedDay.getTime());

        return getIntArrayForTimeRange(allSleepData, startDateUTC, endDateUTC, type);
    }

    /**
     * Int counterpart of getByteArrayForMonth, with the same month bounds.
     */
    public static List<int[]> getIntArrayForMonth(List<SleepData> allSleepData, Date selectedDay, int type) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(selectedDay.getTime());
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Calendar calEnd = Calendar.getInstance(Locale.ENGLISH);
        calEnd.setTimeInMillis(selectedDay.getTime());
        calEnd.add(Calendar.MONTH, 1);
        calEnd.set(Calendar.DATE, 1);
        calEnd.add(Calendar.DATE, -1);
        calEnd.set(Calendar.HOUR_OF_DAY, 23);
        calEnd.set(Calendar.MINUTE, 59);
        calEnd.set(Calendar.SECOND, 59);

        int startDateUTC = (int) (cal.getTimeInMillis() / 1000);
        int endDateUTC = (int) (calEnd.getTimeInMillis() / 1000);

        return getIntArrayForTimeRange(allSleepData, startDateUTC, endDateUTC, type);
    }

    /**
     * Mirrors getByteArrayForTimeRange for int data, including the null return for a null list.
     */
    public static List<int[]> getIntArrayForTimeRange(List<SleepData> allSleepData, int startStampSecond, int endStampSecond, int type) {

        if (allSleepData != null) {
            int startDateUTC = getUTCForMidnite(startStampSecond * 1000l);
            int endDateUTC = getUTCForMidnite(endStampSecond * 1000l);

            if (startDateUTC == endDateUTC) {

                return getUTCIntForDateRange(allSleepData, startDateUTC, endDateUTC, type);

            } else {

                List<int[]> localDayByte = getUTCIntForDateRange(allSleepData, startDateUTC, endDateUTC, type);

                return getLocalIntForDateRange(localDayByte, startDateUTC, endDateUTC, startStampSecond, endStampSecond, type);
            }

        }

        return null;
    }

    /**
     * Dispatches to the SLEEP windowing; any other type, or a null input, yields an empty list.
     */
    public static List<byte[]> getLocalByteForDateRange(List<byte[]> localDayByteArray, int startDateUTC, int endDateUTC, int startStampSecond, int endStampSecond, int type) {

        List<byte[]> localByte = new ArrayList<>();

        if (localDayByteArray == null)
            return localByte;

        switch (type) {
            case SLEEP:
                localByte = getSleepLocalByteArray(localDayByteArray, startDateUTC, endDateUTC, startStampSecond, endStampSecond);
                break;
        }

        return localByte;
    }

    //get local array for int type data
    public static List<int[]> getLocalIntForDateRange(List<int[]> localDayByteArray, int startDateUTC, int endDateUTC, int startStampSecond, int endStampSecond, int type) {

        // Handles HEART_RATE and BREATH_RATE only; other types and a null input give an empty
        // list.
        List<int[]> localByte = new ArrayList<>();

        if (localDayByteArray == null)
            return localByte;

        switch (type) {
            case HEART_RATE:
                localByte = getHeartRateLocalIntArray(localDayByteArray, startDateUTC, endDateUTC, startStampSecond, endStampSecond);
                break;
            case BREATH_RATE:
                localByte = getBreathRateLocalIntArray(localDayByteArray, startDateUTC, endDateUTC, startStampSecond, endStampSecond);
                break;
        }

        return localByte;
    }

    //get UTC byte array for byte type data
    public static List<byte[]> getUTCByteForDateRange(List<SleepData> allSleepData, int startDateUTC, int endDateUTC, int type) {

        List<byte[]> localByte = new ArrayList<>();

        if (allSleepData == null)
            return localByte;

        int startIndex = 0;

        // Finds the first record dated on or before endDateUTC, which is where a newest-first list
        // reaches the range. If none qualifies, the walk starts at 0 and every day falls back to
        // the default.
        for (int index = 0; index < allSleepData.size(); index++) {

            if (allSleepData.get(index).getSleepDate() <= endDateUTC) {
                startIndex = index;
                break;
            }
        }

        // Only SLEEP is built as bytes; other types return the empty list.
        switch (type) {
            case SLEEP:
                localByte = getSleepUTCByteArray(allSleepData, startDateUTC, endDateUTC, startIndex);
                break;
        }

        return localByte;
    }

    //get UTC Int array for int type data
    public static List<int[]> getUTCIntForDateRange(List<SleepData> allSleepData, int startDateUTC, int endDateUTC, int type) {

        List<int[]> localByte = new ArrayList<>();

        if (allSleepData == null)
            return localByte;

        int startIndex = 0;

        // Same start search as getUTCByteForDateRange.
        for (int index = 0; index < allSleepData.size(); index++) {

            if (allSleepData.get(index).getSleepDate() <= endDateUTC) {
                startIndex = index;
                break;
            }
        }

        switch (type) {
            case HEART_RATE:
                localByte = getHeartRateUTCIntArray(allSleepData, startDateUTC, endDateUTC, startIndex);
                break;
            case BREATH_RATE:
                localByte = getBreathRateUTCIntArray(allSleepData, startDateUTC, endDateUTC, startIndex);
                break;
        }

        return localByte;
    }

    /**
     * Formats the date in UTC with a pattern that has no millisecond field and parses it back, so
     * the result is the date's epoch seconds with the fraction dropped. A parse failure returns 0.
     */
    public static int dateToEpoch(Date date) {
        SimpleDateFormat dmy = new SimpleDateFormat("yyyyMMdd'T'HHmmssZz");
        dmy.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strDate = dmy.format(date);
        int epochTime = 0;
        try {
            epochTime = (int) (dmy.parse(strDate).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return epochTime;
        }
        return epochTime;
    }

    /**
     * The same calendar day at 23:59:59 in the default time zone, as epoch seconds; milliseconds
     * are not reset, but they fall away in the division.
     */
    public static int getMidNiteTimeEndOfDateLocalSecond(long timeStamp) {
        Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
        cal2.setTimeInMillis(timeStamp);
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);

        return (int) (cal2.getTimeInMillis() / 1000);
    }

    /**
     * The midnight that starts the same calendar day in the default time zone, as epoch seconds.
     */
    public static int getMidNiteTimeOfDateLocalSecond(long timeStamp) {
        Calendar cal2 = Calendar.getInstance(Locale.ENGLISH);
        cal2.setTimeInMillis(timeStamp);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);

        return (int) (cal2.getTimeInMillis() / 1000);
    }

    /**
     * Linear search for the first record whose date equals timeStamp exactly; returns null when
     * there is none or when the list is null.
     */
    public static SleepData getSleepDataForDate(List<SleepData> sleepDataList, int timeStamp) {
        if (sleepDataList != null) {
            for (SleepData sleepData : sleepDataList) {
                if (sleepData.getSleepDate() == timeStamp)
                    return sleepData;
            }
        }
        return null;
    }

    /**
     * Parses the JSON array kept in SleepData's metadata string; a null input gives null.
     */
    public static List<SleepMetaData> getSleepMetaDataFromString(String metadataString) {
        if(metadataString != null) {
            // The anonymous TypeToken subclass keeps the List<SleepMetaData> element type, which
            // erasure would otherwise lose, so Gson builds SleepMetaData objects.
            Type type = new TypeToken<List<SleepMetaData>>() { }.getType();
            return new Gson().fromJson(metadataString, type);
        }
        return null;
    }

    /**
     * UTC midnight at the start of the UTC day containing timeStamp, in epoch seconds; record
     * dates are compared against these values.
     */
    public static int getUTCForMidnite(long timeStamp) {
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        cal1.setTimeInMillis(timeStamp);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);

        return (int) (cal1.getTimeInMillis() / 1000);
    }

    /**
     * Last second, 23:59:59, of the UTC day containing timeStamp.
     */
    public static int getUTCForMidniteEnd(long timeStamp) {
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        cal1.setTimeInMillis(timeStamp);
        cal1.set(Calendar.HOUR_OF_DAY, 23);
        cal1.set(Calendar.MINUTE, 59);
        cal1.set(Calendar.SECOND, 59);

        return (int) (cal1.getTimeInMillis() / 1000);
    }

    /**
     * Each comma-separated part is read as an int, else as a float cast to int (which truncates
     * toward zero), else as 0. For example, "[3, 4.7, x]" gives [3, 4, 0].
     */
    public static int[] toIntArray(String intString) {
        // Expecting array to be String in single-line format
        //"[0, 1, 2, 3, 4...]"
        intString = intString.replace("[", "");
        intString = intString.replace("]", "");
        // Removing every space also joins digits separated by spaces, so "1 2" parses as 12.
        intString = intString.replace(" ", "");

        String[] intStrings = intString.split(",");
        int[] intArray = new int[intStrings.length];
        for (int i = 0; i < intStrings.length; i++) {
            try {
                intArray[i] = Integer.parseInt(intStrings[i]);
            } catch (NumberFormatException e) {
                try {
                    float str = Float.parseFloat(intStrings[i]);
                    intArray[i] = (int) str;
                } catch (NumberFormatException e1) {
                    intArray[i] = 0;
                }
            }
        }

        return intArray;
    }
}
