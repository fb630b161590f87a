// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/** {@code new Update(Type.class).set("col = ?", value).where("col2 = ?", key).execute()}. */
public final class Update implements Sqlable {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(this, set, args);
    }

    Class<? extends Model> getType() {
        return mType;
    }

    @Override
    public String toSql() {
        return "UPDATE " + TableInfo.quote(TableInfo.of(mType).name) + " ";
    }
}
