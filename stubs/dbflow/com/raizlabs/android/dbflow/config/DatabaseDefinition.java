// Stand-in for DBFlow 4's DatabaseDefinition: one SQLite database with its tables and migrations.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<Migration>> migrations = new HashMap<>();
    private SQLiteOpenHelper helper;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract boolean isForeignKeysSupported();

    /**
     * This flag and backupEnabled go unread in this stub, while DBFlow uses them for integrity
     * checks and a backup copy of the database.
     */
    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, Migration migration) {
        List<Migration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (helper == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return new DatabaseWrapper(helper.getWritableDatabase());
    }

    /** Opens (creating or upgrading) the file "<name>.db" in the app's database folder. */
    synchronized void open(Context context) {
        helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(new DatabaseWrapper(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Tables new since oldVersion are created, then each later version's migrations run
                // in the order they were added.
                DatabaseWrapper wrapper = new DatabaseWrapper(db);
                createTables(wrapper);
                for (int version = oldVersion + 1; version <= newVersion; version++) {
                    List<Migration> list = migrations.get(version);
                    if (list != null) {
                        for (Migration migration : list) {
                            // Only onPreMigrate and migrate run here. DBFlow also calls
                            // onPostMigrate after each migration and runs all of them inside one
                            // transaction.
                            migration.onPreMigrate();
                            migration.migrate(wrapper);
                        }
                    }
                }
            }
        };
        // The database opens at once, during FlowManager.init, while DBFlow by default opens it
        // only on first use.
        helper.getWritableDatabase();
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            wrapper.execSQL(adapter.getCreationQuery());
        }
    }
}
