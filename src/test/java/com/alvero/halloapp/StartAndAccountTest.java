/*
 * Runs start-up, sign-in, profile editing and Facebook binding end to end in Robolectric. Tests
 * launch the real activities, click their buttons, and check both local state (SPUtils, the DBFlow
 * User table, AppManager) and what the backend at TestHalloApplication.server replies. Sign-in
 * screens are answered by taking the next intent started for a result and returning it as the
 * result; the account to use is set beforehand in a system property that each caller clears in
 * finally. Navigation is followed with awaitStarted, which drains the started-activity queue, and
 * click waits over a second before each tap. Helpers such as signIn, userToken, awaitConnected and
 * startAtLogin are not private, so other tests in the package can call them.
 */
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
import android.app.Dialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvero.halloapp.Dialog.LoginDialog;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Model.User_Table;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.ui.EditProfileActivity;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.alvero.halloapp.mvp.ui.LoginActivity;
import com.alvero.halloapp.mvp.ui.PlayNowActivity;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, sign-in and account jobs as their user runs them, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @Test
    public void newDeviceSignsInAsGuestAndASecondStartShowsPlayNowThenHome() throws Exception {
        // A user row saved before the first launch. The sign-in must clear it, as the assertNull
        // below checks by its userId.
        User earlier = new User();
        earlier.userId = "stored-before-the-sign-in";
        earlier.save();
        // Launch with nothing cached: it must sign in as a guest and then open the login screen.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        awaitStarted(LoginActivity.class);
        assertNull(new Select().from(User.class).where(User_Table.userId.eq("stored-before-the-sign-in")).querySingle());
        String token = userToken();
        assertFalse(token.isEmpty());
        assertTrue(AppManager.checkDeviceToken());
        User me = AppManager.getCurrentUser();
        // A device sign-in stores userType 7, where the Facebook and Google tests below expect 1
        // and 2.
        assertEquals(7, (int) me.userType);
        // The user id is also kept in SPUtils under the AppManager.TAG file, and it must match the
        // cached user.
        assertEquals(me.userId, SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserId, ""));

        // A second launch with the tokens now cached must leave the stored user token unchanged
        // and go to Play-now.
        PlayNowActivity playNow = secondStart();
        assertEquals(token, userToken());
        awaitConnected();
        assertEquals(me.nickname, text(playNow, R.id.nickName));
        // Continue must open Home and finish Play-now.
        click(playNow.findViewById(R.id.btn_withContinue));
        awaitStarted(HomeActivity.class);
        assertTrue(playNow.isFinishing());
    }

    @Test
    public void playNowAsGuestConnectsToChatAndOpensHome() throws Exception {
        // From login, Play now must open Home, finish login and bring the chat connection up.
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
        // No access token is left from earlier, so the Facebook flow begins with none.
        AccessToken.setCurrentAccessToken(null);
        // Pipe-separated account: id, nickname, picture and token, the same shape as
        // bindFacebook's argument. It is cleared in finally so a failure cannot leave it set for
        // later tests.
        System.setProperty("halloapp.facebook.account", "fb-j4|Faye Book|http://127.0.0.1/faye.png|fb-token");
        try {
            click(login.findViewById(R.id.btn_withFacebook));
            // answer() checks that the button started LoginManager.ACTION_LOGIN for a result, then
            // returns that intent as an OK result.
            answer(login, LoginManager.ACTION_LOGIN);
            awaitStarted(HomeActivity.class);
        } finally {
            System.clearProperty("halloapp.facebook.account");
        }
        User me = AppManager.getCurrentUser();
        assertEquals("Faye Book", me.nickname);
        // Type 1 and a user token different from the guest's show that the server login replaced
        // the guest session.
        assertEquals(1, (int) me.userType);
        assertNotEquals(guestToken, userToken());
        awaitConnected();
    }

    @Test
    public void googleSignInLogsInAtTheServerAndOpensHome() throws Exception {
        LoginActivity login = startAtLogin();
        // Google account fields: id, e-mail, display name and picture. The nickname and avatar
        // asserted below must come from the third and fourth fields.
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
        // No account property is set in this test, so both answered requests carry no account.
        // Facebook must then show the cancelled toast.
        LoginActivity login = startAtLogin();
        AccessToken.setCurrentAccessToken(null);
        click(login.findViewById(R.id.btn_withFacebook));
        answer(login, LoginManager.ACTION_LOGIN);
        assertEquals(login.getString(R.string.signin_cancelled), ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.sign_in_button));
        answer(login, Auth.SignInApi.ACTION_SIGN_IN);
        // For Google, only the absence of navigation is checked. After idling, login must not be
        // finishing, and every started intent is drained. An intent with a component would mean a
        // screen was opened and fails the test; intents without one are allowed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent());
        }
    }

    @Test
    public void profileEditedFromPlayNowReachesTheServerAndShowsOnHome() throws Exception {
        EditProfileActivity edit = editFromPlayNow("j24-edit-device");
        // The tip is formatted with the bounds 1 and 50, and both refused names below must produce
        // it.
        String tip = edit.getString(R.string.nickname_length_tip, 1, 50);
        // The refused names are spaces only, and 51 'n' characters, one over the limit. The char
        // array starts as NULs, which replace turns into 'n'.
        for (String refused : new String[]{"   ", new String(new char[51]).replace('\0', 'n')}) {
            ((EditText) edit.findViewById(R.id.et_nickname)).setText(refused);
            click(edit.findViewById(R.id.btn_save));
            assertEquals(tip, ShadowToast.getTextOfLatestToast());
            // Reset so the next pass's toast assertion cannot pass on the previous toast.
            ShadowToast.reset();
        }

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Neo Nick");
        ((RadioButton) edit.findViewById(R.id.rb_female)).setChecked(true);
        ((EditText) edit.findViewById(R.id.et_age)).setText("27");
        // A four-byte file in the cache dir serves as the picked image. Its file Uri becomes the
        // picker's result.
        File picture = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        click(edit.findViewById(R.id.iv_avatar));
        // Tapping the avatar must start an ACTION_GET_CONTENT request for a result. receiveResult
        // then delivers RESULT_OK with the file Uri as data, as a picker app would.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        click(edit.findViewById(R.id.btn_save));
        // Saving must start Home, and that intent is built into a live Home for the own-page
        // check.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, awaitStarted(HomeActivity.class)).setup().get();

        // The backend must hold the edits: gender 2 for the checked female button, age 27, and an
        // avatar URL containing /avatar/.
        JSONObject saved = serverUser();
        assertEquals("Neo Nick", saved.getString("nickname"));
        assertEquals(2, saved.getInt("gender"));
        assertEquals(27, saved.getInt("age"));
        assertTrue(saved.getString("avatar_url").contains("/avatar/"));
        assertEquals("Neo Nick", AppManager.getCurrentUser().nickname);
        home.findViewById(R.id.tab_me).performClick();
        View me = home.getSupportFragmentManager().findFragmentByTag("me").getView();
        // The own page fills in asynchronously, so await polls until the new nickname shows before
        // the age is read.
        await("own page shown", () -> "Neo Nick".equals(((TextView) me.findViewById(R.id.nickName)).getText().toString()));
        assertEquals("27", ((TextView) me.findViewById(R.id.age)).getText().toString());
    }

    @Test
    public void bindingFacebookMakesTheGuestAFacebookUserAndStartsAgain() throws Exception {
        EditProfileActivity edit = editFromPlayNow("j24-bind-device");
        String guestToken = userToken();
        // A bind whose reply never comes from the backend says so, and the guest stays.
        TestHalloApplication.server.breakNext("user/bind");
        bindFacebook(edit, "fb-j24|Bound Face|http://127.0.0.1/bound.png|fb-token-24");
        await("told", () -> edit.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(guestToken, userToken());
        // The same account again, now with a working backend, must bind and restart at
        // LaunchActivity.
        bindFacebook(edit, "fb-j24|Bound Face|http://127.0.0.1/bound.png|fb-token-24");
        awaitStarted(LaunchActivity.class);

        // The backend now holds type 1 and the Facebook nickname on the same user_hash_id the app
        // has, and the cached token has changed.
        JSONObject bound = serverUser();
        assertEquals(1, bound.getInt("user_type"));
        assertEquals("Bound Face", bound.getString("nickname"));
        assertEquals(AppManager.getCurrentUserId(), bound.getString("user_hash_id"));
        assertEquals("Bound Face", AppManager.getCurrentUser().nickname);
        assertNotEquals(guestToken, userToken());
    }

    @Test
    public void bindingAFacebookAccountThatIsTakenAsksThenKeepsItForThisUser() throws Exception {
        // socialLogin gives this Facebook id to another user first, so binding it here hits an
        // account already taken.
        socialLogin("fb-j24-taken", "Earlier Owner");
        EditProfileActivity edit = editFromPlayNow("j24-taken-device");
        String me = AppManager.getCurrentUserId();
        bindFacebook(edit, "fb-j24-taken|Earlier Owner|http://127.0.0.1/owner.png|fb-token-taken");
        // The question comes only after the bind reply, so await waits for a showing
        // MaterialDialog.
        await("asked", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Item 0 must be user_new_account. Selecting it and confirming must restart the app.
        assertEquals(edit.getString(R.string.user_new_account), ask.getItems().get(0).toString());
        ask.setSelectedIndex(0);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        awaitStarted(LaunchActivity.class);

        // The backend still reports this user's hash id, now with type 1.
        JSONObject kept = serverUser();
        assertEquals(me, kept.getString("user_hash_id"));
        assertEquals(1, kept.getInt("user_type"));
    }

    /** A launch that finds a guest's cached tokens: it connects and shows the Play-now screen. */
    private static PlayNowActivity secondStart() throws InterruptedException {
        // The launch is only set up. The Play-now screen is then built from the intent it fires,
        // which awaitStarted waits for.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return Robolectric.buildActivity(PlayNowActivity.class, awaitStarted(PlayNowActivity.class)).setup().get();
    }

    /** That device's guest starts the app again and taps "Edit profile". */
    private static EditProfileActivity editFromPlayNow(String device) throws Exception {
        // signIn caches a fresh guest for this device, so the second start reaches Play-now, whose
        // Edit button opens the edit screen.
        signIn(device);
        click(secondStart().findViewById(R.id.btn_withEdit));
        return Robolectric.buildActivity(EditProfileActivity.class, awaitStarted(EditProfileActivity.class)).setup().get();
    }

    /** Binds from the edit screen: its button, then the login dialog's Facebook button. */
    private static void bindFacebook(EditProfileActivity edit, String account) throws Exception {
        // Starts with no access token and this account in the property. The property is removed in
        // finally even if an assertion fails.
        AccessToken.setCurrentAccessToken(null);
        System.setProperty("halloapp.facebook.account", account);
        try {
            click(edit.findViewById(R.id.btn_bind_facebook));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The bind button must open LoginDialog; its Facebook button then makes the sign-in
            // request answered below.
            assertTrue(dialog instanceof LoginDialog);
            dialog.findViewById(R.id.btn_facebook).performClick();
            answer(edit, LoginManager.ACTION_LOGIN);
        } finally {
            System.clearProperty("halloapp.facebook.account");
        }
    }

    /** A device the backend signs in (its own guest, whatever other tests did), stored as the app stores it. */
    static void signIn(String device) throws Exception {
        // Posts the device name with device_type 2. The reply's data holds the device token, its
        // expiry, and a user object with the user token, hash id and IM token.
        JSONObject oauth = post("v1/device/oauth", new FormBody.Builder().add("device", device).add("device_type", "2"));
        JSONObject u = oauth.getJSONObject("user");
        // Fills the same caches and current user as the app's own sign-in does, then sets the
        // normal status last.
        AppManager.writeDeviceTokenToCache(oauth.getString("device_token"), oauth.getLong("expired_time"));
        AppManager.writeUserTokenToCache(u.getString("user_token"), u.getLong("expired_time"), u.getString("user_hash_id"));
        AppManager.writeRongTokenToCache(u.getString("im_user_token"));
        AppManager.updateCurrentUser(User.buildWithJson(u));
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
    }

    private static void socialLogin(String facebookId, String name) throws Exception {
        // Registers a social account with this ext id and nickname directly at the backend,
        // without the app. The reply is discarded.
        post("v1/user/social_login", new FormBody.Builder().add("ext_type", "1").add("ext_uuid", facebookId)
                .add("ext_nickname", name));
    }

    private static JSONObject post(String path, FormBody.Builder form) throws Exception {
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + path).post(form.build()).build();
        // A blocking call on a new client. The reply must be JSON with a data object, which is
        // returned; JSONObject throws if the body is not JSON or data is missing.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    static String userToken() {
        // Returns the empty string when no token is cached, which the guest test rules out.
        return SPUtils.getInstance(AppManager.TAG).getString(Constant.InfoKey.UserToken, "");
    }

    static void awaitConnected() throws InterruptedException {
        // Polls the RongIM client's own status until CONNECTED, and fails once await gives up.
        await("connected to chat", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** The current user as the backend holds it, asked with the stored user token. */
    static JSONObject serverUser() throws Exception {
        // Sends the cached token in the user-token header, so the reply describes whoever the app
        // is signed in as now.
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/user/info")
                .header("user-token", userToken()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new device's launch, then the login screen it lands on. */
    static LoginActivity startAtLogin() throws InterruptedException {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
    }

    /** Answers the sign-in request the screen made (its account rides in the request's extras). */
    private static void answer(Activity activity, String action) {
        // The request intent is also passed as the result data, so whatever the screen put in its
        // extras is what it reads back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, request.intent);
    }

    /** The app's buttons take one click a second (OnMultiClickListener), whichever was clicked last. */
    static void click(View view) throws InterruptedException {
        // 1001 ms is just past the one-second window, so each click counts even right after
        // another. performClick must report that a listener handled it.
        Thread.sleep(1001);
        assertTrue(view.performClick());
    }

    /** The next activity of that class the app starts; others started before it are passed over. */
    static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            // Each poll takes started intents off the queue in order, skipping ones with no
            // component or another class, until one matches. Skipped intents are consumed and not
            // seen by later checks.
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
