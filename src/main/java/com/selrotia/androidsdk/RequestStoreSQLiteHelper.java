/*
 * Creates and versions the on-device database behind RequestStore: one table with an autoincrement
 * id and non-null url and body text.
 */
package com.selrotia.androidsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database of events waiting to be sent: one row a request (endpoint and JSON body).
 */
public class RequestStoreSQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "selrotia_requests.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_REQUESTS = "requests";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_BODY = "body";

    public RequestStoreSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so ordering by id reads
        // the rows oldest first.
        db.execSQL("CREATE TABLE " + TABLE_REQUESTS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_URL + " TEXT NOT NULL, " + COLUMN_BODY + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table, so any unsent requests are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUESTS);
        onCreate(db);
    }
}
