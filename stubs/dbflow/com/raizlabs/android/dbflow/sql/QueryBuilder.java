// Stand-in for DBFlow 4's QueryBuilder: quoting of SQL names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps a name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.startsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
