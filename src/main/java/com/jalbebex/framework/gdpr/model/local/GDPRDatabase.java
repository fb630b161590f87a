/*
 * Room database at schema version 1 holding only the Consent entity; consentDao exposes its
 * queries.
 */
package com.jalbebex.framework.gdpr.model.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Consent.class}, version = 1)
public abstract class GDPRDatabase extends RoomDatabase {

    public abstract ConsentDao consentDao();

}
