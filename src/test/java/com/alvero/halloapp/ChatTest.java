/*
 * Runs the app's chats under Robolectric against a local backend and IM relay. Peer, a websocket
 * client speaking the relay's JSON frames, plays the other user, and api makes backend calls with
 * that user's token. The tests open chats through chatAs or the Meet tab, tap the game panel with
 * pickGame and read results from the message adapter, the started-activity queue, EventBus sticky
 * GameMatchUser events and the frames Peer collects. The shared static helpers are also used from
 * ChatRoomAndSocialTest.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.ImTest.imToken;
import static com.alvero.halloapp.ImTest.oauth;
import static com.alvero.halloapp.ImTest.userId;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alvero.halloapp.Activity.AboutActivity;
import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Dialog.GameCountdownDialog;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.BaseInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.RongCloud.GameWidget.GridViewPager;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.View.AutoBackgroundButton;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.alvero.halloapp.mvp.ui.PlayNowActivity;
import com.alvero.halloapp.mvp.ui.LoginActivity;
import com.alvero.halloapp.mvp.ui.fragment.MeetFragment;
import com.blankj.utilcode.util.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Chats as the user runs them: the Meet tab, private chats with game invitations and the IM events
 * the app handles anywhere. The other user is a second IM client on the relay (Peer) that also
 * calls the backend with its own token.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void meetTabShowsGreetingChatsChatRoomAndPlaymates() throws Exception {
        // The application's shadow holds the queue of started activities that started() and the
        // direct reads below consume.
        Application app = RuntimeEnvironment.getApplication();
        // The Meet fragment's history flag is static, so it is put back to false for this test to
        // load the chat history as a first run.
        setStatic(MeetFragment.class, "hasGotHistory", false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // LaunchActivity is expected to send a first-run user to the login screen.
        Intent login = started(LoginActivity.class);
        JSONObject b = oauth("meet-b");
        // The user token the app holds in its preferences at this point; the backend call below is
        // made with it.
        String myToken = SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserToken, "");
        // game/init with b as b_user_id. The playmates row later expects one entry that opens b's
        // page.
        api(myToken, "game/init", "game_hash_id", ImTest.cacheGames().getGame_hash_id(), "b_user_id", userId(b));
        Peer peer = new Peer(imToken(b));
        // b sends a message and joins the lobby before the app has logged in, so the app must find
        // both once it connects.
        peer.send("PRIVATE", AppManager.getCurrentUserId(), new TextMessage("hello from b"));
        peer.raw("join", "roomId", "chatroom_lobby");

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login button sits behind the one-second click throttle, so click() resets it first.
        click(loginScreen.findViewById(R.id.btn_withNow));
        Intent homeIntent = started(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        home.findViewById(R.id.tab_meet).performClick();
        ListView list = home.findViewById(R.id.recyclerView_conversation);
        // Three rows are expected: the chat-room header at 0, the customer-service chat at 1 and
        // b's chat at 2.
        await("chats listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View cs = row(list, 1), chat = row(list, 2);
        assertTrue(text(cs, R.id.nickName).startsWith(AppInfo.customerServiceNickname));
        assertEquals(AppInfo.customerServiceAutoReply, text(cs, R.id.content));
        assertEquals("1", text(cs, R.id.tv_badge));
        assertEquals("hello from b", text(chat, R.id.content));
        // The tab badge sums the unread counts: one greeting from customer service plus one
        // message from b gives "2".
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_meet_badge)).getText().toString());

        chat.findViewById(R.id.rl_chat).performClick();
        ConversationActivity read = Robolectric.buildActivity(ConversationActivity.class, ImTest.nextStartedActivity(Intent.ACTION_VIEW)).setup().get();
        assertEquals(userId(b), read.getTargetId());
        // Opening b's chat marks it read, so the tab badge drops to the customer-service "1".
        await("chat read", () -> text(home.getWindow().getDecorView(), R.id.tv_meet_badge).equals("1"));
        // Row 2 is laid out afresh, because the list has been redrawn since. The first item of its
        // long-press menu removes the chat.
        row(list, 2).findViewById(R.id.rl_chat).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        await("chat removed", () -> list.getAdapter().getCount() == 2);

        View header = row(list, 0);
        assertEquals("Game Lobby", text(header, R.id.nickName));
        // A room message sent after the header exists must show up as the header's preview.
        peer.send("CHATROOM", "chatroom_lobby", new TextMessage("anyone for Ludo?"));
        await("room message previewed", () -> text(header, R.id.content).equals("anyone for Ludo?"));
        click(header.findViewById(R.id.rl_chat));
        ConversationActivity room = Robolectric.buildActivity(ConversationActivity.class, ImTest.nextStartedActivity(Intent.ACTION_VIEW)).setup().get();
        assertEquals("Game Lobby", text(room.getWindow().getDecorView(), R.id.title));

        RecyclerView playmates = header.findViewById(R.id.recyclerview_playmates);
        await("playmate shown", () -> playmates.getAdapter() != null && playmates.getAdapter().getItemCount() == 1);
        // Lays the list out again so the playmates RecyclerView inside the header has a child to
        // tap.
        row(list, 0);
        playmates.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(userId(b), page.getStringExtra("userId"));

        // A second launch is expected to go to PlayNowActivity, and the customer-service chat must
        // still hold one message only.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        started(PlayNowActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("greeting on the first run only", 1,
                RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, AppInfo.customerServiceUserId).size());
    }

    @Test
    public void privateChatCarriesTextBothWaysUnderThePeersStatus() throws Exception {
        JSONObject a = oauth("text-a"), b = oauth("text-b");
        // A chat with an id no backend user has; its profile button must still open a page for
        // that raw id.
        ConversationActivity unknown = chatAs(a, "not-a-user-yet");
        unknown.findViewById(R.id.home_page).performClick();
        Intent page = shadowOf(unknown).getNextStartedActivity();
        assertEquals("the page of a user not loaded yet", "not-a-user-yet", page.getStringExtra("userId"));

        // connected() waits for the relay's first frame, so the peer can receive before the app
        // sends.
        Peer peer = new Peer(imToken(b)).connected();
        ConversationActivity chat = chatAs(a, userId(b));
        TextView status = chat.findViewById(R.id.status);
        // The peer's online status appears only after the app has asked for it, hence the wait for
        // visibility.
        await("status shown", () -> status.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.online), status.getText().toString());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hi b");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // received() returns the relayed message's parsed content, whose "content" field is the
        // typed text.
        assertEquals("hi b", peer.received("RC:TxtMsg", c -> true).getString("content"));
        peer.send("PRIVATE", userId(a), new TextMessage("hi a"));
        MessageListAdapter list = messages(chat);
        // Two rows are expected: the sent "hi b" at 0 and the reply at 1, marked as received.
        await("reply shown", () -> list.getCount() == 2);
        assertEquals("hi a", ((TextMessage) list.getItem(1).getContent()).getContent());
        assertEquals(Message.MessageDirection.RECEIVE, list.getItem(1).getMessageDirection());
    }

    @Test
    public void invitationsGoOutAsCountingCardsUpToTheLimit() throws Exception {
        JSONObject a = oauth("invite-a"), b = oauth("invite-b");
        Peer peer = new Peer(imToken(b)).connected();
        Game game = ImTest.cacheGames();
        ConversationActivity chat = chatAs(a, userId(b));
        MessageListAdapter list = messages(chat);
        // Picks game i-1 for invitation i, so each card uses a different panel position, and each
        // send waits for its card. For example, with a limit of 3 the games at 0, 1 and 2 are
        // sent.
        for (int i = 1; i <= AppInfo.inviteNumbers; i++) {
            pickGame(chat, i - 1);
            final int sent = i;
            await("invitation " + i + " sent", () -> list.getCount() == sent);
        }
        // One pick past the limit is refused with a toast and adds no card.
        pickGame(chat, 0);
        assertEquals(chat.getString(R.string.invitation_too_many_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(AppInfo.inviteNumbers, list.getCount());

        JSONObject payload = peer.received("hallo:GameInvite", c -> true);
        assertEquals(2001, payload.getInt("msgid"));
        assertEquals(game.getGame_hash_id(), payload.getJSONObject("content").getString("game_id"));
        // Picking index 1 is expected to have sent the second cached game whose type is 1, which
        // the peer must also receive.
        String second = CacheHelper.GameCache.cachedGamesOutSingle().stream().filter(g -> g.getType() == 1).skip(1).findFirst().get().getGame_hash_id();
        peer.received("hallo:GameInvite", c -> second.equals(c.optJSONObject("content").optString("game_id")));
        // A new view of the first card. A card still waiting shows seconds left; the pattern
        // accepts 50 to 60, e.g. "58 S".
        View card = list.getView(0, null, null);
        assertEquals(chat.getString(R.string.waiting), text(card, R.id.btn_accept));
        String left = text(card, R.id.btn_invite_tip);
        assertTrue(left, left.matches("(5[0-9]|60) S"));
    }

    @Test
    public void robotAndNoHumanAnswersStartAGameWithTheBot() throws Exception {
        JSONObject a = oauth("bot-a"), away = oauth("bot-away");
        ImTest.cacheGames();
        // Chatting with the customer-service user: picking a game starts at once with start type 4
        // against the AI and still stores an invitation card.
        ConversationActivity bot = chatAs(a, AppInfo.customerServiceUserId);
        pickGame(bot, 0);
        Intent botGame = started(GameH5Activity.class);
        assertEquals(4, botGame.getIntExtra("GameStartType", 0));
        assertTrue(EventBus.getDefault().getStickyEvent(GameMatchUser.class).getContent().isAi());
        assertTrue(messages(bot).getItem(0).getContent() instanceof GameInvitationMessage);

        ConversationActivity chat = ImTest.openPrivateChat(userId(away), "away");
        pickGame(chat, 0);
        await("invitation sent", () -> messages(chat).getCount() == 1);
        // No answer from the away user: 11 s of main-looper time pass, after which the game is
        // expected to start with type 1 against the AI, under the away user's id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent game = started(GameH5Activity.class);
        assertEquals(1, game.getIntExtra("GameStartType", 0));
        GameMatchUser match = EventBus.getDefault().getStickyEvent(GameMatchUser.class);
        assertTrue(match.getContent().isAi());
        assertEquals(userId(away), match.getContent().getHash_id());

        // Someone away who comes back and accepts before the bot does plays; the bot then stays out.
        JSONObject back = oauth("bot-back");
        ConversationActivity waiting = ImTest.openPrivateChat(userId(back), "back");
        pickGame(waiting, 0);
        await("invitation sent", () -> messages(waiting).getCount() == 1);
        // This peer connects only after the invitation was sent and then accepts it with a command
        // of msgId 1001 for the card's room.
        Peer human = new Peer(imToken(back)).connected();
        String room = ((BaseInvitationMessage) messages(waiting).getItem(0).getContent()).getInvitation().roomId;
        Command accept = new Command();
        accept.msgId = 1001;
        accept.contentObj.put("room_id", room);
        human.send("PRIVATE", userId(a), new CommandMessage(accept));
        // The card's room id is the invitation's key in the local table; status 1 there shows the
        // acceptance arrived.
        await("accepted", () -> GameInvitation.findInvitationViaRoomIdInDatabase(room).status == 1);
        // 12 s of looper time lets any countdown run out, so a bot start would have happened by
        // now if it were still armed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        await("countdowns over", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof GameCountdownDialog && d.isShowing()));
        assertEquals(1, started(GameH5Activity.class).getIntExtra("GameStartType", 0));
        assertFalse(EventBus.getDefault().getStickyEvent(GameMatchUser.class).getContent().isAi());
        // Drains the rest of the queue: no second game may have started.
        for (Intent more; (more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals("one game only", GameH5Activity.class.getName(), more.getComponent().getClassName());
        }
    }

    @Test
    public void acceptedInvitationStartsTheGameOnBothSides() throws Exception {
        JSONObject a = oauth("accept-a"), b = oauth("accept-b"), c = oauth("accept-c");
        Peer invitee = new Peer(imToken(b)).connected();
        Game game = ImTest.cacheGames();
        ConversationActivity chat = chatAs(a, userId(b));
        pickGame(chat, 0);
        // The invitation card's content carries the room id and the game parameter the invitee
        // needs.
        JSONObject sent = invitee.received("hallo:GameInvite", p -> true).getJSONObject("content");
        // The invitee agrees through the backend with the card's game parameter before telling the
        // app.
        api(token(b), "chat/game-agree", "gamepara", sent.getString("gamepara"), "game_hash_id", game.getGame_hash_id());
        Command accept = new Command();
        accept.msgId = 1001;
        accept.contentObj.put("room_id", sent.getString("room_id")).put("game_id", game.getGame_hash_id());
        invitee.send("PRIVATE", userId(a), new CommandMessage(accept));
        // The app's game starts with type 1 and a match naming the card's room and b.
        assertEquals(1, started(GameH5Activity.class).getIntExtra("GameStartType", 0));
        GameMatchUser match = EventBus.getDefault().getStickyEvent(GameMatchUser.class);
        assertEquals(sent.getString("room_id"), match.getContent().getRoom_id());
        assertEquals(userId(b), match.getContent().getHash_id());

        Peer inviter = new Peer(imToken(c)).connected();
        // c invites the app's user through the backend; the invitation sent to the app carries the
        // backend's room and game parameter.
        JSONObject invite = api(token(c), "chat/game-invite", "b_user_hash_id", userId(a), "game_hash_id", game.getGame_hash_id());
        GameInvitation invitation = invitation(invite.getString("room_id"), game);
        invitation.gamepara = invite.getString("gamepara");
        inviter.send("PRIVATE", userId(a), new GameInvitationMessage(invitation));
        // A second card with a made-up room follows, so the chat holds two invitations from c.
        inviter.send("PRIVATE", userId(a), new GameInvitationMessage(invitation("a-later-room", game)));
        ConversationActivity received = ImTest.openPrivateChat(userId(c), "c");
        await("invitations shown", () -> messages(received).getCount() == 2);
        View card = messages(received).getView(0, null, null);
        assertEquals(received.getString(R.string.accept), text(card, R.id.btn_accept));
        // Drawing the later card after the first one leaves the adapter's last drawn view being
        // the second card.
        messages(received).getView(1, null, null);
        // Tapping the first card, drawn before the later one, accepts the first card's invitation.
        ListView list = received.findViewById(R.id.rc_list);
        list.performItemClick(card, list.getHeaderViewsCount(), 0);
        // The acceptance must reach c as a command of msgId 1001 for the first invitation's room.
        JSONObject accepted = inviter.received("hallo:CmdMsg", p -> p.optInt("msgid") == 1001).getJSONObject("content");
        assertEquals(invitation.roomId, accepted.getString("room_id"));
        assertEquals(1, started(GameH5Activity.class).getIntExtra("GameStartType", 0));
        assertEquals(invitation.roomId, EventBus.getDefault().getStickyEvent(GameMatchUser.class).getContent().getRoom_id());
    }

    @Test
    public void expiredInvitationIsResentAndLeavingExpiresTheOpenOnes() throws Exception {
        JSONObject a = oauth("expire-a"), c = oauth("expire-c");
        Peer peer = new Peer(imToken(c)).connected();
        Game game = ImTest.cacheGames();
        GameInvitation old = invitation("room-of-two-minutes-ago", game);
        // Two minutes are taken off the creation time (in seconds), so the card arrives already
        // expired.
        old.createTime -= 120;
        peer.send("PRIVATE", userId(a), new GameInvitationMessage(old));
        // Timer threads are counted before and after opening the chat; the difference is the
        // chat's own timer.
        List<Thread> timers = timerThreads();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, chatIntent(a, userId(c))).setup();
        List<Thread> refresh = timerThreads();
        refresh.removeAll(timers);
        assertEquals("the chat's refresh timer", 1, refresh.size());
        controller.pause().stop();
        // Stopping the screen must end that thread; join gives it up to 2 s to finish.
        refresh.get(0).join(2000);
        assertFalse("stopped with the screen", refresh.get(0).isAlive());
        controller.start().resume();
        // Resuming starts exactly one timer again, so the count is one above the baseline.
        assertEquals("and started again with it", timers.size() + 1, timerThreads().size());
        MessageListAdapter list = messages(controller.get());
        await("invitation shown", () -> list.getCount() == 1);
        View card = list.getView(0, null, null);
        assertEquals(controller.get().getString(R.string.expired), text(card, R.id.btn_accept));
        assertEquals(controller.get().getString(R.string.again), text(card, R.id.btn_invite_tip));

        // Tapping "again" sends a fresh invitation for a new room, which the peer receives and the
        // chat shows as a second card.
        card.findViewById(R.id.btn_invite_tip).performClick();
        String room = peer.received("hallo:GameInvite", p -> true).getJSONObject("content").getString("room_id");
        await("resent card shown", () -> list.getCount() == 2);
        // Another screen is started first, so the app stays in front while the chat is destroyed.
        Robolectric.buildActivity(AboutActivity.class).setup();
        controller.pause().stop().destroy();
        // Closing the chat tells the peer, with a command of msgId 1002, which invitations
        // expired. Here the list holds only the resent room, and the table marks it Expired.
        assertEquals(room, peer.received("hallo:CmdMsg", p -> p.optInt("msgid") == 1002).getJSONObject("content").getString("room_id_list"));
        assertEquals(GameInvitation.Status.Expired, (int) GameInvitation.findInvitationViaRoomIdInDatabase(room).status);
        // The app is still in front (another screen), but the closed chat asks no more for its peer's status.
        TestHalloApplication.server.failNext("user/online-status");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Thread.sleep(500);
        assertTrue(TestHalloApplication.server.willFail("user/online-status"));
        // The call uses up the armed failure itself. Parsing the failing answer throws
        // JSONException, which is swallowed.
        try {
            api(token(a), "user/online-status", "user_id", userId(c));
        } catch (JSONException failedAsSetUp) {
        }
    }

    @Test
    public void incomingEventsShowBannerNotificationAndPortraitPage() throws Exception {
        JSONObject a = oauth("event-a"), b = oauth("event-b");
        Peer peer = new Peer(imToken(b)).connected();
        Game game = ImTest.cacheGames();
        // With the activity stack cleared, the customer-service chat is the app's only screen.
        HalloCommon.getActivityStack().clear();
        ConversationActivity elsewhere = chatAs(a, AppInfo.customerServiceUserId);
        peer.send("PRIVATE", userId(a), new GameInvitationMessage(invitation("event-room-1", game)));
        View decor = elsewhere.getWindow().getDecorView();
        // An invitation from b, arriving while another chat is open, shows a banner tagged
        // "alerter_banner" on that screen.
        await("banner shown", () -> decor.findViewWithTag("alerter_banner") != null);
        TextView banner = decor.findViewWithTag("alerter_banner");
        assertEquals(ImTest.nickname(b) + " " + elsewhere.getString(R.string.is_inviting_you_to_play), banner.getText().toString());
        // Tapping the banner starts b's conversation.
        banner.performClick();

        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                ImTest.nextStartedActivity(Intent.ACTION_VIEW)).setup();
        ConversationActivity chat = controller.get();
        assertEquals(userId(b), chat.getTargetId());
        // Inside b's own chat a further invitation only adds a card (two in all) and raises no
        // banner.
        peer.send("PRIVATE", userId(a), new GameInvitationMessage(invitation("event-room-2", game)));
        await("invitation shown in the chat", () -> messages(chat).getCount() == 2);
        assertEquals("no banner in the inviter's chat", null, chat.getWindow().getDecorView().findViewWithTag("alerter_banner"));
        ((ViewGroup) messages(chat).getView(1, null, null)).getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(userId(b), page.getStringExtra("userId"));

        // After the chat is stopped and a second of looper time passes, a text from b must become
        // a system notification titled with b's nickname.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        peer.send("PRIVATE", userId(a), new TextMessage("are you there?"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        await("notified", () -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ImTest.nickname(b), shadowOf(notification).getContentTitle().toString());
        assertEquals("are you there?", shadowOf(notification).getContentText().toString());
    }

    private static List<Thread> timerThreads() {
        // java.util.Timer names its threads "Timer-" and a number by default. Only live ones are
        // kept, so a finished timer is not counted.
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** The other user's IM client: a websocket to the relay that speaks its JSON frames. */
    static class Peer extends WebSocketListener {
        /**
         * Filled on OkHttp's socket thread and read by the test thread; the copy-on-write list
         * lets those reads iterate while frames arrive.
         */
        final List<JSONObject> frames = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        /**
         * The relay's address comes from the halloapp.im.url system property, with the user's IM
         * token as query. OkHttp connects in the background, so a new Peer may not be connected
         * yet.
         */
        Peer(String token) {
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url(System.getProperty("halloapp.im.url") + "?token=" + token).build(), this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                frames.add(new JSONObject(text));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Builds a frame with the given type and key–value pairs; keys must be Strings and come in
         * pairs.
         */
        void raw(String type, Object... kv) throws Exception {
            JSONObject frame = new JSONObject().put("type", type);
            for (int i = 0; i < kv.length; i += 2) {
                frame.put((String) kv[i], kv[i + 1]);
            }
            socket.send(frame.toString());
        }

        /**
         * The objectName comes from the content class's MessageTag annotation; for TextMessage
         * that is "RC:TxtMsg". The encoded content is sent as a UTF-8 string.
         */
        void send(String conversationType, String target, MessageContent content) throws Exception {
            raw("send", "clientId", 1, "conversationType", conversationType, "targetId", target,
                    "objectName", content.getClass().getAnnotation(MessageTag.class).value(),
                    "content", new String(content.encode(), StandardCharsets.UTF_8));
        }

        Peer connected() throws Exception {
            // The relay's first frame is taken as the sign that the socket is connected.
            await("peer connected", () -> !frames.isEmpty());
            return this;
        }

        /** Waits for a relayed message of the type whose content matches. */
        JSONObject received(String objectName, Predicate<JSONObject> content) throws Exception {
            final JSONObject[] found = new JSONObject[1];
            // Only frames with the asked object name are tested. Their "content" string is parsed
            // before the predicate sees it, and the first match wins.
            await(objectName + " relayed to the peer", () -> {
                for (JSONObject f : frames) {
                    try {
                        if (objectName.equals(f.optString("objectName")) && content.test(new JSONObject(f.getString("content")))) {
                            found[0] = f;
                            return true;
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                return false;
            });
            // The content is returned as JSON, not the whole frame.
            return new JSONObject(found[0].getString("content"));
        }
    }

    /** Signs the app in as the user, connects it and opens its private chat with the target. */
    static ConversationActivity chatAs(JSONObject me, String targetId) throws Exception {
        return Robolectric.buildActivity(ConversationActivity.class, chatIntent(me, targetId)).setup().get();
    }

    static Intent chatIntent(JSONObject me, String targetId) throws Exception {
        // The status is set to normal first; then sign-in and IM connection come before the IM kit
        // can start the private chat.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        ImTest.signIn(me);
        ImTest.connect(imToken(me));
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), targetId, "chat");
        // startPrivateChat queues a VIEW intent instead of creating the screen, so the caller
        // builds the activity from this intent.
        return ImTest.nextStartedActivity(Intent.ACTION_VIEW);
    }

    /** Taps the play button, then the game at that place in the chat's game panel. */
    static void pickGame(ConversationActivity chat, int index) {
        // The play button is a sibling of the input extension. Each AutoBackgroundButton in that
        // bar is clicked.
        ViewGroup bar = (ViewGroup) chat.findViewById(R.id.rc_extension).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof AutoBackgroundButton) {
                bar.getChildAt(i).performClick();
            }
        }
        GridViewPager pager = chat.findViewById(R.id.fragment_im_game);
        // Measuring and laying out the pager at 320×200 gives it its first page. Without a layout,
        // getChildAt(0) could be null.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 200);
        GridView grid = (GridView) pager.getChildAt(0);
        // Clicks the grid item at that position, with the position also as its id; no view is
        // passed.
        grid.performItemClick(null, index, index);
    }

    static MessageListAdapter messages(ConversationActivity chat) {
        ListView list = chat.findViewById(R.id.rc_list);
        // The message list adds header views, so the IM kit's adapter is taken out of the
        // HeaderViewListAdapter.
        return (MessageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static String token(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("user_token");
    }

    static GameInvitation invitation(String roomId, Game game) {
        GameInvitation invitation = new GameInvitation();
        invitation.roomId = roomId;
        // The game parameter is built from the room id, e.g. room "event-room-1" gives
        // "para-event-room-1". The creation time is now, in epoch seconds.
        invitation.gamepara = "para-" + roomId;
        invitation.gameId = game.getGame_hash_id();
        invitation.createTime = System.currentTimeMillis() / 1000;
        return invitation;
    }

    /** A backend call as another user's app makes it; returns its data. */
    static JSONObject api(String userToken, String path, String... params) throws Exception {
        // The parameters alternate key and value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/" + path)
                .header("user-token", userToken).post(form.build()).build();
        // Only the answer's "data" object is returned; an answer without it throws JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    /** Waits for the app to start the screen. */
    static Intent started(Class<?> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        // Polls the queue and drains it until the first intent for that screen. Intents for other
        // screens are dropped; those after the match stay queued.
        await(screen.getSimpleName() + " started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (; next != null && found[0] == null; next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap past the app's shared one-second click throttle. */
    static void click(View view) throws Exception {
        // Resetting the shared last-click time to 0 makes the throttle see the last tap as long
        // past, so this tap counts.
        setStatic(OnMultiClickListener.class, "lastClickTime", 0L);
        view.performClick();
    }

    /** Static state of app classes outlives a test; this puts a field back to a fresh process's value. */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields, and setAccessible opens them. A null target works
        // for static fields only.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The list's row as laid out on a phone screen. */
    static View row(ListView list, int position) {
        // Measuring and laying out at 1080×1920 creates the visible rows. getChildAt takes a child
        // index, which equals the adapter position only while the list is at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found under the parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
