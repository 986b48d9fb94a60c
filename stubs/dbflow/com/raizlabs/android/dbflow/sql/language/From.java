// Stand-in for DBFlow 4's From/Where: builds and runs a statement on one table, values as bound parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final String head;
    private final Class<T> table;
    private final OperatorGroup where = OperatorGroup.clause();
    private String orderBy = "";

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        // A second call replaces the earlier ordering, while DBFlow keeps each ordering and sorts
        // by them in turn.
        orderBy = " ORDER BY " + property.getColumnName() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public T querySingle() {
        List<T> list = query(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> queryList() {
        return query("");
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(sql(args));
        try {
            bind(statement, args);
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    public void execute() {
        executeUpdateDelete();
    }

    long executeUpdateDelete() {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = database().compileStatement(sql(args));
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private List<T> query(String limit) {
        List<Object> args = new ArrayList<>();
        String sql = sql(args) + limit;
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> list = new ArrayList<>();
        FlowCursor cursor = database().rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Values go in as ? parameters here, while DBFlow writes them into the SQL text as escaped
     * literals.
     */
    private String sql(List<Object> args) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            where.appendTo(sql, args);
        }
        return sql.append(orderBy).toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            if (value instanceof Number) {
                statement.bindNumberOrNull(i + 1, (Number) value);
            } else {
                statement.bindStringOrNull(i + 1, String.valueOf(value));
            }
        }
    }
}
