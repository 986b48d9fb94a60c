/*
 * Robolectric tests that drive the app's home tabs, user pages, achievements, search, social
 * sign-in and crash handler against the test backend in TestHalloApplication.server. Each test
 * first builds its data through backend calls (call, social) or ImTest, signs a user in, builds a
 * screen, then polls with await for the asynchronous replies before checking views. Started
 * screens are not launched by Robolectric, so started takes their intents off the application's
 * queue in order, and a test builds the next screen from that intent itself. setUp and tearDown
 * reset the app status, the fake account properties and the Facebook access token that tests
 * change.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.SearchUserActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.Fragment.RecentPlaymatesFragment;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.ui.GameAchievementsActivity;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.rong.message.TextMessage;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Home with its tabs, the user pages, achievements, search, the update check and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndProfileTest {

    @Before
    public void setUp() {
        // Tests build their screens directly rather than through LaunchActivity, so every test
        // starts with the status set to STATUS_NORMAL.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        // Both account properties and the access token are set during sign-in tests; clearing them
        // keeps one test's social account out of the next.
        System.clearProperty("halloapp.facebook.account");
        System.clearProperty("halloapp.google.account");
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void homeShowsGamesCountsUnreadChatsAndSwitchesTabs() throws Exception {
        // Two guest accounts: b connects to IM and sends one text to a before a signs in, so a has
        // exactly one unread message when Home opens.
        JSONObject a = ImTest.oauth("home-tabs-a"), b = ImTest.oauth("home-tabs-b");
        ImTest.connect(ImTest.imToken(b));
        final boolean[] sent = new boolean[1];
        // The send callback flips the flag from another thread; await polls it instead of
        // blocking.
        ImTest.send(ImTest.userId(a), new TextMessage("hello"), () -> sent[0] = true);
        await("sent", () -> sent[0]);
        ImTest.signIn(a);

        // setup runs create, start and resume, so the games list starts loading at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView games = home.findViewById(R.id.rv_main);
        await("games listed", () -> games.getAdapter() != null && games.getAdapter().getItemCount() > 0);
        // a connects to IM only after Home is up; the badge must then show b's single message as
        // "1".
        ImTest.connect(ImTest.imToken(a));
        TextView badge = home.findViewById(R.id.tv_meet_badge);
        await("unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Pages are fragments found by tag, and switching hides one and shows another rather than
        // replacing it.
        tab(home, R.id.tab_me);
        assertTrue(page(home, "home").isHidden());
        TextView nickName = page(home, "me").getView().findViewById(R.id.nickName);
        String own = ImTest.nickname(a);
        await("own page", () -> own.equals(nickName.getText().toString()));
        assertFalse(page(home, "me").isHidden());

        tab(home, R.id.tab_meet);
        assertFalse(page(home, "meet").isHidden());
        assertTrue(page(home, "me").isHidden());

        // Settings is not a fragment page: the tab swaps the fl_content container for fl_settings.
        tab(home, R.id.tab_settings);
        assertEquals(View.GONE, home.findViewById(R.id.fl_content).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_settings).getVisibility());
    }

    @Test
    public void otherUsersPageShowsLevelAndRecentGamesAndOpensAchievementsAndLevelHelp() throws Exception {
        // Bea signs in through Facebook (ext_type 1) so her page has a nickname and level.
        JSONObject b = social("1", "page-other-b", "Bea");
        String bId = b.getString("user_hash_id");
        JSONObject game = new JSONObject(call("game/list", null)).getJSONObject("data").getJSONArray("gamelist").getJSONObject(0);
        // The backend takes seconds; the result spans the 60 seconds before now.
        long now = System.currentTimeMillis() / 1000;
        // result_data names b, which the page and achievements later show as her one win ("1
        // wins", "Won 1 of 1 games").
        call("game/result", b.getString("user_token"), "a_user_id", bId, "b_user_id", "nobody", "game_hash_id", game.getString("game_hash_id"),
                "game_room_id", "page-room", "gamepara", "p", "start_time", String.valueOf(now - 60), "end_time", String.valueOf(now),
                "result_type", "1", "result_data", bId);
        // The level is read after the result is recorded, so the page must show the level that
        // includes it.
        int level = new JSONObject(call("user/info", b.getString("user_token"))).getJSONObject("data").getInt("level");
        // Another guest signs in, so HomePageActivity shows b as someone else's page.
        ImTest.signIn(ImTest.oauth("page-other-a"));

        Intent intent = new Intent(app(), HomePageActivity.class).putExtra("userId", bId);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        TextView nickName = page.findViewById(R.id.nickName);
        await("page shown", () -> "Bea".equals(nickName.getText().toString()));
        assertEquals("Lv." + level, text(page, R.id.tv_level));
        assertEquals(View.GONE, page.findViewById(R.id.pv_level).getVisibility());
        assertEquals("1 wins", text(page, R.id.text_game1));
        assertEquals(page.getString(R.string.challenge), text(page, R.id.btn_challenge));

        page.findViewById(R.id.tv_level).performClick();
        Intent help = started(SimpleWebViewActivity.class);
        assertEquals(AppInfo.levelInstruction, help.getStringExtra("URL"));
        assertEquals(page.getString(R.string.level_instruction), help.getStringExtra("TITLE"));

        // click, not performClick, since the level tap a moment before would count against the
        // one-click-a-second limit.
        click(page.findViewById(R.id.games_bg_layout));
        GameAchievementsActivity achievements = Robolectric.buildActivity(GameAchievementsActivity.class,
                started(GameAchievementsActivity.class)).setup().get();
        RecyclerView list = achievements.findViewById(R.id.rv_achievements);
        await("achievements", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Without a measure and layout the RecyclerView creates no children and getChildAt(0) is
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(game.getString("name"), text(list.getChildAt(0), R.id.tv_title));
        assertEquals("Won 1 of 1 games", text(list.getChildAt(0), R.id.tv_wins));
    }

    @Test
    public void guestConnectsFacebookOrGoogleFromOwnPageAndStartsAgainAsThatAccount() throws Exception {
        // The pipe-separated fake Facebook account; its id and name match the social login checked
        // below, which expects the same ext_uuid to give back the user the app signed in.
        System.setProperty("halloapp.facebook.account", "fb-page-1|Fiona|http://127.0.0.1/f.png|fb-token");
        connectFromOwnPage("page-fb", R.id.btn_facebook);
        assertEquals(social("1", "fb-page-1", "Fiona").getString("user_hash_id"), AppManager.getCurrentUserId());

        System.setProperty("halloapp.google.account", "g-page-1|g@example.com|Gus|http://127.0.0.1/g.png");
        connectFromOwnPage("page-google", R.id.btn_google);
        assertEquals(social("2", "g-page-1", "Gus").getString("user_hash_id"), AppManager.getCurrentUserId());
    }

    /**
     * A fresh guest opens its own page, cancels the connect dialog once, then picks the given
     * login button and returns a successful result, after which the app must restart as the new
     * account.
     */
    private void connectFromOwnPage(String device, int button) throws Exception {
        JSONObject guest = ImTest.oauth(device);
        ImTest.signIn(guest);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, R.id.tab_me);
        View me = page(home, "me").getView();
        TextView connect = me.findViewById(R.id.btn_challenge);
        // On a guest's own page btn_challenge serves as the connect button and the level is
        // hidden.
        await("guest page", () -> connect.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.connect_a_Social), connect.getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.tv_level).getVisibility());

        click(connect);
        // getLatestDialog gives the dialog shown most recently, here the one the connect click
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());
        click(connect);
        click(ShadowDialog.getLatestDialog().findViewById(button));
        // The login screen was started for a result; the same intent is handed back as its data
        // with RESULT_OK.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        await("started again", () -> home.isFinishing());
        // The restart must target LaunchActivity in a new task.
        Intent restart = started(LaunchActivity.class);
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue("in a fresh task", (restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After the restart neither the current user id nor the saved token may still be the
        // guest's.
        assertNotEquals(ImTest.userId(guest), AppManager.getCurrentUserId());
        assertNotEquals(guest.getJSONObject("user").getString("user_token"),
                SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserToken, ""));
    }

    @Test
    public void searchFromTheChatsTabFindsUsersByNicknameAndHalloIdAndOpensTheirPage() throws Exception {
        // b is found by nickname and c by its numeric hallo_id, so both need social accounts with
        // those fields.
        JSONObject b = social("1", "search-b", "Searchable Sam"), c = social("2", "search-c", "Cleo");
        ImTest.signIn(ImTest.oauth("search-a"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, R.id.tab_meet);
        // The strip's view is the tiles' RecyclerView; its first tile opens search.
        RecyclerView tiles = (RecyclerView) recentPlaymates(home).getView();
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 200);
        tiles.getChildAt(0).performClick();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, started(SearchUserActivity.class)).setup().get();
        RecyclerView users = search.findViewById(R.id.rv_users);
        // Each pair is a query and the nickname its single result must show; "searchable" expects
        // a match on part of "Searchable Sam" in another case.
        String[][] found = {{String.valueOf(c.getInt("hallo_id")), "Cleo"}, {"searchable", "Searchable Sam"}};
        for (String[] word : found) {
            ((EditText) search.findViewById(R.id.et_search)).setText(word[0]);
            click(search.findViewById(R.id.btn_search));
            // The search is asynchronous, so await retries until the list holds one row with that
            // nickname.
            await("found " + word[1], () -> users.getAdapter().getItemCount() == 1 && word[1].equals(firstNickname(users)));
        }
        // The last query left Sam in the list, so his row must open b's page.
        click(users.getChildAt(0));
        assertEquals(b.getString("user_hash_id"), started(HomePageActivity.class).getStringExtra("userId"));

        ((EditText) search.findViewById(R.id.et_search)).setText("no such user here");
        click(search.findViewById(R.id.btn_search));
        await("none", () -> users.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * Returns null while the list has no rows, which keeps await polling rather than failing on a
     * missing child.
     */
    private static String firstNickname(RecyclerView users) {
        users.measure(0, 0);
        users.layout(0, 0, 1000, 1000);
        return users.getChildCount() == 0 ? null : text(users.getChildAt(0), R.id.tv_nickname);
    }

    /** The Chats tab's strip of recent playmates, held in the tab's layout (its view is the tiles' list). */
    static RecentPlaymatesFragment recentPlaymates(HomeActivity home) {
        // The strip is nested in the Chats page, so it is found through that page's child fragment
        // manager, not the activity's.
        return (RecentPlaymatesFragment) page(home, "meet").getChildFragmentManager().findFragmentById(R.id.fragment_recent_playmates);
    }

    @Test
    public void crashOnTheMainThreadOrAnotherIsReportedThenTheScreensFinishAndTheAppExits() throws Exception {
        // An open screen lets the test check that the crash handler finishes it.
        Activity screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // The default handler is the one the app installed; the test calls it directly for the
        // main thread.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler ends with System.exit: refused here, so the test JVM lives on; each exit notes
        // the crash reports the backend held by then.
        List<List<JsonObject>> atExit = new ArrayList<>();
        // The previous manager is put back in finally so the refusal of exit ends with this test.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overrides allow everything, so only checkExit refuses.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Each exit takes a copy of the crash reports the backend holds at that moment, so
                // reports can be matched to the crash that caused them.
                atExit.add(TestHalloApplication.server.systemErrors());
                throw new SecurityException("exit refused");
            }
        });
        // The refusal is thrown in the reply's callback, which RxJava would hand on as a new crash.
        RxJavaPlugins.setErrorHandler(e -> { });
        // The worker sets no handler of its own, so its exception reaches the default handler
        // through its thread group.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crash");
        }, "worker");
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("main thread crash"));
            // The exit comes after the report's reply, so the test waits for it rather than
            // checking at once.
            await("exit after the main thread's report", () -> atExit.size() == 1);
            assertTrue(screen.isFinishing());
            worker.start();
            worker.join();
            await("exit after the worker's report", () -> atExit.size() == 2);

            // A restart of the app starts its first screen before the process ends.
            try {
                ((HalloApplication) RuntimeEnvironment.getApplication()).reStartApp();
            } catch (SecurityException exitRefused) {
            }
            // Three exits: one per crash and one from reStartApp.
            assertEquals(3, atExit.size());
            Intent restart = started(LaunchActivity.class);
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        } finally {
            System.setSecurityManager(previous);
            RxJavaPlugins.reset();
        }
        // A report's content begins with the crashing thread's toString, then "|" for the main
        // thread; the worker's begins "Thread[worker,".
        String[][] crashes = {{Thread.currentThread() + "|", "main thread crash"}, {"Thread[worker,", "worker crash"}};
        for (int i = 0; i < crashes.length; i++) {
            // The crash's own report is the last one held at its exit.
            JsonObject report = atExit.get(i).get(atExit.get(i).size() - 1);
            String content = report.get("content").getAsString();
            assertTrue(content, content.startsWith(crashes[i][0]) && content.contains("IllegalStateException: " + crashes[i][1]));
            // Every report must also carry the device fields.
            for (String key : new String[]{"device", "os_version", "ip", "lang", "brand", "model"}) {
                assertTrue(key, report.has(key));
            }
        }
    }

    /** A social account's sign-in at the backend (ext_type 1 Facebook, 2 Google): the user with its tokens. */
    static JSONObject social(String type, String uuid, String nickname) throws Exception {
        // Returns the reply's data object, the user with its tokens, for use as a JSONObject.
        return new JSONObject(call("user/social_login", null, "ext_type", type, "ext_uuid", uuid, "ext_nickname", nickname))
                .getJSONObject("data");
    }

    /** A call to the backend's API: a form POST when there are fields, else a GET. */
    static String call(String path, String userToken, String... fields) throws Exception {
        // The user token, when given, goes in the user-token header.
        Request.Builder request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/" + path);
        if (userToken != null) {
            request.header("user-token", userToken);
        }
        // fields are name, value pairs: "ext_type", "1" gives one form field; an odd count throws
        // on fields[i + 1].
        if (fields.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < fields.length; i += 2) {
                form.add(fields[i], fields[i + 1]);
            }
            request.post(form.build());
        }
        // A new client per call; execute blocks the calling thread until the reply body is read as
        // a string.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** The app's buttons take one click a second (OnMultiClickListener): wait that out, then click. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(1000);
        view.performClick();
    }

    /** Taps a tab of Home and lets the page switch run. */
    static void tab(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling the main looper runs the fragment transaction the tap posted, so pages are shown
        // or hidden before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page(HomeActivity home, String tag) {
        // null when no page with that tag has been added yet.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next started activity of that class; those started before it are passed over. */
    static Intent started(Class<? extends Activity> screen) {
        // Each intent looked at is taken off the queue, so screens passed over cannot be found by
        // a later call; an empty queue ends in an AssertionError.
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null; intent = shadowOf(app()).getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        // Same as the activity version, but looks inside a list row or page view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
