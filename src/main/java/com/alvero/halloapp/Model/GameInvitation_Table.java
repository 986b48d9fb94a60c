/*
 * DBFlow adapter that maps the eight stored fields of GameInvitation to the GameInvitation table,
 * keyed by roomId. It supplies the SQL for create, insert, update and delete, binds model fields
 * to those statements' placeholders in a fixed column order, and reads rows back from a cursor.
 * The Property constants give typed column references for queries, and getPrimaryConditionClause
 * and exists use roomId alone to identify a row.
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
 * This is generated class. Do not modify!
 * It is reference Table class As ModelAdapter
 * Database : HalloDataBase
 * Table : GameInvitation
 */
public final class GameInvitation_Table extends ModelAdapter<GameInvitation> {

    /**
     * Typed column references used in queries, as in
     * GameInvitation.findInvitationViaRoomIdInDatabase with roomId.is.
     */
    public final static Property<String> roomId = new Property<>(GameInvitation.class, "roomId");
    public final static Property<String> gameId = new Property<>(GameInvitation.class, "gameId");
    public final static Property<String> gamepara = new Property<>(GameInvitation.class, "gamepara");
    public final static Property<Long> createTime = new Property<>(GameInvitation.class, "createTime");
    public final static Property<String> aUserId = new Property<>(GameInvitation.class, "aUserId");
    public final static Property<String> bUserId = new Property<>(GameInvitation.class, "bUserId");
    public final static Property<Integer> status = new Property<>(GameInvitation.class, "status");
    public final static Property<String> winnerId = new Property<>(GameInvitation.class, "winnerId");

    /**
     * Same order as the insert columns and placeholders.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            roomId, gameId, gamepara, createTime, aUserId, bUserId, status, winnerId};

    public GameInvitation_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<GameInvitation> getModelClass() {
        return GameInvitation.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final GameInvitation newInstance() {
        return new GameInvitation();
    }

    @Override
    public final String getTableName() {
        return "`GameInvitation`";
    }

    @SuppressWarnings("deprecation")
    @Override
    public final Property getProperty(String name) {
        // Names are backtick-quoted first, so both roomId and `roomId` match; any other name
        // throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`roomId`": {
                return roomId;
            }
            case "`gameId`": {
                return gameId;
            }
            case "`gamepara`": {
                return gamepara;
            }
            case "`createTime`": {
                return createTime;
            }
            case "`aUserId`": {
                return aUserId;
            }
            case "`bUserId`": {
                return bUserId;
            }
            case "`status`": {
                return status;
            }
            case "`winnerId`": {
                return winnerId;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues values, GameInvitation model) {
        // Keys are the quoted column names; status may be put as null since it is an Integer.
        values.put("`roomId`", model.roomId);
        values.put("`gameId`", model.gameId);
        values.put("`gamepara`", model.gamepara);
        values.put("`createTime`", model.createTime);
        values.put("`aUserId`", model.aUserId);
        values.put("`bUserId`", model.bUserId);
        values.put("`status`", model.status);
        values.put("`winnerId`", model.winnerId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GameInvitation model, int start) {
        // Placeholders 1 to 8 follow the column order of getCompiledStatementQuery, shifted by
        // start; a null string binds SQL NULL.
        statement.bindStringOrNull(1 + start, model.roomId);
        statement.bindStringOrNull(2 + start, model.gameId);
        statement.bindStringOrNull(3 + start, model.gamepara);
        // createTime is a primitive long, so it is bound directly and is never NULL.
        statement.bindLong(4 + start, model.createTime);
        statement.bindStringOrNull(5 + start, model.aUserId);
        statement.bindStringOrNull(6 + start, model.bUserId);
        // status is an Integer, so a null value binds as NULL.
        statement.bindNumberOrNull(7 + start, model.status);
        statement.bindStringOrNull(8 + start, model.winnerId);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GameInvitation model) {
        // Binds the eight SET values in column order.
        statement.bindStringOrNull(1, model.roomId);
        statement.bindStringOrNull(2, model.gameId);
        statement.bindStringOrNull(3, model.gamepara);
        statement.bindLong(4, model.createTime);
        statement.bindStringOrNull(5, model.aUserId);
        statement.bindStringOrNull(6, model.bUserId);
        statement.bindNumberOrNull(7, model.status);
        statement.bindStringOrNull(8, model.winnerId);
        // The ninth placeholder is the WHERE key and takes the same roomId as the SET, so an
        // update finds the row by the model's current roomId and cannot move it to a new key.
        statement.bindStringOrNull(9, model.roomId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GameInvitation model) {
        // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.roomId);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, GameInvitation model) {
        // Columns are read by name, so their order in the cursor does not matter.
        model.roomId = cursor.getStringOrDefault("roomId");
        model.gameId = cursor.getStringOrDefault("gameId");
        model.gamepara = cursor.getStringOrDefault("gamepara");
        model.createTime = cursor.getLongOrDefault("createTime");
        model.aUserId = cursor.getStringOrDefault("aUserId");
        model.bUserId = cursor.getStringOrDefault("bUserId");
        // A NULL status loads as null rather than WaitToAccept.
        model.status = cursor.getIntOrDefault("status", null);
        model.winnerId = cursor.getStringOrDefault("winnerId");
    }

    @Override
    public final boolean exists(GameInvitation model, DatabaseWrapper wrapper) {
        // True when a row with the model's roomId exists, counted through the primary-key clause.
        return SQLite.selectCountOf()
                .from(GameInvitation.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GameInvitation model) {
        OperatorGroup clause = OperatorGroup.clause();
        // roomId alone identifies a row, matching the table's PRIMARY KEY.
        clause.and(roomId.eq(model.roomId));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `GameInvitation`(`roomId`,`gameId`,`gamepara`,`createTime`,`aUserId`,`bUserId`,`status`,`winnerId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Stores only the eight listed columns, with roomId as the primary key.
        return "CREATE TABLE IF NOT EXISTS `GameInvitation`(`roomId` TEXT, `gameId` TEXT, `gamepara` TEXT, `createTime` INTEGER, `aUserId` TEXT, `bUserId` TEXT, `status` INTEGER, `winnerId` TEXT, PRIMARY KEY(`roomId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GameInvitation` WHERE `roomId`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The ninth placeholder selects the row by roomId, as bound in bindToUpdateStatement.
        return "UPDATE `GameInvitation` SET `roomId`=?,`gameId`=?,`gamepara`=?,`createTime`=?,`aUserId`=?,`bUserId`=?,`status`=?,`winnerId`=? WHERE `roomId`=?";
    }
}
