/*
 * Maps User to a SQLite table named User through the DBFlow ModelAdapter contract. It declares one
 * Property per persisted field, gives the SQL for create, insert, update and delete, and binds a
 * User's fields to those statements or reads them back from a cursor. userId is the primary key
 * and drives exists, delete and the WHERE of update. The twelve columns appear in one fixed order
 * across ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods, so adding or moving a column
 * means changing all of them together. recentGames and the today_* fields of User have no column.
 */
package com.alvero.halloapp.Model;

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

/**
 * This is generated code. Please do not modify
 */
public final class User_Table extends ModelAdapter<User> {
  /**
   * Primary Key containing: userId
   */
  public static final Property<String> userId = new Property<String>(User.class, "userId");

  public static final Property<String> rongcloudId = new Property<String>(User.class, "rongcloudId");

  public static final Property<String> nickname = new Property<String>(User.class, "nickname");

  public static final Property<String> avatarUrl = new Property<String>(User.class, "avatarUrl");

  public static final Property<Integer> gender = new Property<Integer>(User.class, "gender");

  public static final Property<Integer> fightNumbers = new Property<Integer>(User.class, "fightNumbers");

  public static final Property<Integer> winNumbers = new Property<Integer>(User.class, "winNumbers");

  public static final Property<Integer> age = new Property<Integer>(User.class, "age");

  public static final Property<Integer> userType = new Property<Integer>(User.class, "userType");

  public static final Property<Integer> level = new Property<Integer>(User.class, "level");

  public static final Property<Integer> exp = new Property<Integer>(User.class, "exp");

  public static final Property<Long> hallo_id = new Property<Long>(User.class, "hallo_id");

