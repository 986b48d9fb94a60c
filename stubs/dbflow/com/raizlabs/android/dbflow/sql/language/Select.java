// Stand-in for DBFlow 4's Select: a SELECT of whole rows (or a count) from one table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    private final String head;

    public Select() {
        this("SELECT *");
    }

    Select(String head) {
        this.head = head;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(head, table);
    }
}
