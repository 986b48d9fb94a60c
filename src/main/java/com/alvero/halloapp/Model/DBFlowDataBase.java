/*
 * Holds the DBFlow database name and schema version, and migrations that add integer columns to
 * the existing User and PkHistory tables.
 */
package com.alvero.halloapp.Model;

import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class DBFlowDataBase {
    public static final String NAME = "HalloDataBase";

    public static final int VERSION = 6;


    public static class Migration2User extends AlterTableMigration<User> {

        public Migration2User(Class<User> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "age");
            addColumn(SQLiteType.INTEGER, "userType");
            addColumn(SQLiteType.INTEGER, "level");
            addColumn(SQLiteType.INTEGER, "exp");
            addColumn(SQLiteType.INTEGER, "hallo_id");
        }

    }

    public static class Migration2PkHistory extends AlterTableMigration<PkHistory> {

        public Migration2PkHistory(Class<PkHistory> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "update_time");
        }

    }
}
