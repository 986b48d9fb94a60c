// Stand-in for DBFlow 4's Delete: a DELETE from one table.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /** Deletes the table's rows that match every condition (all rows when none is given). */
    public static void table(Class<?> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).executeUpdateDelete();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
