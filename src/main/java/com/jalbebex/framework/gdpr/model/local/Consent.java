package com.jalbebex.framework.gdpr.model.local;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored consent: the feature it is for, whether it is given, and whether it still has to be
 * sent to the server (dirty). Columns as in GDPRDatabase_Impl's Consent table.
 */
@Entity
public class Consent {

    /**
     * Room's key, assigned on insert when 0. The id field below is separate and is not a key.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    /**
     * Room derives column names from these fields, so renaming one changes the table and needs a
     * migration.
     */
    private int id;

    private String feature;

    private boolean consent;

    private boolean dirty;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public boolean isConsent() {
        return consent;
    }

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
