package com.alvero.halloapp;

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
import android.view.View;

import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.alvero.halloapp.mvp.ui.LoginActivity;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, sign-in and account jobs as their user runs them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @Test
    public void newDeviceSignsInAsGuestAndASecondStartReusesItsTokens() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(LoginActivity.class);
        String token = userToken();
        assertFalse(token.isEmpty());
        assertTrue(AppManager.checkDeviceToken());
        User me = AppManager.getCurrentUser();
        assertEquals(7, (int) me.userType);
        assertEquals(me.userId, SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserId, ""));

        Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(HomeActivity.class);
        assertEquals(token, userToken());
        awaitConnected();
    }

    @Test
    public void playNowAsGuestConnectsToChatAndOpensHome() throws Exception {
        LoginActivity login = startAtLogin();
        click(login.findViewById(R.id.btn_withNow));
        awaitStarted(HomeActivity.class);
        assertTrue(login.isFinishing());
        awaitConnected();
    }

    @Test
    public void facebookSignInLogsInAtTheServerAndOpensHome() throws Exception {
        LoginActivity login = startAtLogin();
        String guestToken = userToken();
        AccessToken.setCurrentAccessToken(null);
        System.setProperty("halloapp.facebook.account", "fb-j4|Faye Book|http://127.0.0.1/faye.png|fb-token");
        try {
            click(login.findViewById(R.id.btn_withFacebook));
            answer(login, LoginManager.ACTION_LOGIN);
            awaitStarted(HomeActivity.class);
        } finally {
            System.clearProperty("halloapp.facebook.account");
        }
        User me = AppManager.getCurrentUser();
        assertEquals("Faye Book", me.nickname);
        assertEquals(1, (int) me.userType);
        assertNotEquals(guestToken, userToken());
        awaitConnected();
    }

    @Test
    public void googleSignInLogsInAtTheServerAndOpensHome() throws Exception {
        LoginActivity login = startAtLogin();
        System.setProperty("halloapp.google.account", "g-j5|gee@example.com|Gee Gle|http://127.0.0.1/gee.png");
        try {
            click(login.findViewById(R.id.sign_in_button));
            answer(login, Auth.SignInApi.ACTION_SIGN_IN);
            awaitStarted(HomeActivity.class);
        } finally {
            System.clearProperty("halloapp.google.account");
        }
        User me = AppManager.getCurrentUser();
        assertEquals("Gee Gle", me.nickname);
        assertEquals(2, (int) me.userType);
        assertEquals("http://127.0.0.1/gee.png", me.avatarUrl);
        awaitConnected();
    }

    @Test
    public void cancelledSignInsStayOnLoginAndFacebookSaysSo() throws Exception {
        LoginActivity login = startAtLogin();
        AccessToken.setCurrentAccessToken(null);
        click(login.findViewById(R.id.btn_withFacebook));
        answer(login, LoginManager.ACTION_LOGIN);
        assertEquals(login.getString(R.string.signin_cancelled), ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.sign_in_button));
        answer(login, Auth.SignInApi.ACTION_SIGN_IN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    static String userToken() {
        return SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserToken, "");
    }

    static void awaitConnected() throws InterruptedException {
        await("connected to chat", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** A new device's launch, then the login screen it lands on. */
    static LoginActivity startAtLogin() throws InterruptedException {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
    }

    /** Answers the sign-in request the screen made (its account rides in the request's extras). */
    private static void answer(Activity activity, String action) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
    }

    /** The app's buttons take one click a second (OnMultiClickListener), whichever was clicked last. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(1001);
        assertTrue(view.performClick());
    }

    /** The next activity of that class the app starts; others started before it are passed over. */
    static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
