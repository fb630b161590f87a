package com.jalbebex.bta;

import android.util.Pair;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.jalbebex.ui.HaloBarDataSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import base.hubble.database.ActivityDayEventAggregate;
import base.hubble.database.ActivityWeekEventAggregate;

/**
 * Turns the activity aggregates of a period into the bars of the sleep-insight chart.
 * Day: one bar a five-minute window from "from" to "to"; the bar's height is the window's level
 * (BABY_NO_FOUND when the baby was not seen, up to 24 asleep / calm, above 24 active), and the
 * window with the highest activity is highlighted. Week: one bar a day, its height the minutes
 * the baby was active.
 */
public class DrawData {
    /**
     * 300,000 ms, five minutes.
     */
    private static final long WINDOW_MS = 5 * 60 * 1000;
    private static final float ACTIVE_LEVEL_MIN = 25f;
    private static final float CALM_LEVEL_MAX = 24f;

    private final List<BarEntry> mEntries = new ArrayList<>();
    private final List<Highlight> mHighLightEntries = new ArrayList<>();
    private Pair<Long, String> mDaySeparatorPair;
    private long mLastValidEntry = -1;
    private Pair<Long, String> mWeekActiveAnalysis;

    public DrawData(DateTime fromDate, DateTime toDate, List<ActivityDayEventAggregate> dayEvents,
                    List<ActivityWeekEventAggregate> weekEvents, boolean isWeek, double deviceTimeZone,
                    boolean is12HourFormat) {
        // deviceTimeZone is in hours and may be fractional: 5.5 gives 19,800,000 ms, +05:30; a
        // fixed offset with no daylight saving.
        DateTimeZone zone = DateTimeZone.forOffsetMillis((int) (deviceTimeZone * 60 * 60 * 1000));
        if (isWeek) {
            buildWeek(fromDate.withZone(zone), toDate.withZone(zone), weekEvents);
        } else {
            buildDay(fromDate.withZone(zone), toDate.withZone(zone), dayEvents, zone, is12HourFormat);
        }
    }

