/*
 * Fetches a camera's five-minute and daily activity aggregates for a time range from the server,
 * turns each returned event into a database model, and replaces the stored rows of that range
 * inside one transaction before returning the new list. The offline queries read those stored rows
 * back for the same range and camera. The asynchronous forms submit the blocking ones to one
 * static single-thread executor, so queries from every BTATask instance run one at a time in the
 * order they were submitted. Only the online paths call the listener, on whatever thread ran the
 * query.
 */
package com.jalbebex.bta;

import android.content.Context;
import android.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.jalbebex.devcomm.Device;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import base.hubble.Api;
import base.hubble.Models;
import base.hubble.database.ActivityDayEventAggregate;
import base.hubble.database.ActivityWeekEventAggregate;

/**
 * Loads a camera's baby-activity aggregates for a period: online from the server
 * (/v6/devices/baby_activity/aggregated/five_minute and /aggregated/day), keeping what it got in
 * the app's database, or offline from that database. Each query has a blocking form and one that
 * runs on the task's executor.
 */
public class BTATask {
    /**
     * Prints request bounds in UTC with a numeric offset, so a DateTime at 10:05 in a +07:00 zone
     * is sent as 03:05:00+0000 whatever zone the caller used.
     */
    private static final DateTimeFormatter SERVER_TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(DateTimeZone.UTC);

    /** Told when a task of this BTATask finishes (or fails). */
    public interface BTAInterface {
        /**
         * In the shown calls, taskID is "day" or "week", result pairs the camera's registration id
         * with the list just stored, and ex is always null.
         */
        void onCompleted(String taskID, Pair<String, Object> result, Exception ex);
    }

    /**
     * Static and single-threaded, so it is shared by all instances, and a slow network query
     * delays every query queued after it.
     */
    private static final ListeningExecutorService EXECUTOR = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    private final String mApiKey;
    private final Device mDevice;
    private final Context mContext;
    /**
     * May be null; notifyCompleted then skips the callback.
     */
    private final BTAInterface mListener;

    public BTATask(String apiKey, Device device, Context context, BTAInterface listener) {
        mApiKey = apiKey;
        mDevice = device;
        mContext = context;
        mListener = listener;
    }

    /**
     * Looked up on every call, so it reflects the device profile at that moment; it is both the
     * server parameter and the udid column value.
     */
    private String registrationId() {
        return mDevice.getProfile().getRegistrationId();
    }

    // ---- day (five-minute windows) ----------------------------------------------------------------

