// Stand-in for DBFlow 4's SQLiteType: the SQLite column types.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER
}
