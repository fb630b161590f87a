// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The FROM part of a {@link Select} or {@link Delete}. Each where() adds a condition joined with AND;
 * its ? placeholders are bound to the given arguments, never written into the SQL.
 */
public final class From implements Sqlable {
    private final Class<? extends Model> mType;
    private final Sqlable mQueryBase;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();

    From(Class<? extends Model> type, Sqlable queryBase) {
        mType = type;
        mQueryBase = queryBase;
    }

    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            for (Object arg : args) {
                mArguments.add(Arguments.toSqlValue(arg));
            }
        }
        return this;
    }

    @Override
    public String toSql() {
        TableInfo info = TableInfo.of(mType);
        StringBuilder sql = new StringBuilder(mQueryBase.toSql()).append("FROM ").append(TableInfo.quote(info.name));
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        return sql.toString();
    }

    /** Select: the matching rows (an empty list when none). Delete: deletes them and returns null. */
    public <T extends Model> List<T> execute() {
        if (mQueryBase instanceof Select) {
            return query(toSql());
        }
        SQLiteDatabase db = TableInfo.of(mType).database();
        db.execSQL(toSql(), mArguments.toArray());
        return null;
    }

    /** Select: the first matching row, or null. Delete: deletes the matching rows and returns null. */
    public <T extends Model> T executeSingle() {
        if (mQueryBase instanceof Select) {
            List<T> rows = query(toSql() + " LIMIT 1");
            return rows.isEmpty() ? null : rows.get(0);
        }
        execute();
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String sql) {
        TableInfo info = TableInfo.of(mType);
        String[] args = new String[mArguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = mArguments.get(i);
            args[i] = arg == null ? null : arg.toString();
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = info.database().rawQuery(sql, args);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // Unlike ActiveAndroid, which hands back the object already loaded for a row, each
                // query here builds new objects.
                Model model = constructor.newInstance();
                info.load(model, cursor);
                rows.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + mType.getName() + " from its table", e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
