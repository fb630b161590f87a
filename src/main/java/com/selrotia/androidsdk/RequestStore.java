/*
 * Wraps the requests table: addRequest appends a row, getRequests reads the oldest rows,
 * deleteRequest removes one by id and size counts what is left. A row stays until deleteRequest is
 * called, so a reader that fails to send reads the same rows again. Every method is synchronized
 * on the store, so calls through one instance never interleave.
 */
package com.selrotia.androidsdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events to send until the flusher has delivered them.
 */
public class RequestStore {

    /** One stored request. */
    public static class Request {
        /**
         * Row id from the table's autoincrement key; pass it to deleteRequest once the request is
         * delivered.
         */
        public final long id;
        public final String url;
        public final String body;

        Request(long id, String url, String body) {
            this.id = id;
            this.url = url;
            this.body = body;
        }
    }

    private final SQLiteOpenHelper dbHelper;

    public RequestStore(@NonNull SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public synchronized void addRequest(@NonNull String url, @NonNull String body) {
        ContentValues values = new ContentValues();
        values.put(RequestStoreSQLiteHelper.COLUMN_URL, url);
        values.put(RequestStoreSQLiteHelper.COLUMN_BODY, body);
        // The columns are NOT NULL, so a null url or body makes this insert fail; insert returns
        // -1 rather than throwing.
        dbHelper.getWritableDatabase().insert(RequestStoreSQLiteHelper.TABLE_REQUESTS, null, values);
    }

    /** The oldest stored requests, at most limit of them. */
    @NonNull
    public synchronized List<Request> getRequests(int limit) {
        List<Request> requests = new ArrayList<>();
        // Ordered by id ascending, with limit as the SQL LIMIT; with autoincrement ids this is
        // insertion order. Columns are read by position 0, 1 and 2, matching this projection.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(RequestStoreSQLiteHelper.TABLE_REQUESTS,
                new String[]{RequestStoreSQLiteHelper.COLUMN_ID, RequestStoreSQLiteHelper.COLUMN_URL, RequestStoreSQLiteHelper.COLUMN_BODY},
                null, null, null, null, RequestStoreSQLiteHelper.COLUMN_ID, String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                requests.add(new Request(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return requests;
    }

    public synchronized void deleteRequest(long id) {
        // An id that is no longer stored deletes nothing and raises no error.
        dbHelper.getWritableDatabase().delete(RequestStoreSQLiteHelper.TABLE_REQUESTS,
                RequestStoreSQLiteHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int size() {
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + RequestStoreSQLiteHelper.TABLE_REQUESTS, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
