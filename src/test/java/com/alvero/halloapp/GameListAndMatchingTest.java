/*
 * Robolectric tests that drive the Home, game download, rank and matching screens against the
 * local test server over HTTP and WebSocket. Every test signs a user in through the backend and
 * opens screens through Robolectric controllers kept in `opened`. It then checks the screens'
 * views, the intents they start and what the backend reports back through form-encoded POSTs to
 * its v1 paths. Background work is waited on with `await`, which polls a condition, and the main
 * looper is advanced in virtual time wherever a timer has to fire. `closeScreens` tears down every
 * screen still open after each test, and `close` tears one down early so its timers stop inside
 * the test.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.ImTest.oauth;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alvero.halloapp.APICache.GameListCache;
import com.alvero.halloapp.Activity.AboutActivity;
import com.alvero.halloapp.Activity.GameH5Activity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.View.ChatroomView;
import com.alvero.halloapp.View.MyDownloadProgressBar;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.PkHistory_Table;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.RankActivity;
import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The games a user finds on Home, their caching, ranks and matching, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListAndMatchingTest {

    /**
     * Controllers of the screens this test opened, in opening order; the last entry is always the
     * newest screen, which the matching test relies on.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void homeShowsCachedThenServerGamesBannersChatRoomsAndKeepsReportingOnline() throws Exception {
        // The returned OAuth JSON is kept for later id lookups and for calls made as this user.
        JSONObject me = signIn(oauth("home-me"));
        // Seeds the list cache with one entry whose name differs from every server game, so Home's
        // first render can be told apart from the server's.
        GameListCache.getInstance().saveCache("{\"gamelist\":[{\"game_hash_id\":\"old\",\"name\":\"Cached Game\",\"type\":1}]}");
        // Fetched with no user token; the expected names, types and count all come from this list.
        JSONArray games = api(null, "game/list").getJSONArray("gamelist");
        HomeActivity home;
        RecyclerView grid;
        // Holding the stand-in's lock keeps its replies back: what shows now is the cached list.
        synchronized (TestHalloApplication.server) {
            home = open(HomeActivity.class, null);
            grid = home.findViewById(R.id.rv_main);
            // Exactly one item: the cached entry has not been replaced yet.
            assertEquals(1, grid.getAdapter().getItemCount());
            assertEquals("Cached Game", ((TextView) item(grid, 0).findViewById(R.id.tv_game_title)).getText().toString());
        }
        final RecyclerView shown = grid;
        // Waits until the adapter's count equals the server list's length, which means the reply
        // replaced the cached list.
        await("server's games", () -> shown.getAdapter().getItemCount() == games.length());
        // The cache itself was rewritten with the server's list, not only the adapter.
        assertEquals(games.length(), GameListCache.getInstance().gameList().getGamelist().size());
        // Checks only the first and last positions; for a one-game list both are position 0.
        for (int i : new int[]{0, games.length() - 1}) {
            View item = item(grid, i);
            assertEquals(games.getJSONObject(i).getString("name"), ((TextView) item.findViewById(R.id.tv_game_title)).getText().toString());
            // The PK badge is expected only on type 1 games and hidden (GONE) on all others.
            assertEquals(games.getJSONObject(i).getInt("type") == 1 ? View.VISIBLE : View.GONE, item.findViewById(R.id.pk_home_list).getVisibility());
            // No game is downloading yet, so every progress bar stays hidden.
            assertEquals(View.GONE, item.findViewById(R.id.pb_mydownload).getVisibility());
        }

        ChatroomView room = home.findViewById(R.id.chatroom1);
        // The first card gets its text only when the chat room list reply arrives.
        await("chat rooms", () -> room.getText().length() > 0);
        assertEquals("Game Lobby", room.getText().toString());
        assertEquals("Arabic Players", ((TextView) home.findViewById(R.id.chatroom2)).getText().toString());
        room.performClick();
        // Passing null accepts the next started intent whatever its class; its data URI has to
        // name the lobby room.
        assertTrue(nextStarted(null).getData().toString().contains("chatroom_lobby"));

        BGABanner banner = home.findViewById(R.id.banner_guide_content);
        await("banners", () -> banner.getVisibility() == View.VISIBLE);
        // A tap opens the banner the pager shows, which turns on its own.
        int shownBanner = banner.getCurrentItem();
        banner.getItemImageView(shownBanner).performClick();
        Intent page = nextStarted(SimpleWebViewActivity.class);
        // The banner's `target_url` reaches the web view screen as its "URL" extra.
        assertEquals(api(null, "app/banners").getJSONArray("banners").getJSONObject(shownBanner).getString("target_url"), page.getStringExtra("URL"));

        // A game runs meanwhile: the next heartbeat tells the server so.
        AppManager.setUserStatus(2);
        JSONObject other = oauth("home-other");
        String myId = id(me);
        // Before any heartbeat, the other user sees 1 (online).
        assertEquals(1, onlineStatus(other, myId));
        // Ten seconds of virtual time on the main looper, so a pending heartbeat timer can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await("heartbeat", () -> onlineStatus(other, myId) == 2);
        // Back to online, so the next part starts from the same status.
        AppManager.setUserStatus(1);

        // Home closed while another screen is in front: its heartbeat stops with it.
        api(me, "user/online", "type", "1");
        // Opened before Home closes, so Home closes while another screen is in front.
        open(AboutActivity.class, null);
        close(home);
        AppManager.setUserStatus(2);
        // Twice the span that was enough for one heartbeat above, plus a second: time for any
        // heartbeat still scheduled to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // A real half second for an HTTP request started from the looper to reach the server
        // before the check.
        Thread.sleep(500);
        // Still 1: nothing reported the playing status after Home was gone.
        assertEquals(1, onlineStatus(other, myId));
        AppManager.setUserStatus(1);
    }

    @Test
    public void homeStaysOpenWithItsChatRoomCardsWhenTheChatRoomListFails() throws Exception {
        signIn(oauth("home-rooms-fail"));
        // The server answers the next chatroom/lists request with a failure.
        TestHalloApplication.server.failNext("chatroom/lists");
        HomeActivity home;
        ChatroomView room;
        String before;
        // Holding the stand-in's lock keeps its replies back: the cards as Home first shows them.
        synchronized (TestHalloApplication.server) {
            home = open(HomeActivity.class, null);
            room = home.findViewById(R.id.chatroom1);
            // Visibility and text are joined into one string, so the before and after states
            // compare in a single assertion.
            before = room.getVisibility() + " " + room.getText();
        }
        // The pending failure is gone once it has been used, which means the request was made.
        TestHalloApplication.await("chatroom/lists failed", () -> !TestHalloApplication.server.willFail("chatroom/lists"));
        for (int i = 0; i < 100; i++) { // a second for the error reply to reach the screen
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failed room list must not close Home.
        assertFalse(home.isFinishing());
        // The cards keep exactly the state they were first shown in.
        assertEquals(before, room.getVisibility() + " " + room.getText());
    }

    @Test
    public void tapOnAGameNotCachedDownloadsItWithProgressThenOpensItsRanks() throws Exception {
        signIn(oauth("cache-me"));
        GameResourceCache cache = GameResourceCache.getInstance();
        // Empties the resource cache so the tapped game has to be downloaded.
        cache.cleanAllCache();
        // Robolectric reports the cache directory's file system as 10000 blocks, all free and
        // available, for any code that reads StatFs on that path.
        ShadowStatFs.registerStats(GameResourceCache.CacheDirPath, 10000, 10000, 10000);
        HomeActivity home = open(HomeActivity.class, null);
        RecyclerView grid = home.findViewById(R.id.rv_main);
        // Waits until the game is in the cache and its zip URL points at the test server, so the
        // download is served locally.
        await("server's games", () -> CacheHelper.GameCache.getGameViaId("wo1dGpa") != null
                && CacheHelper.GameCache.getGameViaId("wo1dGpa").getDouble_zip_url().startsWith(TestHalloApplication.server.baseUrl()));
        Game game = CacheHelper.GameCache.getGameViaId("wo1dGpa");
        // The grid position is taken as the game's index in the cached list.
        int soccer = CacheHelper.GameCache.cachedGames().indexOf(game);
        // `click` waits a little over a second first, so the tap is not dropped.
        click(item(grid, soccer));

        // `item` binds a fresh holder, so this bar shows what the adapter now holds for that
        // position.
        MyDownloadProgressBar progress = item(grid, soccer).findViewById(R.id.pb_mydownload);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A download that has just started shows 0 progress.
        assertEquals(0, progress.getProgress());
        // Both conditions are needed: first the resource is cached, and only then is the rank
        // screen started.
        await("cached, then a screen opens", () -> cache.isGameCached("wo1dGpa")
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The rank screen receives the game's hash as "hash_id".
        assertEquals("wo1dGpa", nextStarted(RankActivity.class).getStringExtra("hash_id"));
        // Once the download is done, the bar is hidden again.
        assertEquals(View.GONE, item(grid, soccer).findViewById(R.id.pb_mydownload).getVisibility());
        // The game's page resource can be looked up in the cache by its `double_url`.
        assertNotNull(cache.getResouceFile("wo1dGpa", game.getDouble_url()));

        // Leaving Home while another game downloads: it is still cached, and nothing opens over what is shown.
        int next = CacheHelper.GameCache.cachedGames().indexOf(CacheHelper.GameCache.getGameViaId("DO8mlG6"));
        click(item(grid, next));
        // Home is destroyed while that download is still running.
        close(home);
        await("cached after leaving", () -> cache.isGameCached("DO8mlG6"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started after the download finished with Home gone.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void ranksShowDailyAndTotalWinsAndSingleScoresOpenPlayersAndStartMatching() throws Exception {
        JSONObject winner = oauth("rank-winner");
        // Epoch seconds two days back (2 × 86400), so this win falls outside today's ranks and
        // counts only in the totals.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
        // A type 1 result with the winner's own id as `result_data`, lasting 60 seconds and ending
        // two days ago.
        api(winner, "game/result", "game_hash_id", "eOXn7Vm", "game_room_id", "rank-room", "result_type", "1",
                "result_data", id(winner), "start_time", String.valueOf(twoDaysAgo - 60), "end_time", String.valueOf(twoDaysAgo));
        // single-init hands back a `game_para`, which single-result has to echo.
        String para = api(winner, "game/single-init", "game_hash_id", "Zx2wmDQ").getString("game_para");
        api(winner, "game/single-result", "game_hash_id", "Zx2wmDQ", "game_para", para, "score", "321");
        // Ranks are viewed by a different user than the winner.
        signIn(oauth("rank-me"));
        Application app = RuntimeEnvironment.getApplication();

        RankActivity ranks = open(RankActivity.class, new Intent(app, RankActivity.class).putExtra("hash_id", "eOXn7Vm"));
        TextView gameName = ranks.findViewById(R.id.game_name);
        RecyclerView list = ranks.findViewById(R.id.recyclerView_Rank);
        await("daily ranks", () -> gameName.getText().length() > 0);
        assertEquals("Gold Miner", gameName.getText().toString());
        // The daily tab shows the no-ranking placeholder and hides the list, since the only win is
        // two days old.
        assertEquals(View.VISIBLE, ranks.findViewById(R.id.is_no_ranking).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Switches to the total ranks tab.
        click(ranks.findViewById(R.id.totalRank));
        await("total ranks", () -> list.getVisibility() == View.VISIBLE);
        View row = row(list, nickname(winner));
        // The winner's row counts one win.
        assertEquals("1", ((TextView) row.findViewById(R.id.win_number)).getText().toString());

        // Tapping a row starts that player's page.
        click(row.findViewById(R.id.rank_view));
        // The page is opened with the intent the rank screen started.
        HomePageActivity page = open(HomePageActivity.class, nextStarted(HomePageActivity.class));
        TextView pageName = page.findViewById(R.id.nickName);
        await("player's page", () -> pageName.getText().length() > 0);
        assertEquals(nickname(winner), pageName.getText().toString());

        // The PK button starts matching for this game.
        click(ranks.findViewById(R.id.btn_pk));
        // The game hash goes on as "game_id".
        assertEquals("eOXn7Vm", nextStarted(MatchingActivity.class).getStringExtra("game_id"));
        // The rank screen finishes itself as matching starts.
        assertTrue(ranks.isFinishing());

        // gameType 2 opens the single-score ranking.
        RankActivity single = open(RankActivity.class, new Intent(app, RankActivity.class)
                .putExtra("hash_id", "Zx2wmDQ").putExtra("gameType", 2));
        RecyclerView scores = single.findViewById(R.id.recyclerView_Rank);
        await("single ranks", () -> scores.getAdapter() != null && scores.getAdapter().getItemCount() > 0);
        // Single games have no total tab.
        assertEquals(View.GONE, single.findViewById(R.id.totalRank).getVisibility());
        // For single games the `win_number` field shows the best score, 321.
        assertEquals("321", ((TextView) row(scores, nickname(winner)).findViewById(R.id.win_number)).getText().toString());
    }

    @Test
    public void twoPlayersWaitingForOneGameGetEachOtherAndCancelAsksFirst() throws Exception {
        // Only "match-me" is signed in to the app; the other user exists only on the backend and
        // the socket.
        JSONObject me = signIn(oauth("match-me")), other = oauth("match-other");
        // Fills the game cache from the server, since matching looks games up by id there.
        CacheHelper.GameCache.setGameList(serverGames());
        // Nobody else waits for this game, so matching stays in its waiting state.
        MatchingActivity leaving = match("m8GvwbZ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The controller of the matching screen just opened.
        ActivityController<?> waiting = opened.get(opened.size() - 1);
        // Pausing and then resuming must not count as leaving the app.
        waiting.pause();
        assertTrue("a paused screen is not a stopped one", AppUtils.isAppForeground());
        waiting.resume();
        // Cancel asks first: a dialog with `exit_matching` appears, and the screen is not
        // finishing yet.
        leaving.findViewById(R.id.btn_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(leaving.getString(R.string.exit_matching), shadowOf(ask).getMessage().toString());
        assertFalse(leaving.isFinishing());
        // Confirming the dialog closes matching.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());

        // The other player's app asks the matching socket as MatchingActivity does.
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // The matching socket's URL comes from the `halloapp.ws.url` system property.
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("halloapp.ws.url")).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        got.add(text);
                    }
                });
        // A msgid 201 request for DO8mlG6 with the other player's id, an empty avatar and the
        // nickname.
        socket.send(new JSONObject().put("msgid", "201").put("content", new JSONObject().put("user_hash_id", id(other))
                .put("avatar_url", "").put("game_hash_id", "DO8mlG6").put("nickname", nickname(other))).toString());
        // The app asks for the same game, so the server can pair the two players.
        MatchingActivity matching = match("DO8mlG6");
        await("game opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Start type 3 is the one the matched game opens with.
        assertEquals(3, nextStarted(GameH5Activity.class).getIntExtra("GameStartType", 0));
        assertEquals(matching.getString(R.string.game_starts_soon), ((TextView) matching.findViewById(R.id.tv_searching_tip)).getText().toString());
        // The opponent is handed on as a sticky GameMatchUser event.
        GameMatchUser.ContentBean opponent = EventBus.getDefault().getStickyEvent(GameMatchUser.class).getContent();
        assertEquals(id(other), opponent.getIm_user_id());
        assertFalse(opponent.isAi());
        // The match carries the cached game's `double_url` as its game URL.
        assertEquals(CacheHelper.GameCache.getGameViaId("DO8mlG6").getDouble_url(), opponent.getGameUrl());
        // A PkHistory row is stored for the opponent, read back here through DBFlow.
        assertEquals(id(other), new Select().from(PkHistory.class).where(PkHistory_Table.user_hash_id.eq(id(other))).querySingle().im_user_id);
        // Waits up to 15 seconds for the other player's frame, which has to be an 801 naming this
        // user.
        JSONObject theirs = new JSONObject(got.poll(15, TimeUnit.SECONDS));
        assertEquals(801, theirs.getInt("msgid"));
        assertEquals(id(me), theirs.getJSONObject("content").getString("im_user_id"));
        // Code 1000 is a normal WebSocket closure.
        socket.close(1000, null);
    }

    @Test
    public void aloneAGameWithRobotsGivesTheComputerAndOneWithoutGivesTheNoMatchToast() throws Exception {
        signIn(oauth("match-alone"));
        CacheHelper.GameCache.setGameList(serverGames());
        // Both screens are opened alone: eOXn7Vm is expected to fall back to a robot, m8GvwbZ to
        // fail.
        MatchingActivity robotGame = match("eOXn7Vm");
        MatchingActivity noRobots = match("m8GvwbZ");
        // The game without robots closes with the `matching_fail_tip` toast.
        await("no match", noRobots::isFinishing);
        assertEquals(noRobots.getString(R.string.matching_fail_tip), ShadowToast.getTextOfLatestToast());
        await("robot game opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The robot game starts the H5 screen with start type 3, the same as a human match.
        assertEquals(3, nextStarted(GameH5Activity.class).getIntExtra("GameStartType", 0));
        // The timer thread that started the game closes the screen right after.
        await("matching closed", robotGame::isFinishing);
        GameMatchUser.ContentBean robot = EventBus.getDefault().getStickyEvent(GameMatchUser.class).getContent();
        // The sticky match is flagged as AI and named "Hallo Robot".
        assertTrue(robot.isAi());
        assertEquals("Hallo Robot", robot.getB_nickname());
        assertEquals(CacheHelper.GameCache.getGameViaId("eOXn7Vm").getDouble_url(), robot.getGameUrl());
    }

    /** Opens matching for the game as the rank screen's PK button does. */
    private MatchingActivity match(String gameId) {
        // The controller is recorded by `open`, so the screen is destroyed after the test.
        return open(MatchingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MatchingActivity.class)
                .putExtra("game_id", gameId));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setup` runs the screen through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The user leaves the screen: it closes now rather than at the end of the test. */
    private void close(Activity screen) {
        // Screens are found by identity. The method returns right after removing one, so the loop
        // never goes on over the changed list.
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                // Lifecycle steps in the order Android runs them when a screen closes.
                controller.pause().stop().destroy();
                opened.remove(controller);
                return;
            }
        }
    }

    /** Closes the screens, so no socket, timer or animation of theirs runs into the next test. */
    @After
    public void closeScreens() {
        // JUnit makes a new instance for each test, so this list holds only the current test's
        // screens.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** The backend's game list, as the Home screen keeps it. */
    private static List<Game> serverGames() throws Exception {
        // Fetched without a user token.
        JSONArray list = api(null, "game/list").getJSONArray("gamelist");
        List<Game> games = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            // Each entry is converted from its JSON text into a Game by Gson.
            games.add(new Gson().fromJson(list.getJSONObject(i).toString(), Game.class));
        }
        return games;
    }

    /** Stores the tokens and the current user as the app does after a sign-in. */
    private static JSONObject signIn(JSONObject oauth) throws Exception {
        // Token storage is left to `ImTest.signIn`; the app status is then set to STATUS_NORMAL.
        ImTest.signIn(oauth);
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        // The same object is returned, for `id`, `nickname` and calls made as this user.
        return oauth;
    }

    private static String id(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("user_hash_id");
    }

    private static String nickname(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("nickname");
    }

    /** A backend call as the given signed-in user (null: none), with form parameters. */
    private static JSONObject api(JSONObject who, String path, String... params) throws Exception {
        // Params come in name, value pairs: ("type", "1") adds type=1. An odd count throws at
        // `params[i + 1]`.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Every call is a POST to the server's base URL plus "v1/" and the path.
        Request.Builder request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/" + path).post(form.build());
        if (who != null) {
            // With no user given, the request carries no user-token header.
            request.header("user-token", who.getJSONObject("user").getString("user_token"));
        }
        return call(request);
    }

    /** What the backend tells the asker of the user: 1 online, 2 playing. */
    private static int onlineStatus(JSONObject asker, String userId) {
        try {
            // Checked exceptions become IllegalStateException, so this can be called from `await`
            // lambdas.
            return api(asker, "user/online-status", "user_id", userId).getInt("status");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject call(Request.Builder request) throws Exception {
        // Runs synchronously and returns the reply's "data" object; a reply without one throws
        // JSONException.
        return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string()).getJSONObject("data");
    }

    /** The list's row at the position, as its adapter draws it. */
    private static View item(RecyclerView list, int position) {
        // Builds and binds a holder that is not on screen, so rows are read as the adapter draws
        // them whatever is laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The ranking's row of the player. */
    private static View row(RecyclerView list, String nickname) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows share the first row's view type; the wins list's footer has its own.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) == adapter.getItemViewType(0); i++) {
            View row = item(list, i);
            if (nickname.equals(((TextView) row.findViewById(R.id.nickName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(nickname + " not ranked");
    }

    /** Taps a view behind OnMultiClickListener, which lets one tap a second through, on any view. */
    private static void click(View view) throws InterruptedException {
        // 1.1 real seconds, just over the second in which the listener lets only one tap through.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The next started activity's intent (of that class, when given). */
    private static Intent nextStarted(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains started intents in order; intents of other classes that come first are consumed
        // and lost.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            // With no class given, any intent matches, even one without a component.
            if (screen == null || intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen + " started");
    }
}