  /**
   * The order matches the column list of the insert and update SQL.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId, rongcloudId,nickname, avatarUrl, gender, fightNumbers, winNumbers, age, userType, level, exp, hallo_id};

  public User_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<User> getModelClass() {
    return User.class;
  }

  @Override
  public final User newInstance() {
    return new User();
  }

  @Override
  public final Property getProperty(String name) {
    // The cases match backtick-quoted names, so the name is quoted first: "nickname" and
    // "`nickname`" both reach the nickname property. Any name outside the twelve columns throws.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`userId`": {
        return userId;
      }
      case "`rongcloudId`": {
        return rongcloudId;
      }
      case "`nickname`": {
        return nickname;
      }
      case "`avatarUrl`": {
        return avatarUrl;
      }
      case "`gender`": {
        return gender;
      }
      case "`fightNumbers`": {
        return fightNumbers;
      }
      case "`winNumbers`": {
        return winNumbers;
      }
      case "`age`": {
        return age;
      }
      case "`userType`": {
        return userType;
      }
      case "`level`": {
        return level;
      }
      case "`exp`": {
        return exp;
      }
      case "`hallo_id`": {
        return hallo_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, User model) {
    // Keys carry backticks like the SQL; a null field is stored as a null value.
    values.put("`userId`", model.userId);
    values.put("`rongcloudId`", model.rongcloudId);
    values.put("`nickname`", model.nickname);
    values.put("`avatarUrl`", model.avatarUrl);
    values.put("`gender`", model.gender);
    values.put("`fightNumbers`", model.fightNumbers);
    values.put("`winNumbers`", model.winNumbers);
    values.put("`age`", model.age);
    values.put("`userType`", model.userType);
    values.put("`level`", model.level);
    values.put("`exp`", model.exp);
    values.put("`hallo_id`", model.hallo_id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, User model, int start) {
    // Placeholders are 1-based, and start shifts them when the statement has earlier parameters.
    // For example, start 0 binds userId to 1 and hallo_id to 12. The OrNull binders bind NULL for
    // null fields.
    statement.bindStringOrNull(1 + start, model.userId);
    statement.bindStringOrNull(2 + start, model.rongcloudId);
    statement.bindStringOrNull(3 + start, model.nickname);
    statement.bindStringOrNull(4 + start, model.avatarUrl);
    statement.bindNumberOrNull(5 + start, model.gender);
    statement.bindNumberOrNull(6 + start, model.fightNumbers);
    statement.bindNumberOrNull(7 + start, model.winNumbers);
    statement.bindNumberOrNull(8 + start, model.age);
    statement.bindNumberOrNull(9 + start, model.userType);
    statement.bindNumberOrNull(10 + start, model.level);
    statement.bindNumberOrNull(11 + start, model.exp);
    // hallo_id is a primitive long, so it is bound directly and is never NULL.
    statement.bindLong(12 + start, model.hallo_id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, User model) {
    // Parameters 1 to 12 fill the SET list in column order.
    statement.bindStringOrNull(1, model.userId);
    statement.bindStringOrNull(2, model.rongcloudId);
    statement.bindStringOrNull(3, model.nickname);
    statement.bindStringOrNull(4, model.avatarUrl);
    statement.bindNumberOrNull(5, model.gender);
    statement.bindNumberOrNull(6, model.fightNumbers);
    statement.bindNumberOrNull(7, model.winNumbers);
    statement.bindNumberOrNull(8, model.age);
    statement.bindNumberOrNull(9, model.userType);
    statement.bindNumberOrNull(10, model.level);
    statement.bindNumberOrNull(11, model.exp);
    statement.bindLong(12, model.hallo_id);
    // Parameter 13 fills the WHERE, so the update targets the row whose key equals the model's
    // userId. The SET also writes that same userId, so the key itself is unchanged.
    statement.bindStringOrNull(13, model.userId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, User model) {
    // Binds the single placeholder of the delete query.
    statement.bindStringOrNull(1, model.userId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, User model) {
    // Reads each column by name, so the result does not depend on the cursor's column order.
    model.userId = cursor.getStringOrDefault("userId");
    model.rongcloudId = cursor.getStringOrDefault("rongcloudId");
    model.nickname = cursor.getStringOrDefault("nickname");
    model.avatarUrl = cursor.getStringOrDefault("avatarUrl");
    // A NULL column loads as null here, which is why User.getLevel and getExp guard against null;
    // the other Integer getters return the value as it is.
    model.gender = cursor.getIntOrDefault("gender", null);
    model.fightNumbers = cursor.getIntOrDefault("fightNumbers", null);
    model.winNumbers = cursor.getIntOrDefault("winNumbers", null);
    model.age = cursor.getIntOrDefault("age", null);
    model.userType = cursor.getIntOrDefault("userType", null);
    model.level = cursor.getIntOrDefault("level", null);
    model.exp = cursor.getIntOrDefault("exp", null);
    model.hallo_id = cursor.getLongOrDefault("hallo_id");
  }

  @Override
  public final boolean exists(User model, DatabaseWrapper wrapper) {
    // True when a count of rows matching the userId clause finds data, meaning a row with this key
    // is stored.
    return SQLite.selectCountOf()
    .from(User.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);}

  @Override
  public final OperatorGroup getPrimaryConditionClause(User model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userId.eq(model.userId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders, matching indices 1 to 12 of bindToInsertStatement.
    return "INSERT INTO `User`(`userId`,`rongcloudId`,`nickname`,`avatarUrl`,`gender`,`fightNumbers`,`winNumbers`,`age`,`userType`,`level`,`exp`,`hallo_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table as it is, so changing the column list here does not
    // alter a table that was already created.
    return "CREATE TABLE IF NOT EXISTS `User`(`userId` TEXT, `rongcloudId` TEXT, `nickname` TEXT, `avatarUrl` TEXT, `gender` INTEGER, `fightNumbers` INTEGER, `winNumbers` INTEGER, `age` INTEGER, `userType` INTEGER, `level` INTEGER, `exp` INTEGER, `hallo_id` INTEGER, PRIMARY KEY(`userId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes by primary key only.
    return "DELETE FROM `User` WHERE `userId`=?";
  }

  @Override
  public final String getTableName() {
    return "`User`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: twelve SET values and the userId for the WHERE, all bound by
    // bindToUpdateStatement.
    return "UPDATE `User` SET `userId`=?,`rongcloudId`=?,`nickname`=?,`avatarUrl`=?,`gender`=?,`fightNumbers`=?,`winNumbers`=?,`age`=?,`userType`=?,`level`=?,`exp`=?,`hallo_id`=? WHERE `userId`=?";
  }
}
