/*
 * Exercises the persistence layer on a Robolectric-backed database. Users built from server JSON
 * are stored and read back through the user cache. A game invitation keeps its game-over status
 * and winner when the same message is built and saved again. Starting games records PK history,
 * and a file left at schema version 5 with older User and PkHistory tables is upgraded by
 * FlowManager.init without losing its rows.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.PkHistory_Table;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void userFromServerJsonIsSavedAndFoundInCache() throws Exception {
        JSONObject json = new JSONObject("{\"user_hash_id\":\"u1\",\"nickname\":\"Ann\","
                + "\"avatar_url\":\"a.png\",\"gender\":2,\"hallo_id\":77,\"level\":3,\"win_numbers\":4}");
        User.buildWithJson(json);
        json.put("nickname", "Anna");
        // The second build reuses hash id u1 with a new nickname, and the lookup below expects the
        // later value, Anna.
        User.buildWithJson(json);

        // The asserts pin the field mapping: user_hash_id lands in rongcloudId, hallo_id in
        // hallo_id and win_numbers in winNumbers. An id never stored gives null.
        User cached = CacheHelper.UserCache.syncGetUserInfo("u1");
        assertEquals("Anna", cached.nickname);
        assertEquals("u1", cached.rongcloudId);
        assertEquals(77L, cached.hallo_id);
        assertEquals(3, (int) cached.getLevel());
        assertEquals(4, (int) cached.winNumbers);
        assertNull(CacheHelper.UserCache.syncGetUserInfo("u2"));
    }

    @Test
    public void invitationKeepsWinnerAndGameOverStatus() {
        // Message id 2002 wraps the invitation, and its invite_id r1 is the room id that the
        // lookups below use.
        String message = "{\"msgid\":2002,\"content\":{\"invite_id\":\"r1\",\"game_id\":\"g1\",\"create_time\":100}}";
        GameInvitation.buildWithJson(message).save();
        GameInvitation accepted = GameInvitation.findInvitationViaRoomIdInDatabase("r1");
        accepted.status = GameInvitation.Status.GameOver;
        accepted.save();
        // The winner is recorded for room r1 only after the stored invitation is marked GameOver.
        RongCloudUtils.onMatchingGameEnd("r1", "winner");

        // Rebuilding from the same message must pick up the stored winner. Saving the rebuilt
        // invitation as Expired must still leave GameOver and create time 100 in the stored row.
        GameInvitation again = GameInvitation.buildWithJson(message);
        assertEquals("winner", again.winnerId);
        again.status = GameInvitation.Status.Expired;
        again.save();

        GameInvitation stored = GameInvitation.findInvitationViaRoomIdInDatabase("r1");
        assertEquals(GameInvitation.Status.GameOver, (int) stored.status);
        assertEquals(100L, stored.createTime);
    }

    @Test
    public void startedGamesKeepOneHistoryRowPerOpponent() {
        // startGame needs a live Activity, so one is built and driven through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // There are two starts against opponent h1 and one against h2 with a different last
        // argument. A single row is expected, holding the avatar from the later h1 start.
        GameStartUtils.startGame(activity, match("h1", "old.png"), 1);
        GameStartUtils.startGame(activity, match("h1", "new.png"), 1);
        GameStartUtils.startGame(activity, match("h2", "b.png"), 5);

        // Descending update_time puts the most recently written row first.
        List<PkHistory> rows = new Select().from(PkHistory.class)
                .orderBy(PkHistory_Table.update_time, false).queryList();
        assertEquals(1, rows.size());
        assertEquals("new.png", rows.get(0).avatar_url);
    }

    @Test
    @Config(application = Application.class)
    public void version5DatabaseIsUpgradedKeepingItsRows() {
        // The plain Application lets the test write the old file first and then call
        // FlowManager.init itself.
        Application app = RuntimeEnvironment.getApplication();
        // The name must match the database FlowManager opens, or init would make a fresh file and
        // the rows inserted here would not be found.
        SQLiteDatabase old = app.openOrCreateDatabase("HalloDataBase.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE `User`(`userId` TEXT, `rongcloudId` TEXT, `nickname` TEXT, `avatarUrl` TEXT,"
                + " `gender` INTEGER, `fightNumbers` INTEGER, `winNumbers` INTEGER, PRIMARY KEY(`userId`))");
        old.execSQL("CREATE TABLE `PkHistory`(`user_hash_id` TEXT, `im_user_id` TEXT, `avatar_url` TEXT,"
                + " PRIMARY KEY(`user_hash_id`))");
        old.execSQL("INSERT INTO `User` VALUES ('u5', 'im5', 'Old', 'a.png', 1, 9, 3)");
        old.execSQL("INSERT INTO `PkHistory` VALUES ('h5', 'im5', 'a.png')");
        // Version 5 marks the file as an older schema, so init must migrate it. These tables lack
        // hallo_id and update_time, which the rest of the test reads and writes.
        old.setVersion(5);
        old.close();

        FlowManager.init(app);

        User user = CacheHelper.UserCache.syncGetUserInfo("u5");
        assertEquals("Old", user.nickname);
        assertEquals(9, (int) user.fightNumbers);
        user.hallo_id = 55;
        // Updating and re-reading hallo_id shows that the migrated User table gained that column.
        user.update();
        assertEquals(55L, CacheHelper.UserCache.syncGetUserInfo("u5").hallo_id);
        List<PkHistory> rows = new Select().from(PkHistory.class)
                .orderBy(PkHistory_Table.update_time, false).queryList();
        assertEquals("h5", rows.get(0).user_hash_id);
    }

    /**
     * Builds a GameMatchUser through Gson from the message shape, giving it an IM user id of im-
     * followed by the hash id.
     */
    private static GameMatchUser match(String hashId, String avatar) {
        return new Gson().fromJson("{\"msgid\":1,\"content\":{\"hash_id\":\"" + hashId
                + "\",\"im_user_id\":\"im-" + hashId + "\",\"avatar_url\":\"" + avatar + "\"}}", GameMatchUser.class);
    }
}
