// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid.query;

import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/** The SET and WHERE parts of an {@link Update}; values are bound to the ? placeholders. */
public final class Set implements Sqlable {
    private final Update mUpdate;
    private final String mSet;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();

    Set(Update update, String set, Object... args) {
        mUpdate = update;
        mSet = set;
        addArguments(args);
    }

    public Set where(String where, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(where).append(')');
        addArguments(args);
        return this;
    }

    private void addArguments(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                mArguments.add(Arguments.toSqlValue(arg));
            }
        }
    }

    @Override
    public String toSql() {
        StringBuilder sql = new StringBuilder(mUpdate.toSql()).append("SET ").append(mSet);
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        return sql.toString();
    }

    public void execute() {
        TableInfo.of(mUpdate.getType()).database().execSQL(toSql(), mArguments.toArray());
    }
}
