/*
 * Describes a DBFlow database to the framework. The constructor registers adapters for three model
 * tables with the holder and adds two migrations. The overrides report the backing database name
 * and its version, and switch off foreign keys, consistency checks and backups.
 */
package com.raizlabs.android.dbflow.config;

import com.alvero.halloapp.Model.DBFlowDataBase;
import com.alvero.halloapp.Model.GameInvitation_Table;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Model.User_Table;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.PkHistory_Table;

/**
 * This is generated code. Please do not modify. Database helper class for generated tables/migrations/views/etc.
 */
public final class DBFlowDataBaseDBFlowDataBase_Database extends DatabaseDefinition {
  public DBFlowDataBaseDBFlowDataBase_Database(DatabaseHolder holder) {
    addModelAdapter(new GameInvitation_Table(this), holder);
    addModelAdapter(new PkHistory_Table(this), holder);
    addModelAdapter(new User_Table(this), holder);
    // Both migrations are keyed to version 6, the same value getDatabaseVersion returns, and they
    // are added under that version in this order: User first, then PkHistory.
    addMigration(6, new DBFlowDataBase.Migration2User(User.class));
    addMigration(6, new DBFlowDataBase.Migration2PkHistory(PkHistory.class));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return DBFlowDataBase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 6;
  }

  @Override
  public final String getDatabaseName() {
    return "HalloDataBase";
  }
}
