/*
 * Converts local times to UTC and checks whether a date falls on today, using the default zone's
 * offset at the current moment.
 */
package com.jalbebex.bta;

import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class Utils {

    public static int getTimeZoneOffset() {
        int offset = 0;
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        offset = tz.getOffset(now.getTime());
        // getOffset gives milliseconds, so this returns seconds: a +05:30 zone gives 19800000 ms,
        // which becomes 19800.
        return offset / 1000;
    }

    public static boolean isToday(DateTime bdate) {
        DateTime now = DateTime.now();
        // Compares the calendar fields of each DateTime in its own zone.
        return now.getYear() == bdate.getYear()
                && now.getMonthOfYear() == bdate.getMonthOfYear()
                && now.getDayOfMonth() == bdate.getDayOfMonth();
    }

    public static DateTime toUTCTime(DateTime date) {
        // Uses the offset taken now, so with 19800 seconds, 10:00 becomes 04:30.
        return date.minusSeconds(Utils.getTimeZoneOffset());
    }
}