    private void buildDay(DateTime from, DateTime to, List<ActivityDayEventAggregate> events, DateTimeZone zone,
                          boolean is12HourFormat) {
        Map<Long, ActivityDayEventAggregate> byWindow = new HashMap<>();
        if (events != null) {
            for (ActivityDayEventAggregate event : events) {
                if (event.getTime() != null) {
                    // The key is the window number since the epoch: 10:07 and 10:05 share a key;
                    // of two events in one window, the later in the list wins.
                    byWindow.put(event.getTime().getTime() / WINDOW_MS, event);
                }
            }
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(is12HourFormat ? "h:mm a" : "HH:mm", Locale.getDefault());
        timeFormat.setTimeZone(zone.toTimeZone());
        SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
        dayFormat.setTimeZone(zone.toTimeZone());

        // Both ends are included: 00:00 to 23:59 gives windows 00:00 to 23:55, 288 bars. Window
        // numbers count from the epoch, so bars start on local five-minute marks only when the
        // offset is a multiple of five minutes.
        long first = from.getMillis() / WINDOW_MS;
        long last = to.getMillis() / WINDOW_MS;
        float peakValue = -1;
        long peakIndex = -1;
        for (long window = first; window <= last; window++) {
            long index = window - first;
            DateTime time = new DateTime(window * WINDOW_MS, zone);
            // Only the first midnight after bar 0, so a view that starts at midnight is not split
            // at its first bar.
            if (mDaySeparatorPair == null && index > 0 && time.getMinuteOfDay() == 0) {
                mDaySeparatorPair = new Pair<>(index, dayFormat.format(time.minusDays(1).toDate()) + ":" + dayFormat.format(time.toDate()));
            }
            ActivityDayEventAggregate event = byWindow.get(window);
            // Windows without data get height 0 and data with a null time.
            float level = 0;
            HaloBarEntryData data;
            if (event != null) {
                level = levelOf(event);
                data = new HaloBarEntryData(event.getTime(), timeFormat.format(time.toDate()), event.getSnapURL(),
                        event.getClipURL(), event.getEventCode(), event.getMaxEventCode());
                mLastValidEntry = index;
                // Only active windows (above 24) count; strict > keeps the earliest of equal
                // peaks.
                if (level > ACTIVE_LEVEL_MIN - 1 && level > peakValue) {
                    peakValue = level;
                    peakIndex = index;
                }
            } else {
                data = new HaloBarEntryData(null, timeFormat.format(time.toDate()), null, null, null, null);
            }
            mEntries.add(new BarEntry(index, level, data));
        }
        if (peakIndex != -1) {
            // Highlights bar peakIndex in data set 0.
            mHighLightEntries.add(new Highlight(peakIndex, peakValue, 0));
        }
    }

    /** The bar height of a five-minute window from its level and value. */
    private static float levelOf(ActivityDayEventAggregate event) {
        String level = event.getLevel();
        if ("high".equalsIgnoreCase(level)) {
            // A high window reaches at least 25, so it counts as active even with a small value.
            return Math.max(ACTIVE_LEVEL_MIN, event.getMaxValue());
        }
        if ("low".equalsIgnoreCase(level)) {
            // Low is clamped into [MINIMUM_LOW_ACTIVITY_LEVEL, 24]: a low value of 40 draws at 24.
            return Math.min(CALM_LEVEL_MAX, Math.max(HaloBarDataSet.MINIMUM_LOW_ACTIVITY_LEVEL, event.getMaxValue()));
        }
        // Any other level, null included, means the baby was not seen.
        return HaloBarDataSet.BABY_NO_FOUND;
    }

    private void buildWeek(DateTime from, DateTime to, List<ActivityWeekEventAggregate> events) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE\nd", Locale.getDefault());
        dayFormat.setTimeZone(from.getZone().toTimeZone());
        SimpleDateFormat activeDayFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
        activeDayFormat.setTimeZone(from.getZone().toTimeZone());
        long totalActiveSeconds = 0;
        float mostActiveMinutes = 0;
        String mostActiveDay = null;
        // One bar a day from the start of from's day through to; days without data are included at
        // 0.
        DateTime day = from.withTimeAtStartOfDay();
        long index = 0;
        while (!day.isAfter(to)) {
            float minutes = 0;
            boolean found = false;
            if (events != null) {
                for (ActivityWeekEventAggregate event : events) {
                    // Every event of that day is added up, matched by start of day in from's zone.
                    if (event.getDate() != null && new DateTime(event.getDate(), from.getZone()).withTimeAtStartOfDay().isEqual(day)) {
                        // Seconds to minutes: 5400 s gives 90 min.
                        minutes += event.getHighActiveDuration() / 60f;
                        found = true;
                    }
                }
            }
            if (found) {
                mLastValidEntry = index;
                // Back to seconds through the float minutes: 90 min gives 5400.
                totalActiveSeconds += (long) (minutes * 60);
                // With strict >, the earliest of equal days wins and a day at 0 minutes never
                // does, so mostActiveDay can be null even with data.
                if (minutes > mostActiveMinutes) {
                    mostActiveMinutes = minutes;
                    mostActiveDay = activeDayFormat.format(day.toDate());
                }
            }
            mEntries.add(new BarEntry(index, minutes,
                    new HaloBarEntryData(day.toDate(), dayFormat.format(day.toDate()), null, null, null, null)));
            day = day.plusDays(1);
            index++;
        }
        if (mLastValidEntry != -1) {
            mWeekActiveAnalysis = new Pair<>(totalActiveSeconds, mostActiveDay);
        }
    }

    public List<BarEntry> getEntries() {
        return mEntries;
    }

    /** The bars to highlight: the peak of activity of the day. */
    public List<Highlight> getHighLightEntries() {
        return mHighLightEntries;
    }

    /** Where a day view crosses midnight: the bar index, and "day before:day after". */
    public Pair<Long, String> getDaySeparatorPair() {
        return mDaySeparatorPair;
    }

    /** The titles of the two days either side of the separator (same as getDaySeparatorPair). */
    public Pair<Long, String> getDateTitleSeparatorPair() {
        return mDaySeparatorPair;
    }

    /** Week: the seconds the baby was active in the week and its most active day; null without data. */
    public Pair<Long, String> getWeekActiveAnalysis() {
        return mWeekActiveAnalysis;
    }

    /** Index of the last bar with data, or -1. */
    public long getLastValidEntry() {
        return mLastValidEntry;
    }
}
