package com.alvero.halloapp;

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
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.SearchUserActivity;
import com.alvero.halloapp.Fragment.RecentPlaymatesFragment;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.ReportActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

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

    @Test
    public void playmatesStripSearchesSharesAndOpensConversations() throws Exception {
        JSONObject me = oauth("c2-strip-a"), friend = oauth("c2-strip-b");
        connect(imToken(friend));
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
        signIn(me);
        connect(imToken(me));
        await("received", () -> RongIMClient.getInstance().getConversationList().size() == 1);

        // Nothing in the app hosts the strip: it is joined to an activity as a plain fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecentPlaymatesFragment strip = new RecentPlaymatesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();
        RecyclerView tiles = strip.getView().findViewById(R.id.recyclerview_playmates);
        assertEquals(5, tiles.getAdapter().getItemCount());
        // A conversation tile shows its user's name once the user is known and the strip refreshed.
        String friendId = userId(friend);
        await("friend looked up", () -> CacheHelper.UserCache.syncGetUserInfo(friendId) != null);
        strip.refreshConversationList();
        String[] titles = {"Search", "Facebook", "WhatsApp", "SMS", nickname(friend)};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tileText(tiles, i, R.id.tv_tile_title));
        }
        assertEquals("1", tileText(tiles, 4, R.id.tv_tile_badge));

        tile(tiles, 0).performClick();
        Intent search = nextStartedActivity(SearchUserActivity.class.getName());
        SearchUserActivity searchUser = Robolectric.buildActivity(SearchUserActivity.class, search).setup().get();
        EditText keyword = searchUser.findViewById(R.id.et_search);
        keyword.setText(nickname(friend));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView users = searchUser.findViewById(R.id.rv_users);
        await("found", () -> users.getAdapter().getItemCount() == 1);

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
        assertEquals(text, sms.getStringExtra("sms_body"));

        tile(tiles, 4).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(userId(friend), chat.getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals(View.GONE, tile(tiles, 4).findViewById(R.id.tv_tile_badge).getVisibility());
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

    private static View tile(RecyclerView tiles, int position) {
        tiles.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = tiles.findViewHolderForAdapterPosition(position);
        assertNotNull("tile " + position, holder);
        return holder.itemView;
    }

    private static String tileText(RecyclerView tiles, int position, int id) {
        return ((TextView) tile(tiles, position).findViewById(id)).getText().toString();
    }

    private static JSONObject oauth(String device) throws Exception {
        Request request = new Request.Builder().url(TestHalloApplication.server.baseUrl() + "v1/device/oauth")
                .post(new FormBody.Builder().add("device", device).add("device_type", "2").build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject("data");
    }

    private static String userId(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("user_hash_id");
    }

    private static String nickname(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("nickname");
    }

    private static String imToken(JSONObject oauth) throws Exception {
        return oauth.getJSONObject("user").getString("im_user_token");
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

    private static void connect(String token) throws InterruptedException {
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
