/*
 * Checks the rules the start and sign-in flow depends on by driving real activities under
 * Robolectric. Shared helpers from StartAndAccountTest and TestHalloApplication wait for a started
 * screen, an IM connection or a condition, while the main looper is idled by hand to let delayed
 * work run. The tests cover renewing a short-lived or rejected user token, restarting from
 * LaunchActivity after the app was killed, the one-time first-run greeting, and the locale picked
 * at start.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.StartAndAccountTest.awaitConnected;
import static com.alvero.halloapp.StartAndAccountTest.awaitStarted;
import static com.alvero.halloapp.StartAndAccountTest.click;
import static com.alvero.halloapp.StartAndAccountTest.serverUser;
import static com.alvero.halloapp.StartAndAccountTest.startAtLogin;
import static com.alvero.halloapp.StartAndAccountTest.userToken;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alvero.halloapp.Activity.AboutActivity;
import com.alvero.halloapp.Utils.SPUtils;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.alvero.halloapp.mvp.ui.PlayNowActivity;
import com.alvero.halloapp.mvp.ui.RankActivity;
import com.alvero.halloapp.mvp.ui.LoginActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the start and sign-in jobs rest on: token renewal, first-run flags, the language at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void userTokenNearExpiryOrRejectedIsRenewedThroughDeviceOAuth() throws Exception {
        // Times are in seconds. The device token stays valid for two hours, while the user token
        // has only 30 minutes left, which the launch treats as due for renewal before it reaches
        // LoginActivity.
        long now = System.currentTimeMillis() / 1000;
        AppManager.writeDeviceTokenToCache("device-token", now + 7200);
        AppManager.writeUserTokenToCache("expiring-token", now + 1800, "someone");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(LoginActivity.class);
        assertNotEquals("expiring-token", userToken());
        assertTrue(AppManager.checkUserToken());

        // A token the server does not know gets error 10001 on user/info.
        AppManager.writeUserTokenToCache("rejected-token", now + 7200, AppManager.getCurrentUserId());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Drains every start already recorded so the assertions below see only starts caused by
        // playNow.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        login.getPresenter().playNow();
        // Checked straight after playNow, before any looper work, so Home must not open until the
        // new sign-in finishes.
        assertNull("Home waits for the sign-in", shadowOf(app).getNextStartedActivity());
        await("signed in again", () -> !"rejected-token".equals(userToken()));
        awaitConnected();
        assertEquals(AppManager.getCurrentUserId(), serverUser().getString("user_hash_id"));
        awaitStarted(HomeActivity.class);
        // Runs all pending main-thread work so a second, late start of Home would show up in the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("Home opens once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOpenedAfterTheAppWasKilledStartsItAgainInAFreshTask() {
        Application app = RuntimeEnvironment.getApplication();
        // With the killed status, each screen is expected to refuse to run. create() alone is
        // enough for that check.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_FORCE_KILLED);
        int freshTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        for (Class<? extends Activity> screen : Arrays.asList(RankActivity.class, AboutActivity.class)) {
            Activity opened = Robolectric.buildActivity(screen).create().get();
            Intent restart = shadowOf(app).getNextStartedActivity();
            assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
            // Masking keeps only the two bits under test, so extra flags on the restart intent do
            // not matter, while a missing bit fails with the screen's name.
            assertEquals(screen.getSimpleName(), freshTask, restart.getFlags() & freshTask);
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void firstRunGreetsFromCustomerServiceOnceAndMarksItsFirstScreens() throws Exception {
        assertTrue(AppManager.isFirstRun());
        LoginActivity login = startAtLogin();
        // The launch screen's first-time mark is already stored by the time the login screen
        // shows.
        assertTrue(SPUtils.getBoolean("HasLoggedFirstTime_" + "first_launch_activity", false));
        click(login.findViewById(R.id.btn_withNow));
        awaitStarted(HomeActivity.class);
        // Advances simulated time by two seconds so delayed first-run work, including the
        // greeting, can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("greeted", () -> greetings() == 1);
        assertEquals(AppInfo.customerServiceAutoReply, ((TextMessage) messagesFromCustomerService().get(0).getContent()).getContent());
        assertFalse(AppManager.isFirstRun());

        // A second start from LaunchActivity reaches PlayNowActivity, the screen it opens for a
        // connected guest, and must not greet again.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(PlayNowActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, greetings());
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageChoiceIsAppliedAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing chosen: a French (or Arabic) system shows the Arabic text.
        assertEquals("ar", app.getResources().getConfiguration().locale.getLanguage());

        // Each language choice is checked on a newly created LaunchActivity, so the locale is
        // applied during start rather than on a running screen.
        AppManager.setLanguage(app.getString(R.string.str_language_english));
        LaunchActivity english = Robolectric.buildActivity(LaunchActivity.class).create().get();
        assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());

        AppManager.setLanguage(app.getString(R.string.str_language_arabic));
        LaunchActivity arabic = Robolectric.buildActivity(LaunchActivity.class).create().get();
        assertEquals("ar", arabic.getResources().getConfiguration().locale.getLanguage());
    }

    private static List<Message> messagesFromCustomerService() {
        return RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, AppInfo.customerServiceUserId);
    }

    private static int greetings() {
        // Without a customer service id there is no conversation to read, so the count is 0.
        return AppInfo.customerServiceUserId.isEmpty() ? 0 : messagesFromCustomerService().size();
    }
}
