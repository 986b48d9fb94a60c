package com.alvero.halloapp;

import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.ReportActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        HalloCommon.getActivityStack().clear();
    }

    @Test
    public void reportFromUserPageNeedsTextForOtherAndClosesWhenTheServerTakesIt() throws Exception {
        JSONObject me = oauth("c2-report-a"), other = oauth("c2-report-b");
        signIn(me);
        HomePageActivity page = userPage(userId(other));
        popupItem(page, R.id.ll_report);
        Intent intent = nextStartedActivity(ReportActivity.class.getName());
        assertEquals(userId(other), intent.getStringExtra("userId"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        RecyclerView reasons = report.findViewById(R.id.recyclerView_report);
        reasons.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.checkView).performClick();
        ((EditText) report.findViewById(R.id.edit_reason)).setText("   ");
        report.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        assertEquals("Content is can't be Empty", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.edit_reason)).setText("Sends rude words");
        report.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.confirm_blacklist), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("blacklisted", () -> page.getString(R.string.blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LocalBlacklistUtils.isUserInMyBlacklist(userId(me), userId(other)));

        popupItem(page, R.id.ll_blacklist);
        assertEquals(page.getString(R.string.already_blacklist), ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- helpers, as ImTest's ----

    private HomePageActivity userPage(String userId) throws InterruptedException {
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(app, HomePageActivity.class).putExtra("userId", userId)).setup().get();
        TextView nickName = page.findViewById(R.id.nickName);
        await("profile shown", () -> nickName.getText().length() > 0);
        return page;
    }

    /** Opens the user page's "more" popup and taps one of its items. */
    private void popupItem(HomePageActivity page, int item) {
        page.findViewById(R.id.btn_more).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    private static JSONObject oauth(String device) throws Exception {
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/device/oauth")
                .post(new FormBody.Builder().add("device", device).add("device_type", "2").build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    private static String userId(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("user_hash_id");
    }

    /** Stores the tokens and the current user as the app does after a sign-in. */
    private static void signIn(JSONObject oauth) throws Exception {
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

    /** The next activity started with that class or action. */
    private Intent nextStartedActivity(String classOrAction) {
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + classOrAction + " started");
    }

}
