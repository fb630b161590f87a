// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's model database and gives access to its transactions. */
public final class ActiveAndroid {
    private static SQLiteOpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the database named by the configuration and creates a table for each registered model.
     * A new call (a new application, e.g. in the next test) closes the previous database first.
     */
    public static synchronized void initialize(final Configuration configuration) {
        // ActiveAndroid ignores a second initialize while already initialized; this one closes the
        // old database and starts over.
        dispose();
        sHelper = new SQLiteOpenHelper(configuration.getContext(), configuration.getDatabaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        TableInfo.reset();
        SQLiteDatabase db = sHelper.getWritableDatabase();
        for (Class<? extends Model> modelClass : configuration.getModelClasses()) {
            TableInfo.of(modelClass).createTable(db);
        }
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            // Android creates the manifest's provider (com.jalbebex.model.DatabaseContentProvider), whose
            // onCreate initializes the database; Robolectric creates no providers by itself.
            throw new IllegalStateException("ActiveAndroid is not initialized: the manifest's DatabaseContentProvider"
                    + " was not created (under Robolectric: Robolectric.setupContentProvider("
                    + "DatabaseContentProvider.class, \"com.obbetia.carecam\"))");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }
}
