/*
 * Saves one event detail and one bed event detail per baby id as Gson JSON strings in a single
 * private preferences file, and reads them back into EventDetail objects. Keys are a prefix, an
 * underscore and the id. Each setter replaces the earlier entry for that id, and clearing removes
 * every entry in the file at once.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class EventSharedpref {
    private static final String EVENT_PREFS_NAME = "event_shared_pref";
    private static final String EVENT_DETAIL = "event_detail";
    private static final String BED_EVENT_DETAILS = "bed_event_details";
    public static final String EVENT_ALL = "event_all";

    public static void setEventToSharedPref(Context context, String baby_id,
                                            EventDetail eventDetail) {
        Gson gson = new Gson();
        String json = gson.toJson(eventDetail);
        SharedPreferences settings = context.getSharedPreferences(
                EVENT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Baby id "42" gives the key "event_detail_42". Bed events use a different prefix, so the
        // two records for one baby never overwrite each other.
        editor.putString(EVENT_DETAIL + "_" + baby_id, json);
        // commit writes synchronously before returning, so a later read sees the new value. Its
        // boolean result is ignored.
        editor.commit();
    }

    public static EventDetail getEventFromSharedPref(Context context,
                                                     String baby_id) {
        SharedPreferences settings = context.getSharedPreferences(
                EVENT_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();

        // A missing key yields null, and Gson returns null for null input, so callers get null
        // when nothing was saved for this id.
        String json = settings.getString(EVENT_DETAIL + "_" + baby_id, null);

        return gson.fromJson(json, EventDetail.class);
    }

    public static void setBedEventToSharedPref(Context context, String baby_id,
                                               EventDetail eventDetail) {
        Gson gson = new Gson();
        String json = gson.toJson(eventDetail);

        SharedPreferences settings = context.getSharedPreferences(
                EVENT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BED_EVENT_DETAILS + "_" + baby_id, json);
        editor.commit();
    }

    public static EventDetail getBedEventFromSharedPref(Context context,
                                                        String baby_id) {
        SharedPreferences settings = context.getSharedPreferences(
                EVENT_PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();

        // Uses the same key scheme with the bed prefix, for example "bed_event_details_42".
        String json = settings.getString(BED_EVENT_DETAILS + "_" + baby_id,
                null);

        return gson.fromJson(json, EventDetail.class);
    }

    public static void clearEventSharedPref(Context context) {
        SharedPreferences pref = context.getSharedPreferences(EVENT_PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Both kinds of entry for every baby share this file, so all of them are removed.
        editor.clear();
        editor.commit();
    }
}
