/*
 * Robolectric tests of playing a game. GameH5Activity is launched through GameStartUtils with a
 * hand-built match, and messages are posted straight to its `jsBridgeHandler` JavaScript
 * interface. GameResultActivity is then checked from the sticky GameResult event and the start
 * extras it is given. Accounts come from the backend's social_login; `signIn` writes their tokens
 * into AppManager, and `cacheGames` fills the game cache and picks a game by type and emoji
 * support. Results are checked both on screen and through backend queries. `setUp` clears sticky
 * events so each test reads only its own, and `tearDown` destroys every opened screen and undoes
 * the RxJava scheduler hook one test sets.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.ImTest.connect;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Activity.GameResultActivity;
import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.Dialog.GameTipDialog;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.TetrisActivity;
import com.google.gson.Gson;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The games as a user plays them against the stand-in backend: the H5 page is given the bridge
 * messages the game page would send (WebView runs no script here).
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    /**
     * Controllers of every screen opened through `open`; `tearDown` destroys them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        // Stops a GameMatchUser or GameResult posted by an earlier test from being read by this
        // one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Destroy only; the screens are not paused or stopped first.
            controller.destroy();
        }
        // Undoes the trampoline io scheduler the single game test installs.
        RxJavaPlugins.reset();
    }

    @Test
    public void pkGameFromMatchingLoadsTalksToThePageAndShowsTheResult() throws Exception {
        // Two backend accounts; only the first is signed in to the app.
        JSONObject me = account("pk-me"), opponent = account("pk-opponent");
        User user = signIn(me);
        // The first type 1 game without emoji support.
        Game game = cacheGames(1, 0);
        // Start type 3 is the start after a match.
        GameH5Activity h5 = startGame(matched(game, opponent, "room-pk"), 3);
        ShadowWebView page = page(h5);
        // Expected URL: `double_url` plus the user's fields, room, sound flag and opponent avatar,
        // joined as query parameters in this fixed order.
        assertEquals(game.getDouble_url() + "?user_id=" + user.userId + "&room_id=room-pk&avatar_url=" + user.avatarUrl
                + "&nickname=" + user.nickname + "&gender=" + user.gender + "&is_sound_enable=" + AppManager.SOUNDINGAME
                + "&b_avatar_url=" + opponent.getString("avatar_url"), page.getLastLoadedUrl());
        String opponentId = opponent.getString("user_hash_id");
        // Waits until the opponent's profile is in UserCache.
        await("the opponent's profile is fetched", () -> CacheHelper.UserCache.syncGetUserInfo(opponentId) != null);
        h5.findViewById(R.id.close_Audio).performClick();
        // The sound toggle is passed to the page as `isSoundEnable(false)`.
        assertEquals("javascript:isSoundEnable(false)", page.getLastEvaluatedJavascript());

        bridge(page, new JSONObject().put("action", "h5GameLoaded"));
        // `h5GameLoaded` is answered with the room and the match's `game_para`, which `matched`
        // builds as room + "-para".
        assertEquals("javascript:getHalloPara('room-pk','room-pk-para')", page.getLastEvaluatedJavascript());
        // game/init has answered once the current user's daily exp limit is set above 0.
        await("game/init answered", () -> AppManager.getCurrentUser().today_exp_limit > 0);
        bridge(page, new JSONObject().put("action", "h5GameStart"));
        // Start is 60 seconds back, so the game lasts 60 seconds.
        long start = System.currentTimeMillis() / 1000 - 60;
        // Type 1 with this user as winner: a win.
        bridge(page, end("room-pk", 1, user.userId, start, start + 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The H5 screen itself starts the result screen.
        Intent next = shadowOf(h5).getNextStartedActivity();
        assertEquals(GameResultActivity.class.getName(), next.getComponent().getClassName());
        // The backend's user/info counts the win.
        await("the server counted the win", () -> api("user/info", me).optInt("win_numbers") == 1);
        GameResultActivity result = open(GameResultActivity.class, next);
        assertEquals(R.drawable.img_icon_result_win, icon(result));
        assertEquals(result.getString(R.string.exp_finish_game) + "\n" + result.getString(R.string.exp_matching_bonus),
                text(result, R.id.tv_left));
        // +10 matches the `match_win_exp` of 10 that `matched` sets.
        assertEquals("+20 exp\n+10 exp", text(result, R.id.tv_right));
        // A win offers "challenge again".
        assertEquals(result.getString(R.string.challenge_again), text(result, R.id.btn_continue));
        // The page sent no load time: the invitation saved by "Challenge again" dates from the load, in seconds.
        Thread.sleep(1000);
        result.findViewById(R.id.btn_continue).performClick();
        // The invitation is read back from the database by its room id.
        long saved = GameInvitation.findInvitationViaRoomIdInDatabase("room-pk").createTime;
        // The saved value is printed if the check fails.
        assertTrue(String.valueOf(saved), saved > start && saved <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void emojiTappedInGameReachesTheOpponent() throws Exception {
        JSONObject me = account("emoji-me"), opponent = account("emoji-opponent");
        signIn(me);
        // Connects this user's IM client with the account's IM token.
        connect(me.getString("im_user_token"));
        // Synchronized, since OkHttp's thread adds frames while the test thread reads them.
        final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
        // The opponent joins the IM relay at `halloapp.im.url`, with its token as a query
        // parameter.
        WebSocket relay = new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("halloapp.im.url")
                + "?token=" + opponent.getString("im_user_token")).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(text);
            }
        });
        // Any first frame counts as online; that frame sits at index 0, so the emoji is expected
        // at index 1.
        await("opponent online", () -> !frames.isEmpty());
        // A type 1 game that supports emoji.
        Game game = cacheGames(1, 1);
        GameH5Activity h5 = startGame(matched(game, opponent, "room-emoji"), 3);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.emojiView).getVisibility());
        // The receiver for "commonReceiver" has to be registered with RECEIVER_NOT_EXPORTED.
        assertTrue("only the app's own broadcasts reach the emoji receiver", shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("commonReceiver")
                        && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));

        h5.findViewById(R.id.goodMoji).performClick();
        await("the emoji reached the opponent", () -> frames.size() > 1);
        JSONObject message = new JSONObject(frames.get(1));
        // Closed before the assertions, so a failing check does not leave the socket open.
        relay.close(1000, null);
        assertEquals("hallo:CmdMsg", message.getString("objectName"));
        assertEquals(me.getString("user_hash_id"), message.getString("senderUserId"));
        JSONObject command = new JSONObject(message.getString("content"));
        // Emoji commands are msgid 1004; the tapped face sends moji_id 10001.
        assertEquals(1004, command.getInt("msgid"));
        assertEquals("10001", command.getJSONObject("content").getString("moji_id"));
    }

    @Test
    public void gameEndsWithThePagesResultAQuitOrALoadError() throws Exception {
        JSONObject me = account("types-me"), opponent = account("types-opponent");
        signIn(me);
        Game game = cacheGames(1, 0);
        long start = System.currentTimeMillis() / 1000 - 60;

        GameH5Activity h5 = startGame(matched(game, opponent, "room-draw"), 3);
        // Type 2 with no winner: a draw.
        bridge(page(h5), end("room-draw", 2, "", start, start + 60));
        assertResult(2, "");

        h5 = startGame(matched(game, opponent, "room-quit"), 3);
        // The page has loaded before the quit.
        bridge(page(h5), new JSONObject().put("action", "h5GameLoaded"));
        // Remembered so that the dialog the tap opens can be told from an older one.
        final Dialog before = ShadowDialog.getLatestDialog();
        // Taps until a new dialog shows.
        tap("close asks first", h5.findViewById(R.id.close_game), () -> ShadowDialog.getLatestDialog() != before);
        final GameTipDialog ask = (GameTipDialog) ShadowDialog.getLatestDialog();
        assertEquals(h5.getString(R.string.exit_game_tip), ((TextView) ask.findViewById(R.id.tv_tips)).getText().toString());
        tap("give up", ask.findViewById(R.id.btn_confirm), () -> !ask.isShowing());
        // Quitting sends type 3 with the opponent as winner.
        assertResult(3, opponent.getString("user_hash_id"));
        // A quit after loading keeps a start time above 0.
        assertTrue(EventBus.getDefault().getStickyEvent(GameResult.class).getContent().getResult().getGame_start_time() > 0);

        h5 = startGame(matched(game, opponent, "room-error"), 3);
        WebView view = h5.findViewById(R.id.webView);
        // An image of the page that fails to load does not end the game; the page itself does.
        ShadowToast.reset();
        // A failed sub-resource (not main frame) neither finishes the screen nor shows a toast.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(false), error());
        assertFalse(h5.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A failed main frame shows `network_error` and ends the game as type 4.
        shadowOf(view).getWebViewClient().onReceivedError(view, request(true), error());
        assertEquals(h5.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        Intent result = assertResult(4, "");
        // A load error carries a start time of 0.
        assertEquals(0, EventBus.getDefault().getStickyEvent(GameResult.class).getContent().getResult().getGame_start_time());
        GameResultActivity screen = open(GameResultActivity.class, result);
        // The result screen explains the load error.
        assertEquals(h5.getString(R.string.game_load_exception), text(screen, R.id.tv_left));

        // Draw, quit and load error each count as a fight, and none counts as a win.
        await("the server has all three", () -> api("user/info", me).optInt("fight_numbers") == 3);
        assertEquals(0, api("user/info", me).getInt("win_numbers"));
    }

    @Test
    public void singleGameInitsRanksTheScoreAndQuitsOnExit() throws Exception {
        // Retrofit's calls run in turn, so single-init is answered before the page reports.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        JSONObject me = account("single-me");
        signIn(me);
        // Any type 2 game, whatever its emoji support.
        Game game = cacheGames(2, -1);
        // A single game's match carries only the game hash.
        GameMatchUser only = new GameMatchUser();
        only.setContent(new GameMatchUser.ContentBean());
        only.getContent().setGame_hash_id(game.getGame_hash_id());
        // Start type 5 is the single start.
        GameH5Activity h5 = startGame(only, 5);
        ShadowWebView page = page(h5);
        // Single games load `single_url` with no query added.
        assertEquals(game.getSingle_url(), page.getLastLoadedUrl());
        // The sound button is hidden for single games.
        assertEquals(View.GONE, h5.findViewById(R.id.close_Audio).getVisibility());

        bridge(page, new JSONObject().put("action", "h5SingleLoaded"));
        long start = System.currentTimeMillis() / 1000 - 60;
        // Reuses the pairs message with the action changed to `h5SingleEnd` and a score of 1234.
        JSONObject end = end("", 0, "", start, start + 60).put("action", "h5SingleEnd");
        end.getJSONObject("content").getJSONObject("result").put("score", "1234");
        bridge(page, end);
        // Waits until single-rank reports 1234 as this user's `max_score`.
        await("the score is ranked", () -> "1234".equals(api("game/single-rank?game_hash_id=" + game.getGame_hash_id(), me)
                .optJSONObject("user").optString("max_score")));

        final Dialog before = ShadowDialog.getLatestDialog();
        tap("close asks first", h5.findViewById(R.id.close_game), () -> ShadowDialog.getLatestDialog() != before);
        final Dialog ask = ShadowDialog.getLatestDialog();
        tap("give up", ask.findViewById(R.id.btn_confirm), () -> !ask.isShowing());
        // Quitting a single game finishes the screen once single-quit answers.
        await("single-quit answered", h5::isFinishing);
        // No result screen follows a single game.
        assertNull(shadowOf(h5).getNextStartedActivity());
    }

    @Test
    public void resultScreenShowsWinLoseOrDrawAndItsButtonsLeadOn() throws Exception {
        JSONObject me = account("result-me"), opponent = account("result-opponent");
        User user = signIn(me);
        Game game = cacheGames(1, 0);
        GameMatchUser match = matched(game, opponent, "room-result");
        String opponentId = opponent.getString("user_hash_id");
        long start = System.currentTimeMillis() / 1000 - 60;

        // A win for this user shows the win icon.
        final GameResultActivity won = showResult(match, 3, end("room-result", 1, user.userId, start, start + 60));
        assertEquals(R.drawable.img_icon_result_win, icon(won));
        // The win count after the first result screen.
        int wins = AppManager.getCurrentUser().winNumbers;
        // A second result screen for the same match is built and destroyed outside `opened`.
        Robolectric.buildActivity(GameResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameResultActivity.class)
                .putExtra("GameResultKey", match).putExtra("GameStartType", 3)).setup().destroy();
        assertEquals("a later result screen does not count that win again", wins, (int) AppManager.getCurrentUser().winNumbers);
        // Challenge again finishes the screen and opens a chat (ACTION_VIEW) with the opponent's
        // id in its URI.
        tap("challenge again", won.findViewById(R.id.btn_continue), won::isFinishing);
        Intent chat = shadowOf(won).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getData().toString().contains(opponentId));
        // The chat receives the game to play again as `continue_game_id`.
        assertEquals(game.getGame_hash_id(), chat.getStringExtra("continue_game_id"));
        // One message is stored in the private conversation with the opponent.
        assertEquals(1, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, opponentId).size());

        // The opponent as winner: a loss.
        final GameResultActivity lost = showResult(match, 3, end("room-result", 1, opponentId, start, start + 60));
        assertEquals(R.drawable.img_icon_result_lose, icon(lost));
        // Match another finishes the screen and starts matching.
        tap("match another", lost.findViewById(R.id.btn_match_another), lost::isFinishing);
        Intent matching = shadowOf(lost).getNextStartedActivity();
        assertEquals(MatchingActivity.class.getName(), matching.getComponent().getClassName());
        assertEquals(game.getGame_hash_id(), matching.getStringExtra("game_id"));
        // Matching receives the game's `double_url` as "game_url".
        assertEquals(game.getDouble_url(), matching.getStringExtra("game_url"));

        // Type 2: a draw; back finishes the screen.
        GameResultActivity draw = showResult(match, 3, end("room-result", 2, "", start, start + 60));
        assertEquals(R.drawable.img_icon_result_draw, icon(draw));
        draw.findViewById(R.id.btn_back).performClick();
        assertTrue(draw.isFinishing());
    }

    @Test
    public void expRulesApplyInTheirOrder() throws Exception {
        JSONObject me = account("exp-me"), opponent = account("exp-opponent");
        User user = signIn(me);
        Game game = cacheGames(1, 0);
        GameMatchUser unknownGame = matched(game, opponent, "room-exp");
        // A game id that is not in the cache.
        unknownGame.getContent().setGame_hash_id("not-cached");
        String opponentId = opponent.getString("user_hash_id");
        long start = System.currentTimeMillis() / 1000 - 60;
        // The day ends one hour after the start.
        long endOfDay = start + 3600;
        // 100 of 100 used: the daily limit is reached.
        user.today_exp_limit = 100;
        user.today_exp = 100;
        user.today_end_time = (int) endOfDay;

        // Each case also meets every later rule, so only the order picks the line shown.
        user.userType = 7;
        // A 5 second quit of an unknown game with the limit reached still shows the guest line
        // first.
        GameResultActivity screen = showResult(unknownGame, 3, end("room-exp", 3, opponentId, start, start + 5));
        assertEquals(screen.getString(R.string.guest_no_exp), text(screen, R.id.tv_left));
        assertEquals("+0 exp", text(screen, R.id.tv_right));
        user.userType = 1;
        // With userType 1, the quit rule comes next.
        assertExp(unknownGame, end("room-exp", 3, opponentId, start, start + 5), R.string.game_ends_quit);
        // A 5 second win hits the too-short rule.
        assertExp(unknownGame, end("room-exp", 1, user.userId, start, start + 5), R.string.game_ends_too_short);
        // A 60 second win hits the limit rule, whose line shows the limit and the day's end.
        screen = showResult(unknownGame, 3, end("room-exp", 1, user.userId, start, start + 60));
        // The day's end converted from seconds to milliseconds, formatted as HH:mm in the default
        // time zone.
        String until = new SimpleDateFormat("HH:mm").format(new Date(endOfDay * 1000));
        assertEquals(screen.getString(R.string.reach_exp_limited, 100, until), text(screen, R.id.tv_left));
        // With 5 exp left, the limit rule no longer applies, so the unknown game rule shows.
        user.today_exp = 95;
        assertExp(unknownGame, end("room-exp", 1, user.userId, start, start + 60), R.string.game_ends_not_found_game);

        // Past every rule: the bot's exp, capped by what is left of the day.
        GameMatchUser bot = matched(game, opponent, "room-exp");
        // The customer service user id marks the opponent as the bot.
        bot.getContent().setHash_id(AppInfo.customerServiceUserId);
        // Start type 4 is the bot start.
        screen = showResult(bot, 4, end("room-exp", 1, user.userId, start, start + 60));
        assertEquals(screen.getString(R.string.exp_play_with_bot), text(screen, R.id.tv_left));
        // +5 is all that remains of the day's 100 after 95 used.
        assertEquals("+5 exp", text(screen, R.id.tv_right));
    }

    @Test
    public void introPlaysWithTheBotOrMatchesAUser() throws Exception {
        JSONObject me = account("intro-me");
        signIn(me);
        AppInfo.fetchAppInfo();
        // The bot's id comes from app info, so the test waits for it.
        await("app info", () -> !AppInfo.customerServiceUserId.isEmpty());
        Game game = cacheGames(1, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TetrisActivity.class).putExtra("game_id", game.getGame_hash_id());
        final TetrisActivity intro = open(TetrisActivity.class, intent);
        // The intro's action bar title is the game's name.
        assertEquals(game.getName(), intro.getSupportActionBar().getTitle().toString());
        View withBot = intro.findViewById(R.id.btn_withBot);
        assertEquals(View.VISIBLE, withBot.getVisibility());

        final Dialog before = ShadowDialog.getLatestDialog();
        // Tapping "with bot" opens a dialog while the invite is made.
        tap("play with the bot", withBot, () -> ShadowDialog.getLatestDialog() != before);
        await("the invite answered", () -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent play = shadowOf(intro).getNextStartedActivity();
        // Start type 4: a bot game.
        assertEquals(4, play.getIntExtra("GameStartType", 0));
        GameMatchUser bot = EventBus.getDefault().getStickyEvent(GameMatchUser.class);
        assertTrue(bot.getContent().isAi());
        // The bot match uses the customer service user's id.
        assertEquals(AppInfo.customerServiceUserId, bot.getContent().getHash_id());
        GameH5Activity h5 = open(GameH5Activity.class, play);
        // The match's room id is a query parameter of the page URL.
        assertTrue(page(h5).getLastLoadedUrl().contains("&room_id=" + bot.getContent().getRoom_id() + "&"));
        // The URL ends with the bot's id and its URI-encoded nickname.
        assertTrue(page(h5).getLastLoadedUrl().endsWith("&b_user_id=" + AppInfo.customerServiceUserId
                + "&b_nickname=" + Uri.encode(AppInfo.customerServiceNickname)));

        // "With user" finishes the intro and starts matching.
        tap("play with a user", intro.findViewById(R.id.btn_withUser), intro::isFinishing);
        Intent matching = shadowOf(intro).getNextStartedActivity();
        assertEquals(MatchingActivity.class.getName(), matching.getComponent().getClassName());
        assertEquals(game.getGame_hash_id(), matching.getStringExtra("game_id"));
    }

    // ---- the user, the backend and the screens ----

    /** A Facebook user signed in at the backend: the user with its tokens. */
    private static JSONObject account(String uuid) throws Exception {
        // social_login with `ext_type` 1; the uuid is used both as the external id and as the
        // nickname.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/user/social_login")
                .post(new FormBody.Builder().add("ext_type", "1").add("ext_uuid", uuid).add("ext_nickname", uuid).build()).build();
        // Returns the reply's "data" object, which holds the user and its tokens.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    /** Stores the tokens and the user as the app does after a sign-in. */
    private static User signIn(JSONObject account) throws Exception {
        // The user token is stored with its expiry and the user's hash id.
        AppManager.writeUserTokenToCache(account.getString("user_token"), account.getLong("expired_time"),
                account.getString("user_hash_id"));
        // The IM token, used by `connect` and the IM client.
        AppManager.writeRongTokenToCache(account.getString("im_user_token"));
        User user = User.buildWithJson(account);
        // Makes this user the one AppManager reports as current.
        AppManager.updateCurrentUser(user);
        return user;
    }

    private static JSONObject api(String pathAndQuery, JSONObject account) {
        // A GET with the account's user token, or an empty one if the account has none.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/" + pathAndQuery)
                .header("user-token", account.optString("user_token")).build();
        try {
            return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
        } catch (Exception e) {
            // Wrapped so `await` lambdas can call it.
            throw new IllegalStateException(e);
        }
    }

    /** Caches the backend's game list; returns the game of that type whose emoji support is as asked (-1: any). */
    private static Game cacheGames(int type, int emoji) throws Exception {
        // A GET without a user token.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/game/list").build();
        JSONArray list = new JSONObject(new OkHttpClient().newCall(request).execute().body().string())
                .getJSONObject("data").getJSONArray("gamelist");
        List<Game> games = new ArrayList<>();
        Game found = null;
        for (int i = 0; i < list.length(); i++) {
            Game game = new Gson().fromJson(list.getJSONObject(i).toString(), Game.class);
            games.add(game);
            // Keeps the first match only; with emoji at -1, any emoji support matches. The result
            // is null if no game matches.
            if (found == null && game.getType() == type && (emoji < 0 || game.getIs_support_emoji() == emoji)) {
                found = game;
            }
        }
        // The whole list is cached, not only the game that matched.
        CacheHelper.GameCache.setGameList(games);
        return found;
    }

    /** The opponent as MatchingActivity hands it on after an 801, with the cached game's fields. */
    private static GameMatchUser matched(Game game, JSONObject opponent, String room) throws Exception {
        GameMatchUser match = new GameMatchUser();
        // 801 is the msgid of the match frame.
        match.setMsgid(801);
        GameMatchUser.ContentBean content = new GameMatchUser.ContentBean();
        content.setHash_id(opponent.getString("user_hash_id"));
        content.setIm_user_id(opponent.getString("im_user_id"));
        content.setNickname(opponent.getString("nickname"));
        content.setAvatar_url(opponent.getString("avatar_url"));
        content.setRoom_id(room);
        // `game_para` is room + "-para", the same value `end` and the `getHalloPara` check use.
        content.setGame_para(room + "-para");
        // The exp bonus the result screen shows for a match win.
        content.setMatch_win_exp(10);
        content.setGame_hash_id(game.getGame_hash_id());
        // Pair games use the game's `double_url` as the page URL.
        content.setGameUrl(game.getDouble_url());
        content.setScreenOrientation(game.getScreen_orientation());
        match.setContent(content);
        return match;
    }

    /** The page's end message (h5GameEnd) with its result. */
    private static JSONObject end(String room, int type, String winner, long start, long end) throws Exception {
        // Always sends `loaded_time` 0 and a fixed steps string in `result_content`.
        return new JSONObject().put("action", "h5GameEnd").put("content", new JSONObject().put("hallo_room_id", room)
                .put("loaded_time", 0).put("hallo_game_para", room + "-para")
                .put("result", new JSONObject().put("type", type).put("winner_user_id", winner)
                        .put("game_start_time", start).put("game_end_time", end).put("score", ""))
                .put("result_content", new JSONObject().put("steps", "1,2,3")));
    }

    /** Starts the game as the app's callers do and runs the screen that opens, until its page loads. */
    private GameH5Activity startGame(GameMatchUser match, int startType) throws Exception {
        // A plain screen whose started intents can be read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GameStartUtils.startGame(caller, match, startType);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The start has to go to GameH5Activity with the same start type.
        assertEquals(GameH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(startType, intent.getIntExtra("GameStartType", 0));
        GameH5Activity h5 = open(GameH5Activity.class, intent);
        // Returns only after the page URL has been loaded.
        await("page loads", () -> page(h5).getLastLoadedUrl() != null);
        return h5;
    }

    /** A request of the game's page (main frame) or of something on it. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Only `isForMainFrame` varies between the two kinds of request; the URL is fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/game/part"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // A host lookup failure.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "unreachable"; }
        };
    }

    /** The result screen as GameH5Activity opens it: match and start type as extras, the result as a sticky event. */
    private GameResultActivity showResult(GameMatchUser match, int startType, JSONObject end) {
        // The user has left the result screen shown before, as in the app, where each leads on or closes.
        for (Iterator<ActivityController<?>> i = opened.iterator(); i.hasNext(); ) {
            // Removed through the iterator, since removing from the list inside the loop would
            // throw ConcurrentModificationException.
            ActivityController<?> screen = i.next();
            if (screen.get() instanceof GameResultActivity) {
                screen.destroy();
                i.remove();
            }
        }
        // Gson turns the end message's JSON into the GameResult event the screen reads.
        EventBus.getDefault().postSticky(new Gson().fromJson(end.toString(), GameResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameResultActivity.class)
                .putExtra("GameResultKey", match).putExtra("GameStartType", startType);
        return open(GameResultActivity.class, intent);
    }

    private void assertExp(GameMatchUser match, JSONObject end, int line) {
        // Always start type 3.
        GameResultActivity screen = showResult(match, 3, end);
        assertEquals(screen.getString(line), text(screen, R.id.tv_left));
        // None of these rules gives any exp.
        assertEquals("+0 exp", text(screen, R.id.tv_right));
    }

    /** The result sent on (the sticky event the result screen reads); returns the result screen's start. */
    private static Intent assertResult(int type, String winner) {
        // One second of virtual time for the result to be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameResult result = EventBus.getDefault().getStickyEvent(GameResult.class);
        assertEquals(type, result.getContent().getResult().getType());
        assertEquals(winner, result.getContent().getResult().getWinner_user_id());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameResultActivity.class.getName(), next.getComponent().getClassName());
        // Checks start type 3, so this helper fits only games started after a match.
        assertEquals(3, next.getIntExtra("GameStartType", 0));
        return next;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // `setup` runs the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static ShadowWebView page(GameH5Activity h5) {
        // The web view's shadow records loaded URLs, evaluated scripts and the interfaces added to
        // it.
        return shadowOf((WebView) h5.findViewById(R.id.webView));
    }

    /**
     * Posts the JSON text through the interface registered as "jsBridgeHandler", as the page's
     * script would.
     */
    private static void bridge(ShadowWebView page, JSONObject message) {
        ((GameH5Activity.jsBridgeHandler) page.getJavascriptInterface("jsBridgeHandler")).postMessage(message.toString());
    }

    /** Taps until the tap takes effect: the app lets one tap a second through (OnMultiClickListener). */
    private static void tap(String what, View button, BooleanSupplier effect) throws InterruptedException {
        // Taps only while the effect is missing, so no extra tap lands once it has happened.
        await(what, () -> {
            if (!effect.getAsBoolean()) {
                button.performClick();
            }
            return effect.getAsBoolean();
        });
    }

    private static int icon(GameResultActivity screen) {
        // The resource id the result icon's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_result_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        // The text of the screen's TextView with that id.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
