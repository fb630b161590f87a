/*
 * Opens the local SQLite database through SQLiteOpenHelper. It creates all six framework tables
 * from the FrameworkDatabase statements on first open and rebuilds them from scratch on a version
 * upgrade.
 */
package com.jalbebex.framework.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FrameworkDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = FrameworkDatabaseHelper.class.getCanonicalName();

    private static final String DATABASE_NAME = "hubble_db";
    /**
     * Raising this above the version stored in an existing file makes SQLiteOpenHelper call
     * onUpgrade, which erases all stored rows.
     */
    private static final int DATABASE_VERSION = 1;


    public FrameworkDatabaseHelper(Context context) {
        // A null cursor factory selects the default cursors. The file is opened or created only
        // when a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement throws, no
        // table persists and creation runs again on the next open.
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_DEVICE_TABLE);
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_ATTRIBUTE_TABLE);
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_COMMAND_TABLE);
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_EVENT_TABLE);
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_PROFILE_TABLE);
        sqLiteDatabase.execSQL(FrameworkDatabase.CREATE_SMARTSCALE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The old and new versions, i and i1, are ignored: every table is dropped and recreated,
        // so all device, event and profile data is lost on any upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.DEVICE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.DEVICE_ATTRIBUTE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.DEVICE_COMMAND_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.DEVICE_EVENT_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.PROFILE_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FrameworkDatabase.PROFILE_SMARTSCALE_TABLE);

        onCreate(sqLiteDatabase);
    }
}
