// Stand-in for DBFlow 4's Operator: a column compared with a value.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final IProperty column;
    private final T value;

    public Operator(IProperty column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column.getColumnName());
        if (value == null) {
            // Same result as a bound NULL: the comparison matches no row.
            sql.append("=NULL");
        } else {
            sql.append("=?");
            args.add(value);
        }
    }
}