    public List<ActivityDayEventAggregate> queryOnlineDayAggregatePeriodBlocked(DateTime fromTime, DateTime toTime) {
        // The model is used as soon as the call returns, so this runs on the calling thread; a
        // null model or event list gives an empty result.
        Models.ActiveDayAggregateModel model = Api.getInstance().getService().getDayAggregateEvent(mApiKey,
                SERVER_TIME.print(fromTime), SERVER_TIME.print(toTime), registrationId());
        List<ActivityDayEventAggregate> result = new ArrayList<>();
        // One timestamp is shared by every row saved from this fetch.
        long syncTime = System.currentTimeMillis();
        if (model != null && model.getDayAggregateEvents() != null) {
            for (Models.ActiveDayAggregateEvent event : model.getDayAggregateEvents()) {
                // Events whose time is missing or unparsable are dropped rather than stored.
                Date time = parseServerTime(event.mTime);
                if (time == null) {
                    continue;
                }
                result.add(new ActivityDayEventAggregate(registrationId(), event.mEventValue, event.mLevel, time,
                        event.mSnapURL, event.mClipURL, syncTime, event.mEventCode, event.mMaxEventCode));
            }
        }
        // The delete and the saves share one transaction: if a save throws, endTransaction runs
        // without setTransactionSuccessful, the transaction rolls back, and the old rows stay. If
        // the server returned nothing, the rows in the inclusive range are still deleted, so a
        // later offline read of that range is empty.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(ActivityDayEventAggregate.class)
                    .where("udid = ? AND time_window >= ? AND time_window <= ?", registrationId(), fromTime.toDate(), toTime.toDate())
                    .execute();
            for (ActivityDayEventAggregate aggregate : result) {
                aggregate.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // Runs only after the commit, so a listener that reads the database sees the new rows.
        notifyCompleted("day", result);
        return result;
    }

    /**
     * Reads only the database, with both range ends inclusive as in the online delete.
     */
    public List<ActivityDayEventAggregate> queryOfflineDayAggregatePeriodBlocked(DateTime fromTime, DateTime toTime) {
        List<ActivityDayEventAggregate> result = new Select().from(ActivityDayEventAggregate.class)
                .where("udid = ? AND time_window >= ? AND time_window <= ?", registrationId(), fromTime.toDate(), toTime.toDate())
                .execute();
        // The select has no ORDER BY, so the rows are sorted here by window time, earliest first.
        Collections.sort(result, new Comparator<ActivityDayEventAggregate>() {
            @Override
            public int compare(ActivityDayEventAggregate a, ActivityDayEventAggregate b) {
                return a.getTime().compareTo(b.getTime());
            }
        });
        return result;
    }

    /**
     * Any exception from the blocking query reaches the caller through the future, wrapped in an
     * ExecutionException by get().
     */
    public ListenableFuture<List<ActivityDayEventAggregate>> queryOnlineDayEventsAggregateForPeriod(final DateTime fromTime, final DateTime toTime) {
        return EXECUTOR.submit(new Callable<List<ActivityDayEventAggregate>>() {
            @Override
            public List<ActivityDayEventAggregate> call() {
                return queryOnlineDayAggregatePeriodBlocked(fromTime, toTime);
            }
        });
    }

    public ListenableFuture<List<ActivityDayEventAggregate>> queryOfflineDayEventsAggregatePeriod(final DateTime fromTime, final DateTime toTime) {
        return EXECUTOR.submit(new Callable<List<ActivityDayEventAggregate>>() {
            @Override
            public List<ActivityDayEventAggregate> call() {
                return queryOfflineDayAggregatePeriodBlocked(fromTime, toTime);
            }
        });
    }

    // ---- week (one entry a day) --------------------------------------------------------------------

    public List<ActivityWeekEventAggregate> queryOnlineWeekAggregatePeriodBlocked(DateTime fromTime, DateTime toTime) {
        Models.ActiveWeekAggregateModel model = Api.getInstance().getService().getWeekAggregateEvent(mApiKey,
                SERVER_TIME.print(fromTime), SERVER_TIME.print(toTime), registrationId());
        List<ActivityWeekEventAggregate> result = new ArrayList<>();
        if (model != null && model.getWeekAggregateEvents() != null) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Day strings are parsed as midnight in fromTime's zone; in a +02:00 zone, for
            // example, that midnight is 22:00 UTC on the previous day.
            dayFormat.setTimeZone(fromTime.getZone().toTimeZone());
            for (Models.ActiveWeekAggregateEvent event : model.getWeekAggregateEvents()) {
                Date date;
                try {
                    date = dayFormat.parse(event.getDate());
                } catch (ParseException | NullPointerException e) {
                    continue;
                }
                result.add(new ActivityWeekEventAggregate(registrationId(), date,
                        event.getDurationLowActive(), event.getDurationHighActive()));
            }
        }
        ActiveAndroid.beginTransaction();
        try {
            // The lower bound moves back to the start of fromTime's day, so a row stored at
            // midnight is removed even when fromTime is 15:30; the upper bound is toTime itself.
            new Delete().from(ActivityWeekEventAggregate.class)
                    .where("udid = ? AND date >= ? AND date <= ?", registrationId(), fromTime.withTimeAtStartOfDay().toDate(), toTime.toDate())
                    .execute();
            for (ActivityWeekEventAggregate aggregate : result) {
                aggregate.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        notifyCompleted("week", result);
        return result;
    }

    /**
     * Uses the same bounds as the online week delete, but unlike the day query, the rows are
     * returned in the order the database gives them.
     */
    public List<ActivityWeekEventAggregate> queryOfflineWeekAggregatePeriodBlocked(DateTime fromTime, DateTime toTime) {
        return new Select().from(ActivityWeekEventAggregate.class)
                .where("udid = ? AND date >= ? AND date <= ?", registrationId(), fromTime.withTimeAtStartOfDay().toDate(), toTime.toDate())
                .execute();
    }

    public ListenableFuture<List<ActivityWeekEventAggregate>> queryOnlineWeekEventsAggregateForPeriod(final DateTime fromTime, final DateTime toTime) {
        return EXECUTOR.submit(new Callable<List<ActivityWeekEventAggregate>>() {
            @Override
            public List<ActivityWeekEventAggregate> call() {
                return queryOnlineWeekAggregatePeriodBlocked(fromTime, toTime);
            }
        });
    }

    public ListenableFuture<List<ActivityWeekEventAggregate>> queryOfflineWeekEventsAggregatePeriod(final DateTime fromTime, final DateTime toTime) {
        return EXECUTOR.submit(new Callable<List<ActivityWeekEventAggregate>>() {
            @Override
            public List<ActivityWeekEventAggregate> call() {
                return queryOfflineWeekAggregatePeriodBlocked(fromTime, toTime);
            }
        });
    }

    /**
     * The registration id is read again here, not carried over from the query.
     */
    private void notifyCompleted(String taskId, Object result) {
        if (mListener != null) {
            mListener.onCompleted(taskId, new Pair<String, Object>(registrationId(), result), null);
        }
    }

    /** Server times look like 2026-12-10T10:05:00+0000 (or Z). */
    private static Date parseServerTime(String time) {
        // Returns null for a missing time, and the caller drops that event.
        if (time == null) {
            return null;
        }
        try {
            // Built on each call because the day queries can run on different threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The pattern letter Z accepts offsets like +0000 but not a literal "Z", so
            // "10:05:00Z" is rewritten to "10:05:00+0000" before parsing.
            return format.parse(time.endsWith("Z") ? time.substring(0, time.length() - 1) + "+0000" : time);
        } catch (ParseException e) {
            // A malformed time gives null, and that event is dropped.
            return null;
        }
    }
}
