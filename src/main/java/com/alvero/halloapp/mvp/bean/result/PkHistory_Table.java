/*
 * Maps PkHistory objects to and from the `PkHistory` SQLite table for DBFlow. Four Property
 * constants name the columns. The bind methods copy model fields into statements or ContentValues
 * in one fixed order, and loadFromCursor copies a row back into a model. Every SQL string here
 * uses that same column order, with user_hash_id as the primary key behind update, delete and
 * exists. Changing a column means changing the properties, the SQL strings, the bind indexes and
 * the cursor reads together.
 */
package com.alvero.halloapp.mvp.bean.result;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PkHistory_Table extends ModelAdapter<PkHistory> {
  public static final Property<String> user_hash_id = new Property<String>(PkHistory.class, "user_hash_id");

  public static final Property<String> im_user_id = new Property<String>(PkHistory.class, "im_user_id");

  public static final Property<String> avatar_url = new Property<String>(PkHistory.class, "avatar_url");

  public static final Property<Long> update_time = new Property<Long>(PkHistory.class, "update_time");

  /**
   * This order matches the column order of the insert and creation SQL.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{user_hash_id,im_user_id,avatar_url,update_time};

  public PkHistory_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PkHistory> getModelClass() {
    return PkHistory.class;
  }

  @Override
  public final PkHistory newInstance() {
    return new PkHistory();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets a caller pass either user_hash_id or `user_hash_id`, and both reach the
    // same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`user_hash_id`":  {
        return user_hash_id;
      }
      case "`im_user_id`":  {
        return im_user_id;
      }
      case "`avatar_url`":  {
        return avatar_url;
      }
      case "`update_time`":  {
        return update_time;
      }
      default:
        // Any name other than the four columns fails at once instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, PkHistory model) {

    // The keys are backtick-quoted to match the quoted names in the table SQL.
    contentValues.put("`user_hash_id`", model.user_hash_id);

    contentValues.put("`im_user_id`", model.im_user_id);

    contentValues.put("`avatar_url`", model.avatar_url);

    // update_time is a primitive long, so this column always receives a number and never null.
    contentValues.put("`update_time`", model.update_time);

  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PkHistory model, int start) {

    // The indexes are offset by start: with start 0 the values fill placeholders 1 to 4, and with
    // start 1 they fill 2 to 5.
    statement.bindStringOrNull(1 + start, model.user_hash_id);

    statement.bindStringOrNull(2 + start, model.im_user_id);

    statement.bindStringOrNull(3 + start, model.avatar_url);

    statement.bindLong(4 + start, model.update_time);

  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PkHistory model) {

    statement.bindStringOrNull(1, model.user_hash_id);

    statement.bindStringOrNull(2, model.im_user_id);

    statement.bindStringOrNull(3, model.avatar_url);

    statement.bindLong(4, model.update_time);

    // Placeholder 5 belongs to the WHERE clause of getUpdateStatementQuery, so the row is found by
    // the model's current user_hash_id, while the SET at placeholder 1 writes the same value back.
    statement.bindStringOrNull(5, model.user_hash_id);

  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PkHistory model) {

    // Binds the only placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.user_hash_id);

  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PkHistory model) {

    // Columns are read by name, so the cursor's column order does not matter. A missing or null
    // column yields the cursor's default value instead of an exception.
    model.user_hash_id = cursor.getStringOrDefault("user_hash_id");

    model.im_user_id = cursor.getStringOrDefault("im_user_id");

    model.avatar_url = cursor.getStringOrDefault("avatar_url");

    model.update_time = cursor.getLongOrDefault("update_time");

  }

  @Override
  public final boolean exists(PkHistory model, DatabaseWrapper wrapper) {
    // Runs a count query restricted to this model's primary key, so the result tells whether a row
    // with this user_hash_id is stored.
    return SQLite.selectCountOf()
    .from(PkHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PkHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key has a single column, so two models with the same user_hash_id match the same row.
    clause.and(user_hash_id.eq(model.user_hash_id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PkHistory`(`user_hash_id`,`im_user_id`,`avatar_url`,`update_time`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement do nothing when the table already exists, and the PRIMARY
    // KEY makes a second insert with the same user_hash_id conflict.
    return "CREATE TABLE IF NOT EXISTS `PkHistory`(`user_hash_id` TEXT, `im_user_id` TEXT, `avatar_url` TEXT, `update_time` INTEGER, PRIMARY KEY(`user_hash_id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PkHistory` WHERE `user_hash_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PkHistory`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: the four SET values in column order plus the key in the WHERE clause,
    // matching bindToUpdateStatement.
    return "UPDATE `PkHistory` SET `user_hash_id`=?,`im_user_id`=?,`avatar_url`=?,`update_time`=? WHERE `user_hash_id`=?";
  }
}
