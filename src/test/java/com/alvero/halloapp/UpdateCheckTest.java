package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alvero.halloapp.Utils.AppCheckUpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private MockWebServer server;
    private volatile String reply;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(reply);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void dialogShowsTheReplyAndAnIgnoredVersionIsNotOfferedByAnAutomaticCheck() throws Exception {
        reply = appInfo("2.0.1", 0);
        Dialog dialog = check(true, 5000);
        assertNotNull(dialog);
        String info = text(dialog, R.id.tv_update_info);
        assertTrue(info, info.contains("2.0.1") && info.contains("12.5M"));
        assertEquals("Faster matching", text(dialog, R.id.tv_update_log));

        dialog.findViewById(R.id.btn_update_ignore).performClick();
        assertFalse(dialog.isShowing());
        assertNull(check(true, 2000));
        // A manual check still offers it.
        assertNotNull(check(false, 5000));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        reply = appInfo("3.0.0", 1);
        Dialog dialog = check(true, 5000);
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.new_version_force_update_tip), text(dialog, R.id.tv_update_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_ignore).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    private static String appInfo(String version, int force) {
        return "{\"success\":1,\"data\":{\"latest_version\":\"" + version + "\",\"version_content\":\"Faster matching\","
                + "\"is_force_update\":" + force + ",\"apk_info\":{\"url\":\"http://127.0.0.1:1/app.apk\",\"size\":\"12.5M\"}}}";
    }

    /** Runs an update check and returns the dialog it opened within the time given, or null. */
    private Dialog check(boolean autoCheck, long millis) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        AppCheckUpdateUtils.showUpdateDialog(activity, autoCheck, server.url("/v1/app/info").toString());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != before && latest.isShowing()) {
                return latest;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
