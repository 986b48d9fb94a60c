/*
 * Drives chat-room game invitations, reporting, blacklisting and the Chats tab's tile strip
 * through real activities under Robolectric, with a local backend and IM relay. A second user's
 * side is played by RoomPeer, which joins a room on the relay and calls the backend with that
 * user's token. The tests find out what the app did from the started-activity queue, toasts,
 * dialogs, the local invitation table and the frames the peer receives. The helpers either poll
 * with await or drain the queue of started intents and drop any that don't match.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.ImTest.cacheGames;
import static com.alvero.halloapp.ImTest.connect;
import static com.alvero.halloapp.ImTest.imToken;
import static com.alvero.halloapp.ImTest.nickname;
import static com.alvero.halloapp.ImTest.oauth;
import static com.alvero.halloapp.ImTest.signIn;
import static com.alvero.halloapp.ImTest.userId;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.SearchUserActivity;
import com.alvero.halloapp.Fragment.RecentPlaymatesFragment;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.RongCloud.GameWidget.GridViewPager;
import com.alvero.halloapp.View.AutoBackgroundButton;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.ReportActivity;


import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;


import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat-room invitations, reporting and blacklisting a user, and the recent playmates strip, run
 * against the stand-in backend and its IM relay; the other side of a chat room is a second IM
 * client on the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomAndSocialTest {
    /**
     * Robolectric's application; shadowOf(app) gives the queue of activities started anywhere in
     * the app, which the helpers drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * App status and the activity stack are static and outlive a test, so each test resets them
     * before it opens a screen.
     */
    @Before
    public void setUp() {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        HalloCommon.getActivityStack().clear();
    }

    @Test
    public void chatRoomInvitationFromMeetTabStartsTheGameWhenAnotherPlayerAccepts() throws Exception {
        // Two fresh backend users. "me" runs the app, and "other" becomes the RoomPeer that sits
        // in the lobby room.
        JSONObject me = oauth("c2-room-a"), other = oauth("c2-room-b");
        signIn(me);
        connect(imToken(me));
        RoomPeer peer = new RoomPeer(other, "chatroom_lobby");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_meet).performClick();
        // The Meet fragment is found by its "meet" tag once the tab click has attached it; its
        // conversation list holds the chat-room header at adapter position 0.
        ListView meet = home.getSupportFragmentManager().findFragmentByTag("meet").getView().findViewById(R.id.recyclerView_conversation);
        View header = meet.getAdapter().getView(0, null, meet);
        // The header view is built once and then polled, so this waits both for its name to read
        // "Game Lobby" and for the chat-room cache to be filled.
        await("room shown", () -> "Game Lobby".equals(((TextView) header.findViewById(R.id.nickName)).getText().toString())
                && CacheHelper.ChatroomCache.getChatroomList().size() > 0);
        // Tapping is repeated until a VIEW intent shows up, because one tap may fall inside the
        // one-click-a-second guard.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                clickUntilStarted(header.findViewById(R.id.rl_chat), Intent.ACTION_VIEW)).setup().get();
        assertEquals(Conversation.ConversationType.CHATROOM, chat.getConversationType());
        assertEquals("Game Lobby", ((TextView) chat.findViewById(R.id.title)).getText().toString());

        // The play button opens the game panel; the first game there is invited to.
        ViewGroup layout = chat.findViewById(R.id.conversation);
        // Every AutoBackgroundButton child of the conversation layout is clicked; the test expects
        // this to be the play button that opens the game panel.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AutoBackgroundButton) {
                layout.getChildAt(i).performClick();
            }
        }
        GridViewPager panel = chat.findViewById(R.id.fragment_im_game);
        // The pager gets its first page only once the games are loaded, so the item click below
        // must wait for a child.
        await("games shown", () -> panel.getChildCount() > 0);
        // The first cached single game is taken as the one at grid position 0; the game_id check
        // below confirms that pairing.
        Game game = CacheHelper.GameCache.cachedGamesOutSingle().get(0);
        ((GridView) panel.getChildAt(0)).performItemClick(null, 0, 0);

        // The peer's await keeps the last CHATROOM frame with that object name. Its "content" is a
        // JSON string, so it is parsed a second time.
        JSONObject card = new JSONObject(peer.await("CHATROOM", "hallo:GameInvite").getString("content"));
        assertEquals(2002, card.getInt("msgid"));
        String inviteId = card.getJSONObject("content").getString("invite_id");
        assertEquals(game.getGame_hash_id(), card.getJSONObject("content").getString("game_id"));
        // Before anyone accepts, the local invitation row, looked up by the invite id, is expected
        // to have status 0.
        assertEquals(0, (int) GameInvitation.findInvitationViaRoomIdInDatabase(inviteId).status);

        // The other user accepts through the backend directly, as its own app would, naming itself
        // as b_user_id.
        JSONObject accepted = post(other, "chatroom/game_accept", "invite_id", inviteId, "b_user_id", peer.id,
                "chatroom_id", "chatroom_lobby");
        assertEquals(1, accepted.getInt("invite_status"));
        // The peer then tells the app over a private chat with a command of msgId 1003, carrying
        // the accepted room, game, invite, game parameter and peer id.
        Command command = new Command();
        command.msgId = 1003;
        command.contentObj.put("room_id", accepted.getString("room_id")).put("game_id", game.getGame_hash_id())
                .put("invite_id", inviteId).put("gamepara", accepted.getString("gamepara")).put("user_id", peer.id);
        peer.send("PRIVATE", userId(me), new CommandMessage(command));

        // A start type of 2 is expected for a chat-room game. The returned match must name the
        // backend's room and the peer as a human opponent.
        GameMatchUser match = awaitGameStart(2);
        assertEquals(accepted.getString("room_id"), match.getContent().getRoom_id());
        assertEquals(peer.id, match.getContent().getHash_id());
        assertFalse(match.getContent().isAi());
        // Accepting also updates the stored invitation: status 1, with the peer recorded as its b
        // user.
        GameInvitation invitation = GameInvitation.findInvitationViaRoomIdInDatabase(inviteId);
        assertEquals(1, (int) invitation.status);
        assertEquals(peer.id, invitation.bUserId);
        peer.close();
    }

    @Test
    public void acceptingChatRoomInvitationFollowsEachInviteStatus() throws Exception {
        // Three users: "me" accepts, the inviter's side is the peer, and the rival only calls the
        // backend to take one invitation first.
        JSONObject me = oauth("c2-status-b"), inviter = oauth("c2-status-a"), rival = oauth("c2-status-c");
        Game game = cacheGames();
        signIn(me);
        connect(imToken(me));
        RoomPeer peer = new RoomPeer(inviter, "chatroom_arabic");
        // Opens the chat room through the IM kit. The VIEW intent it queues is then built into the
        // ConversationActivity.
        RongIM.getInstance().startChatRoomChat(app, "chatroom_arabic", true);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                nextStartedActivity(Intent.ACTION_VIEW)).setup().get();

        // 1: the inviter is free; the inviter is told (1003) and both play.
        String invite = peer.invite(game, "chatroom_arabic");
        accept(chat, invite);
        // The app's reply reaches the peer as a private hallo:CmdMsg. Decoding its content bytes
        // through CommandMessage gives back the Command that was sent.
        Command command = new CommandMessage(peer.await("PRIVATE", "hallo:CmdMsg").getString("content").getBytes("UTF-8")).getCommand();
        assertEquals(1003, (int) command.msgId);
        assertEquals(invite, command.contentObj.getString("invite_id"));
        assertEquals(game.getGame_hash_id(), command.contentObj.getString("game_id"));
        assertEquals(userId(me), command.contentObj.getString("user_id"));
        GameMatchUser match = awaitGameStart(2);
        assertFalse(match.getContent().isAi());
        assertEquals(peer.id, match.getContent().getHash_id());
        assertEquals(command.contentObj.getString("room_id"), match.getContent().getRoom_id());
        assertEquals(command.contentObj.getString("gamepara"), match.getContent().getGame_para());

        // 2: the inviter is playing; the game starts against the AI and the inviter hears nothing.
        post(inviter, "user/online", "type", "2");
        // The inviter was marked as playing through user/online type 2, so this acceptance is
        // expected to start against the AI.
        accept(chat, peer.invite(game, "chatroom_arabic"));
        assertTrue(awaitGameStart(2).getContent().isAi());

        // 3: another player took it first; the toast says no match was made, and the card no longer offers it.
        invite = peer.invite(game, "chatroom_arabic");
        // The rival's acceptance reaches the backend before ours, so the app's acceptance that
        // follows is expected to fail.
        post(rival, "chatroom/game_accept", "invite_id", invite, "b_user_id", userId(rival), "chatroom_id", "chatroom_arabic");
        View card = accept(chat, invite);
        // Toasts are counted over the whole test, so a count of exactly 1 also shows that cases 1
        // and 2 raised none.
        await("toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(chat.getString(R.string.matching_fail_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) GameInvitation.findInvitationViaRoomIdInDatabase(invite).status);
        // card() builds a fresh view of the invitation's row, so the button text reflects the
        // status after the failed acceptance.
        assertEquals(chat.getString(R.string.expired), ((TextView) card(chat, invite).findViewById(R.id.btn_accept)).getText().toString());
        // Only the command from case 1 reached the inviter; cases 2 and 3 sent none.
        assertEquals(1, peer.count("hallo:CmdMsg"));
        peer.close();
    }

    @Test
    public void reportFromUserPageNeedsTextForOtherAndClosesWhenTheServerTakesIt() throws Exception {
        JSONObject me = oauth("c2-report-a"), other = oauth("c2-report-b");
        signIn(me);
        // userPage returns only once the profile's nickname has loaded, so the popup works on a
        // filled page.
        HomePageActivity page = userPage(userId(other));
        popupItem(page, R.id.ll_report);
        // The report screen is expected to be started with the reported user's id in its "userId"
        // extra.
        Intent intent = nextStartedActivity(ReportActivity.class.getName());
        assertEquals(userId(other), intent.getStringExtra("userId"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        RecyclerView reasons = report.findViewById(R.id.recyclerView_report);
        // Checks the fifth reason, whose holder exists only because setup has already laid out the
        // list.
        reasons.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.checkView).performClick();
        ((EditText) report.findViewById(R.id.edit_reason)).setText("   ");
        report.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        assertEquals("Content is can't be Empty", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.edit_reason)).setText("Sends rude words");
        report.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        // The submission goes to the backend, so the test waits until the screen finishes itself
        // before reading the toast.
        await("reported", report::isFinishing);
        assertEquals("Reported", ShadowToast.getTextOfLatestToast());

        // The first reason (harassment) is sent without any text.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        await("reported without text", again::isFinishing);
    }

    @Test
    public void blacklistFromUserPageAsksOnceThenSaysAlreadyBlacklisted() throws Exception {
        JSONObject me = oauth("c2-black-a"), other = oauth("c2-black-b");
        signIn(me);
        HomePageActivity page = userPage(userId(other));
        popupItem(page, R.id.ll_blacklist);
        // Tapping the blacklist item is expected to ask first, through an AlertDialog with the
        // confirm message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.confirm_blacklist), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("blacklisted", () -> page.getString(R.string.blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        // The local blacklist keeps pairs of the blocking and the blocked user id.
        assertTrue(LocalBlacklistUtils.isUserInMyBlacklist(userId(me), userId(other)));

        // A second tap only toasts. The latest dialog is still the first one, so no new
        // confirmation was shown.
        popupItem(page, R.id.ll_blacklist);
        assertEquals(page.getString(R.string.already_blacklist), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void chatsTabStripOpensSearchSharesAndOpensConversations() throws Exception {
        JSONObject me = oauth("c2-strip-a"), friend = oauth("c2-strip-b");
        // The friend connects first and sends "hello" to "me" before "me" signs in, so the app
        // receives it as an unread chat.
        connect(imToken(friend));
        // A one-element array lets the callback, which runs on another thread, set a flag that the
        // await lambda reads.
        final boolean[] sent = new boolean[1];
        RongIM.getInstance().sendMessage(Message.obtain(userId(me), Conversation.ConversationType.PRIVATE,
                new TextMessage("hello")), "", "", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = true;
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        await("sent", () -> sent[0]);
        // Only after the message is sent does the app sign in and connect as "me"; the wait then
        // needs exactly one conversation.
        signIn(me);
        connect(imToken(me));
        await("received", () -> RongIMClient.getInstance().getConversationList().size() == 1);

        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab and strip helpers come from HomeAndProfileTest. The strip's root view is the
        // RecyclerView of tiles.
        HomeAndProfileTest.tab(host, R.id.tab_meet);
        RecentPlaymatesFragment strip = HomeAndProfileTest.recentPlaymates(host);
        RecyclerView tiles = (RecyclerView) strip.getView();
        // The friend's chat is the last tile (the chats the Chats tab sets on top come first); it shows
        // the user's name once the user is known and the strip refreshed.
        String friendId = userId(friend);
        // The tile's title can show the name only after the user lookup has cached it.
        await("friend looked up", () -> CacheHelper.UserCache.syncGetUserInfo(friendId) != null);
        String name = nickname(friend);
        // Each poll asks the strip to reload and runs 50 ms of main-looper time, because the tile
        // is not refreshed when the lookup finishes.
        await("friend's tile named", () -> {
            strip.refreshConversationList();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return name.equals(tileText(tiles, tiles.getAdapter().getItemCount() - 1, R.id.tv_tile_title));
        });
        int friendTile = tiles.getAdapter().getItemCount() - 1;
        // The first four tiles are fixed entries in this order; the friend's chat comes after
        // them.
        String[] titles = {"Search", "Facebook", "WhatsApp", "SMS"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tileText(tiles, i, R.id.tv_tile_title));
        }
        // One unread message from the friend gives a badge of "1".
        assertEquals("1", tileText(tiles, friendTile, R.id.tv_tile_badge));

        tile(tiles, 0).performClick();
        // nextStartedActivity fails the test at once if no search screen was queued.
        nextStartedActivity(SearchUserActivity.class.getName());

        // The three share tiles start through the host activity: a VIEW of the sharer URL, a
        // chooser wrapping a text intent, and an "smsto:" intent.
        tile(tiles, 1).performClick();
        Intent facebook = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertTrue(facebook.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        tile(tiles, 2).performClick();
        Intent whatsapp = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, whatsapp.getAction());
        String text = ((Intent) whatsapp.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(host.getString(R.string.share_string)));
        tile(tiles, 3).performClick();
        Intent sms = shadowOf(host).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        // The SMS body must be the same text the chooser shares, so both come from one share
        // string.
        assertEquals(text, sms.getStringExtra("sms_body"));

        // Opening the friend's tile starts a conversation URI whose last path segment is "private"
        // and whose targetId query holds the friend's id. The badge is then hidden.
        tile(tiles, friendTile).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(userId(friend), chat.getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals(View.GONE, tile(tiles, friendTile).findViewById(R.id.tv_tile_badge).getVisibility());
    }

    // ---- helpers, as ImTest's ----

    /** Clicks (again, past the one-click-a-second guard) until the app starts an activity. */
    private Intent clickUntilStarted(View view, String action) throws InterruptedException {
        // The array carries the match out of the await lambda. Each poll taps again and drains the
        // queue; intents of other actions are dropped, and draining stops at the first match.
        final Intent[] started = new Intent[1];
        await("started", () -> {
            view.performClick();
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && started[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                started[0] = action.equals(i.getAction()) ? i : null;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for the countdown to start the game; returns whom it is played with. */
    private GameMatchUser awaitGameStart(int startType) throws InterruptedException {
        // Started intents for screens other than the game are dropped while polling. The start
        // type is read with a default of 0, so a missing extra fails the check.
        final Intent[] game = new Intent[1];
        await("game started", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(GameH5Activity.class.getName())) {
                game[0] = i;
            }
            return game[0] != null;
        });
        assertEquals(startType, game[0].getIntExtra("GameStartType", 0));
        // Removing the sticky match event means a later call cannot return this one.
        // removeStickyEvent hands back the removed event.
        return EventBus.getDefault().removeStickyEvent(GameMatchUser.class);
    }

    /** The chat-room card of that invitation, as the message list draws it. */
    private static View card(ConversationActivity chat, String inviteId) throws InterruptedException {
        ListView list = chat.findViewById(R.id.rc_list);
        // The message list is wrapped in a HeaderViewListAdapter, so the IM kit's adapter is taken
        // out before its rows are scanned.
        MessageListAdapter adapter = (MessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Starts at -1 so the wait goes on until some row matches. If several rows match, the last
        // one wins.
        final int[] row = {-1};
        await("card shown", () -> {
            for (int i = 0; i < adapter.getCount(); i++) {
                MessageContent content = adapter.getItem(i).getContent();
                // The chat-room invite id is stored in the invitation's roomId field, as
                // RoomPeer.invite does.
                if (content instanceof GameInvitationMessage && inviteId.equals(((GameInvitationMessage) content).getInvitation().roomId)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // A new view is built for the row instead of the one on screen, so it shows the row's
        // current state.
        return adapter.getView(row[0], null, list);
    }

    private static View accept(ConversationActivity chat, String inviteId) throws InterruptedException {
        View card = card(chat, inviteId);
        TextView accept = card.findViewById(R.id.btn_accept);
        // Asserts the card still offers acceptance before tapping, so a card that was already
        // spent fails here instead of silently doing nothing.
        assertEquals(chat.getString(R.string.accept), accept.getText().toString());
        accept.performClick();
        return card;
    }

    /** The backend as another signed-in user calls it: the data of the answer. */
    private static JSONObject post(JSONObject oauth, String path, String... form) throws Exception {
        // The form is given as alternating key and value strings; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Same endpoint layout as the app's: the server's base URL plus "v1/" and the path, with
        // the user's token in the user-token header.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/" + path)
                .header("user-token", oauth.getJSONObject("user").getString("user_token")).post(body.build()).build();
        // Only the answer's "data" object is returned; getJSONObject throws JSONException if the
        // answer has none.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    /** The other side of a chat room: ChatTest's relay client, joined to one room. */
    private static class RoomPeer extends ChatTest.Peer {
        /**
         * The signed-in backend identity of this peer, used for its own backend calls.
         */
        final JSONObject oauth;
        /**
         * The peer's user id, which the app should see as the opponent.
         */
        final String id;

        RoomPeer(JSONObject oauth, String room) throws Exception {
            super(imToken(oauth));
            this.oauth = oauth;
            id = userId(oauth);
            // Asks the relay to join the room, then blocks until the relay answers with a "joined"
            // frame.
            raw("join", "roomId", room);
            TestHalloApplication.await("joined", () -> count(null) > 0);
        }

        /**
         * A null name counts "joined" frames; any other name counts relayed messages whose
         * objectName matches.
         */
        int count(String objectName) {
            int n = 0;
            for (JSONObject frame : frames) {
                n += objectName == null ? (frame.optString("type").equals("joined") ? 1 : 0)
                        : (objectName.equals(frame.optString("objectName")) ? 1 : 0);
            }
            return n;
        }

        /**
         * Scans all frames each poll and keeps the last match, so with several matches the newest
         * one is returned. Iterating the copy-on-write list is safe while the socket thread
         * appends to it.
         */
        JSONObject await(String conversationType, String objectName) throws InterruptedException {
            final JSONObject[] found = new JSONObject[1];
            TestHalloApplication.await(objectName, () -> {
                for (JSONObject frame : frames) {
                    if (conversationType.equals(frame.optString("conversationType")) && objectName.equals(frame.optString("objectName"))) {
                        found[0] = frame;
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }

        /** Invites the room to the game as the app's chat room does; returns the invite id. */
        String invite(Game game, String room) throws Exception {
            // The backend call gives the invite id and time. The card built from them has no game
            // parameter and goes to the room as a chat-room message.
            JSONObject invite = post(oauth, "chatroom/game_invite", "game_id", game.getGame_hash_id(), "chatroom_id", room);
            GameInvitation invitation = new GameInvitation();
            invitation.roomId = invite.getString("invite_id");
            invitation.gameId = game.getGame_hash_id();
            invitation.createTime = invite.getLong("invite_time");
            invitation.gamepara = null;
            send("CHATROOM", room, new GameInvitationMessage(invitation));
            return invitation.roomId;
        }

        void close() {
            // Closes the peer's socket with 1000, the normal closure code of the WebSocket
            // protocol.
            socket.close(1000, null);
        }
    }

    private HomePageActivity userPage(String userId) throws InterruptedException {
        // The user page takes the shown user's id from its "userId" extra.
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class).putExtra("userId", userId)).setup().get();
        TextView nickName = page.findViewById(R.id.nickName);
        // A non-empty nickname marks the profile as loaded from the backend.
        await("profile shown", () -> nickName.getText().length() > 0);
        return page;
    }

    /** Opens the user page's "more" popup and taps one of its items. */
    private void popupItem(HomePageActivity page, int item) {
        page.findViewById(R.id.btn_more).performClick();
        // The popup is not part of the page's views, so it is fetched as the app's latest popup
        // window and must be showing before its item is tapped.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    private static View tile(RecyclerView tiles, int position) {
        // Scrolling and then idling the main looper lets the RecyclerView lay out and bind that
        // position's holder; without it a tile off screen has no holder.
        tiles.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = tiles.findViewHolderForAdapterPosition(position);
        assertNotNull("tile " + position, holder);
        return holder.itemView;
    }

    private static String tileText(RecyclerView tiles, int position, int id) {
        return ((TextView) tile(tiles, position).findViewById(id)).getText().toString();
    }

    /** The next activity started with that class or action. */
    private Intent nextStartedActivity(String classOrAction) {
        // Drains the queue without waiting: intents that match neither the action nor the
        // component class are dropped, and an empty queue fails the test.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + classOrAction + " started");
    }

}
