// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the app's stored entities: each field annotated with {@link com.activeandroid.annotation.Column}
 * is a column of the class's table; a field holding another Model is stored as that row's id.
 */
public abstract class Model {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its id. */
    public final Long save() {
        // Unlike ActiveAndroid, neither save nor delete sends a content-change notice for the
        // model's URI.
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.database();
        if (mId == null) {
            mId = db.insert(TableInfo.quote(info.name), null, info.toValues(this));
        } else {
            db.update(TableInfo.quote(info.name), info.toValues(this), TableInfo.quote(info.idName) + " = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = TableInfo.of(getClass());
        info.database().delete(TableInfo.quote(info.name), TableInfo.quote(info.idName) + " = ?",
                new String[]{String.valueOf(mId)});
    }

    /** Two models are the same row when they have the same table and id; unsaved ones only equal themselves. */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && TableInfo.of(getClass()).name.equals(TableInfo.of(other.getClass()).name);
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return 31 * (mId == null ? super.hashCode() : mId.hashCode()) + TableInfo.of(getClass()).name.hashCode();
    }
}
