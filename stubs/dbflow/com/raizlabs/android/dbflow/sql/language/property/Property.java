// Stand-in for DBFlow 4's Property: a typed column that builds conditions on its values.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(this, value);
    }

    /** Same as eq. */
    public Operator<T> is(T value) {
        return new Operator<>(this, value);
    }
}
