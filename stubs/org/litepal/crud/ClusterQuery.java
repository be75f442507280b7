package org.litepal.crud;

import android.database.Cursor;

import java.util.Arrays;

/**
 * Stand-in for LitePal's ClusterQuery: the conditions of DataSupport.where(...), the first one the
 * SQL where clause, the rest its values (bound as parameters).
 */
public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> T findFirst(Class<T> modelClass) {
        String table = DataSupport.table(modelClass);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        try (Cursor c = DataSupport.db().query(table, null, where, args, null, null, "id", "1")) {
            return c.moveToFirst() ? DataSupport.read(modelClass, c) : null;
        }
    }
}
