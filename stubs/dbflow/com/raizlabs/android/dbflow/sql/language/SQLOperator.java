// Stand-in for DBFlow 4's SQLOperator: a condition that writes itself into a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this condition to sql, with a "?" for each value added to args. */
    void appendTo(StringBuilder sql, List<Object> args);
}
