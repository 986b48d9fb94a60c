/*
 * Exercises the app's chat path under Robolectric against the test server: each test signs up
 * devices through oauth, connects the single RongIM client with one user's IM token and sends,
 * then connects the same client as the other user and waits for what arrives. Messages for a user
 * who is not connected reach them on their next connect, so each test sends first and connects as
 * the receiver afterwards. Asynchronous results are polled with TestHalloApplication.await until a
 * condition holds, and flags set from callbacks live in one-element arrays because lambdas and
 * anonymous classes may only capture effectively final locals. The static helpers at the end hold
 * the sign-in, connect, send and activity lookup steps the tests share.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvero.halloapp.Activity.BaseActivity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.RobotGameInvitationMessage;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.contract.LaunchContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.model.LaunchModel;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Chat through the RongCloud stand-in and the stand-in backend's IM relay: one client that signs in
 * as one user after another, the relay holding messages for the user who is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {


    @Test
    public void customMessagesSurviveTheRelayWithTheirFields() throws Exception {
        JSONObject a = oauth("im-fields-a"), b = oauth("im-fields-b");
        // The client is connected as a, so every message below is sent from a to b while b is not
        // connected.
        connect(imToken(a));
        // The assertions below read the received list by index, so they expect the send order to
        // hold on arrival: this command, then the invitation, then the robot invitation.
        RongCloudUtils.sendAcceptInvitationCommand(userId(b), "room-1", "game-1");
        GameInvitation invitation = invitation("room-2", "game-2", "para-2");
        GameInvitation robot = invitation("invite-3", "game-3", "");
        send(userId(b), new GameInvitationMessage(invitation), null);
        final boolean[] relayed = new boolean[1];
        // Only this last send sets a flag; await then polls until its success callback has run.
        send(userId(b), new RobotGameInvitationMessage(robot), () -> relayed[0] = true);
        await("sent", () -> relayed[0]);

        final List<Message> received = new ArrayList<>();
        // The listener is set before connecting as b so that the three messages delivered during
        // the connect are collected.
        RongIM.setOnReceiveMessageListener((message, left) -> received.add(message));
        connect(imToken(b));
        await("received", () -> received.size() == 3);

        Command command = ((CommandMessage) received.get(0).getContent()).getCommand();
        assertEquals(1001, (int) command.msgId);
        assertEquals("room-1", command.contentObj.getString("room_id"));
        assertEquals("game-1", command.contentObj.getString("game_id"));
        GameInvitation got = ((GameInvitationMessage) received.get(1).getContent()).getInvitation();
        assertEquals("room-2", got.roomId);
        assertEquals("game-2", got.gameId);
        assertEquals("para-2", got.gamepara);
        // createTime is fixed at 1500000000 by invitation(), so the exact long value shows the
        // field survived the round trip.
        assertEquals(1500000000L, got.createTime);
        GameInvitation gotRobot = ((RobotGameInvitationMessage) received.get(2).getContent()).getInvitation();
        assertEquals("invite-3", gotRobot.roomId);
        assertEquals("game-3", gotRobot.gameId);
        // The sender is a's user id, so the relay keeps who sent the message.
        assertEquals(userId(a), received.get(2).getSenderUserId());
        assertEquals(Conversation.ConversationType.PRIVATE, received.get(2).getConversationType());
    }

    @Test
    public void mojiCommandFromPeerIsRebroadcast() throws Exception {
        JSONObject a = oauth("im-moji-a"), b = oauth("im-moji-b");
        connect(imToken(a));
        // Sends a moji command with id "10002", followed by a plain text whose callback marks that
        // the relay has taken the messages.
        RongCloudUtils.sendMojiImageCommand(userId(b), "10002");
        final boolean[] relayed = new boolean[1];
        send(userId(b), new TextMessage("after the moji"), () -> relayed[0] = true);
        await("sent", () -> relayed[0]);

        // Leaves exactly one BaseActivity on HalloCommon's activity stack before b connects; the
        // test then expects a "commonReceiver" broadcast carrying the moji id.
        HalloCommon.getActivityStack().clear();
        HalloCommon.pushActivityStack(Robolectric.buildActivity(BaseActivity.class).get());
        connect(imToken(b));
        await("broadcast", () -> broadcast("commonReceiver") != null);
        assertEquals("10002", broadcast("commonReceiver").getStringExtra("moji_id"));
    }

    @Test
    public void unknownImTokenMakesLaunchClearStoreAndSignInAgain() throws Exception {
        // Expiry is two hours ahead (now in seconds plus 7200), so the cached device and user
        // tokens read as valid and only the IM token is one the server does not know.
        long later = System.currentTimeMillis() / 1000 + 7200;
        AppManager.writeDeviceTokenToCache("stale-device", later);
        AppManager.writeUserTokenToCache("stale-user", later, "stale-id");
        AppManager.writeRongTokenToCache("unknown-im-token");
        final boolean[] signedIn = new boolean[1];
        LaunchModel model = new LaunchModel();
        model.setListener(new LaunchContract.onGetData() {
            @Override
            public void onSuccess(DeviceOAuth result) {
                signedIn[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void sendMsg(String msg) {
            }
        });
        // Runs the launch flow directly; signedIn is set only when the listener's onSuccess fires.
        model.getData(RuntimeEnvironment.getApplication());
        await("signed in again", () -> signedIn[0]);

        // The stale user token must have been replaced; the "" default makes a missing key pass as
        // well.
        assertNotEquals("stale-user", SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserToken, ""));
        String token = AppManager.ReadRongTokenFromCache();
        assertFalse(token.isEmpty());
        assertNotEquals("unknown-im-token", token);
        // Connecting with the newly stored token must succeed, since connect waits for onSuccess.
        connect(token);
    }

    @Test
    public void invitationSentFromChatIsDrawnAsCardForTheInvitee() throws Exception {
        JSONObject a = oauth("im-card-a"), b = oauth("im-card-b");
        final String inviteeId = userId(b);
        // Caches the game list first so that the invitation below is sent for a two-player game
        // the app knows.
        Game game = cacheGames();
        // Without STATUS_NORMAL the base activities read the app as force-killed and restart it
        // instead of showing the chat.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        signIn(a);
        connect(imToken(a));
        ConversationActivity inviter = openPrivateChat(inviteeId, nickname(b));
        inviter.sendGameInvitation(game);
        // Polls the local store of a's conversation with b until a GameInvitationMessage there has
        // the SENT status.
        await("invitation relayed", () -> {
            for (Message m : RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, inviteeId)) {
                if (m.getContent() instanceof GameInvitationMessage && m.getSentStatus() == Message.SentStatus.SENT) {
                    return true;
                }
            }
            return false;
        });

        // The same client now signs in and connects as b, which delivers the waiting invitation.
        signIn(b);
        connect(imToken(b));
        ConversationActivity invitee = openPrivateChat(userId(a), nickname(a));
        ListView list = invitee.findViewById(R.id.rc_list);
        // The list's adapter arrives wrapped in a HeaderViewListAdapter; unwrapping it reaches
        // RongCloud's MessageListAdapter.
        MessageListAdapter adapter = (MessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await("invitation shown", () -> adapter.getCount() > 0);
        assertTrue(adapter.getItem(0).getContent() instanceof GameInvitationMessage);
        // Builds the first item's view directly and checks that it is drawn as a card with the
        // accept button.
        View card = adapter.getView(0, null, list);
        TextView accept = card.findViewById(R.id.btn_accept);
        assertNotNull(accept);
        assertEquals(invitee.getString(R.string.accept), accept.getText().toString());
    }

    @Test
    public void challengeOnUserPageOpensPrivateChatWithThatUser() throws Exception {
        JSONObject a = oauth("im-open-a"), b = oauth("im-open-b");
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        signIn(a);
        Application app = RuntimeEnvironment.getApplication();
        Intent page = new Intent(app, HomePageActivity.class).putExtra("userId", userId(b));
        // Opens b's profile page signed in as a, passing b's id in the "userId" extra.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, page).setup().get();
        TextView nickName = home.findViewById(R.id.nickName);
        // The click must wait until the nickname is filled, that is until the profile has loaded.
        await("profile shown", () -> nickName.getText().length() > 0);
        home.findViewById(R.id.btn_challenge).performClick();

        // The chat screen is started through an ACTION_VIEW intent; resolving it checks that it
        // maps to ConversationActivity.
        Intent chat = nextStartedActivity(Intent.ACTION_VIEW);
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals(userId(b), conversation.getTargetId());
        assertEquals(nickname(b), ((TextView) conversation.findViewById(R.id.title)).getText().toString());
    }

    /** A fresh device's sign-in at the backend: device token, expiry and user with its IM token. */
    static JSONObject oauth(String device) throws Exception {
        // Posts the device name with device_type "2"; each test passes its own device names.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/device/oauth")
                .post(new FormBody.Builder().add("device", device).add("device_type", "2").build()).build();
        // Returns the "data" object, which holds device_token, expired_time and the user object
        // read by the helpers below.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    static String userId(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("user_hash_id");
    }

    static String nickname(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("nickname");
    }

    static String imToken(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("im_user_token");
    }

    /** Stores the tokens and the current user as the app does after a sign-in. */
    static void signIn(JSONObject oauth) throws Exception {
        // Writes the device, user and IM tokens, then saves a User whose rongcloudId equals its
        // user id and makes it the current user.
        JSONObject u = oauth.getJSONObject("user");
        AppManager.writeDeviceTokenToCache(oauth.getString("device_token"), oauth.getLong("expired_time"));
        AppManager.writeUserTokenToCache(u.getString("user_token"), u.getLong("expired_time"), u.getString("user_hash_id"));
        AppManager.writeRongTokenToCache(u.getString("im_user_token"));
        User user = new User();
        user.userId = u.getString("user_hash_id");
        user.rongcloudId = user.userId;
        user.nickname = u.getString("nickname");
        user.avatarUrl = u.getString("avatar_url");
        user.save();
        AppManager.updateCurrentUser(user);
    }

    /** Caches the backend's game list; returns its first two-player game. */
    static Game cacheGames() throws Exception {
        // Reads the list from v1/game/list, parses each game with Gson and hands the whole list to
        // CacheHelper.GameCache.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/game/list").build();
        JSONArray list = new JSONObject(new OkHttpClient().newCall(request).execute().body().string())
                .getJSONObject("data").getJSONArray("gamelist");
        List<Game> games = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            games.add(new Gson().fromJson(list.getJSONObject(i).toString(), Game.class));
        }
        CacheHelper.GameCache.setGameList(games);
        for (Game game : games) {
            // Type 1 is taken as the two-player game; with none in the list the test fails with an
            // AssertionError.
            if (game.getType() == 1) {
                return game;
            }
        }
        throw new AssertionError("no two-player game");
    }

    private static GameInvitation invitation(String roomId, String gameId, String gamepara) {
        GameInvitation invitation = new GameInvitation();
        invitation.roomId = roomId;
        invitation.gameId = gameId;
        invitation.gamepara = gamepara;
        invitation.createTime = 1500000000L;
        return invitation;
    }

    static void connect(String token) throws InterruptedException {
        // Holds the user id from onSuccess; onError and onTokenIncorrect leave it null, so await
        // keeps polling until it gives up.
        final String[] connected = new String[1];
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
        await("connected", () -> connected[0] != null);
    }

    static void send(String to, MessageContent content, final Runnable onSent) {
        // Sends a private message to the given user with two empty strings after it; onSent may be
        // null, and errors are ignored.
        RongIM.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, content), "", "",
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (onSent != null) {
                            onSent.run();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Opens a private chat the way the app does and runs the screen it starts. */
    static ConversationActivity openPrivateChat(String targetId, String title) {
        // startPrivateChat starts an ACTION_VIEW intent; the helper takes that intent and runs
        // ConversationActivity with it.
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), targetId, title);
        return Robolectric.buildActivity(ConversationActivity.class, nextStartedActivity(Intent.ACTION_VIEW)).setup().get();
    }

    static Intent nextStartedActivity(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains started intents in order until one has the action; intents passed on the way are
        // consumed and no longer returned by later calls.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action + " activity started");
    }

    private static Intent broadcast(String action) {
        // Scans every broadcast sent so far and returns the first with the action, or null so that
        // await keeps polling.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
