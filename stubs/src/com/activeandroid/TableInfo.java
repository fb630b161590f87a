// Stand-in for ActiveAndroid (com.activeandroid), which is not served: only what this app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** (Internal to the stand-in.) The table of one model class: its name, id column and the fields mapped by {@link Column}. */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    final Class<? extends Model> type;
    public final String name;
    public final String idName;
    final Map<String, Field> columns = new LinkedHashMap<>();
    private boolean created;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(column.name().isEmpty() ? field.getName() : column.name(), field);
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static synchronized void reset() {
        INFOS.clear();
    }

    /** The database, with this model's table in it (a class missing from the configuration gets it on first use). */
    public SQLiteDatabase database() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // A class left out of the configuration gets its table here on first use, while real
        // ActiveAndroid creates tables only for the registered models, when it first creates the
        // database file.
        if (!created) {
            createTable(db);
        }
        return db;
    }

    synchronized void createTable(SQLiteDatabase db) {
        if (created) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (")
                .append(quote(idName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> groupActions = new HashMap<>();
        List<String> indexed = new ArrayList<>();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            Column column = e.getValue().getAnnotation(Column.class);
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            String[] names = column.uniqueGroups();
            for (int i = 0; i < names.length; i++) {
                List<String> members = groups.get(names[i]);
                if (members == null) {
                    members = new ArrayList<>();
                    groups.put(names[i], members);
                }
                members.add(quote(e.getKey()));
                Column.ConflictAction[] actions = column.onUniqueConflicts();
                if (i < actions.length) {
                    groupActions.put(names[i], actions[i]);
                }
            }
            if (column.index()) {
                indexed.add(e.getKey());
            }
        }
        for (Map.Entry<String, List<String>> group : groups.entrySet()) {
            Column.ConflictAction action = groupActions.get(group.getKey());
            sql.append(", UNIQUE (").append(join(group.getValue())).append(") ON CONFLICT ")
                    .append(action != null ? action : Column.ConflictAction.FAIL);
        }
        sql.append(')');
        db.execSQL(sql.toString());
        for (String column : indexed) {
            db.execSQL("CREATE INDEX IF NOT EXISTS " + quote("index_" + name + "_" + column) + " ON "
                    + quote(name) + " (" + quote(column) + ")");
        }
        created = true;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            String column = e.getKey();
            Object value;
            try {
                value = e.getValue().get(model);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Model) {
                Long id = ((Model) value).getId();
                if (id == null) {
                    values.putNull(column);
                } else {
                    values.put(column, id);
                }
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(column, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Enum) {
                values.put(column, ((Enum<?>) value).name());
            } else {
                // Other types are stored as their toString(), and load() sets such fields to null;
                // real ActiveAndroid converts them through its registered TypeSerializers.
                values.put(column, value.toString());
            }
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(Model model, Cursor cursor) {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(idName)));
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            int index = cursor.getColumnIndex(e.getKey());
            if (index < 0) {
                continue;
            }
            Field field = e.getValue();
            Class<?> t = field.getType();
            boolean isNull = cursor.isNull(index);
            if (isNull && t.isPrimitive()) {
                continue;
            }
            Object value = null;
            if (!isNull) {
                if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    value = s.isEmpty() ? null : s.charAt(0);
                } else if (t == Date.class) {
                    value = new Date(cursor.getLong(index));
                } else if (t == byte[].class) {
                    value = cursor.getBlob(index);
                } else if (t.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    // There is no entity cache here: each load queries the referenced row again
                    // and builds a new object, while real ActiveAndroid first reuses the instance
                    // it already holds for that class and id.
                    TableInfo related = of((Class<? extends Model>) t);
                    value = new com.activeandroid.query.Select().from((Class<? extends Model>) t)
                            .where(quote(related.idName) + " = ?", cursor.getLong(index)).executeSingle();
                }
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
