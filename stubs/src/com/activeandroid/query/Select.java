// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

import com.activeandroid.Model;

/** {@code new Select().from(Type.class).where(...).execute()}: reads rows as model objects. */
public final class Select implements Sqlable {
    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    @Override
    public String toSql() {
        return "SELECT * ";
    }
}
