package com.raizlabs.android.dbflow.config;

/**
 * This is generated code. Please do not modify. Registers every database definition of the app.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new DBFlowDataBaseDBFlowDataBase_Database(this);
  }
}
