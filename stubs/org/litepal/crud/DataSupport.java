/*
 * Maps models to SQLite tables by reflection: columns() picks the fields, table() makes the table,
 * save() and the static calls write through LitePal.getDatabase(), and read() rebuilds a model
 * from a cursor row.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's DataSupport (the library is not served), with the calls the app makes: a
 * model's fields of plain types are the columns of a table named after its class (made when first
 * used), "id" is the row id; where(...).findFirst, updateAll, deleteAll and save run on Android's
 * SQLite with the values bound as parameters.
 */
public class DataSupport {
    /** The row id of a saved model, 0 before its first save. */
    transient long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db().update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                if (!f.getName().equals("id")) {
                    Object v = f.get(this);
                    if (v == null) {
                        values.putNull(f.getName());
                    } else if (v instanceof Boolean) {
                        values.put(f.getName(), (Boolean) v ? 1 : 0);
                    } else {
                        values.put(f.getName(), v.toString());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        String table = table(getClass());
        if (baseObjId > 0 && db().update(table, values, "id=?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        // LitePal also writes the new row id into the model's own id field, but this stub sets
        // only baseObjId.
        baseObjId = db().insert(table, null, values);
        return baseObjId > 0;
    }

    static SQLiteDatabase db() {
        return LitePal.getDatabase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The table of a model class, made when it is not there yet. */
    static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase();
        // The table is made here on first use and never altered, unlike LitePal, which builds
        // tables from its configured mapping and changes them when the version rises, so a field
        // added later gets no column here.
        StringBuilder sql = new StringBuilder("create table if not exists " + name + " (id integer primary key autoincrement");
        for (Field f : columns(modelClass)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName()).append(' ').append(type(f.getType()));
            }
        }
        db().execSQL(sql.append(')').toString());
        return name;
    }

    static <T> T read(Class<T> modelClass, Cursor c) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : columns(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, c.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
            }
            if (model instanceof DataSupport) {
                ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && type(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String type(Class<?> t) {
        if (t == String.class) return "text";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Boolean.class) return "integer";
        return null;
    }
}
