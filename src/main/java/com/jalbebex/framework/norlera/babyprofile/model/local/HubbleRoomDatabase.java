/*
 * Declares the app's Room database, stored in the file "hubble_database" at schema version 3, with
 * baby_profile_table and image_tracker_table and UUIDs kept as text. getDatabase builds one shared
 * instance on demand, and the DAOs come from that instance. dropDatabase deletes the file and
 * clears the instance, so the next getDatabase call builds a fresh database.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerDao;
import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerData;

@Database(entities = {BabyProfileData.class, ImageTrackerData.class}, version = 3)
@TypeConverters(UUIDConverter.class)
public abstract class HubbleRoomDatabase extends RoomDatabase {

    private static HubbleRoomDatabase INSTANCE;

    public abstract BabyProfileDao babyProfileDao();

    public abstract ImageTrackerDao imageTrackerDao();


    // Checks twice, once outside and once inside the class lock, so only one instance is built
    // when threads race. Passing the application context keeps the singleton from holding an
    // Activity.
    public static HubbleRoomDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (HubbleRoomDatabase.class) {
                if (INSTANCE == null) {
                    // Only the 1→2 upgrade has a migration. For any other version change, for
                    // example 2→3, the destructive fallback drops and recreates every table, and
                    // all stored rows are lost.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            HubbleRoomDatabase.class, "hubble_database").addMigrations(MIGRATION_1_2)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public void dropDatabase(final Context context) {
        context.deleteDatabase("hubble_database");
        INSTANCE = null;
    }

    // Creates image_tracker_table for databases still at version 1. Its columns must match what
    // validateMigration expects, or opening the database throws.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE IF NOT EXISTS 'image_tracker_table' (" + "'image_id' TEXT NOT NULL," + "'tracker_type' TEXT," + "'image_epoch_id' TEXT," + "'profile_id' TEXT," + "'image_updated_at' TEXT," + "'file_link' TEXT," + "'thumbnail_link' TEXT," + "'link_updated_at' TEXT," + " PRIMARY KEY('image_id'))");

        }
    };
}
