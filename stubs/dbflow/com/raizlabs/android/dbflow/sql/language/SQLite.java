// Stand-in for DBFlow 4's SQLite: entry points of the query language.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static Delete delete() {
        return new Delete();
    }
}
