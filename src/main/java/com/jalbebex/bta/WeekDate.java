/*
 * Holds a week's start and end DateTime plus a display label, all supplied by the caller and
 * returned unchanged.
 */
package com.jalbebex.bta;

import org.joda.time.DateTime;

//Class to hold a week's date range.
public class WeekDate {

    private DateTime startWeekDateTime;
    private DateTime endWeekDateTime;
    /**
     * Returned by getDateRange; nothing here derives it from the two DateTimes, so the caller
     * keeps them consistent.
     */
    private String startEndWeekWeekDate;

    public WeekDate(DateTime startWeekDateTime, DateTime endWeekDateTime, String startEndWeekWeekDate) {
        this.startWeekDateTime = startWeekDateTime;
        this.endWeekDateTime = endWeekDateTime;
        this.startEndWeekWeekDate = startEndWeekWeekDate;
    }

    public String getDateRange() {
        return startEndWeekWeekDate;
    }

    public DateTime getEndWeekDateTime() {
        return endWeekDateTime;
    }

    public DateTime getStartWeekDateTime() {
        return startWeekDateTime;
    }
}
