/*
 * Checks Home's update dialog against offers the backend is told to make through the
 * halloapp.update.offer system property, which tearDown clears after each test. openHome builds a
 * Home and polls the main looper for a newly shown dialog that has the update-info view, returning
 * null if none appears in time. One test walks through no offer, close, ignore, and the ignored
 * offer not returning. The other checks that a forced offer cannot be dismissed, and that tapping
 * update shows download progress and starts the package installer.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The update check Home runs when it opens, against the stand-in backend's app/info. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        ImTest.signIn(ImTest.oauth("update-check"));
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        // FileProvider keeps its roots for the process; each test here has a cache dir of its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void tearDown() {
        // Cleared after each test so an offer set by one test cannot reach the next. The first
        // test relies on no offer being set at its start.
        System.clearProperty("halloapp.update.offer");
    }

    @Test
    public void homeOffersOnlyANewerVersionAndAnIgnoredOneNoMore() throws Exception {
        // With no property set, no update dialog may appear within 3 seconds.
        assertNull("the installed version is not offered", openHome(3000));

        System.setProperty("halloapp.update.offer", "2|1.1|0");
        Dialog dialog = openHome(5000);
        assertNotNull(dialog);
        // The info text starts with the offered version after a "v", e.g. "v1.1 ".
        assertTrue(text(dialog, R.id.tv_update_info).startsWith("v1.1 "));
        // Close only hides the dialog: the next Home opened below shows the same offer again.
        dialog.findViewById(R.id.btn_update_close).performClick();
        assertFalse(dialog.isShowing());

        dialog = openHome(5000);
        // Ignore suppresses the offer: a third Home shows no dialog for that version.
        dialog.findViewById(R.id.btn_update_ignore).performClick();
        assertFalse(dialog.isShowing());
        assertNull(openHome(3000));
    }

    @Test
    public void forcedUpdateStaysAndUpdateDownloadsTheFileWithProgressForTheInstaller() throws Exception {
        System.setProperty("halloapp.update.offer", "3|1.2|1");
        Dialog dialog = openHome(5000);
        assertNotNull(dialog);
        // A forced offer shows the force-update title, hides close and ignore, and keeps showing
        // after back is pressed.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_version_force_update_tip), text(dialog, R.id.tv_update_title));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_update_ignore).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        TextView update = dialog.findViewById(R.id.btn_update);
        List<String> shown = new ArrayList<>();
        // Records each full text the update button shows during the download.
        update.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        update.performClick();
        Intent[] installer = new Intent[1];
        // The condition also idles the looper and keeps only ACTION_VIEW intents. Once one is
        // found, it is held, so other intents started later do not clear it.
        TestHalloApplication.await("installer opened", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            installer[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : installer[0];
            return installer[0] != null;
        });
        // The installer intent must carry the APK MIME type, and the button must have shown more
        // than two texts, including "100%". The forced dialog stays open throughout.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(shown.toString(), shown.contains("100%") && shown.size() > 2);
        assertTrue(dialog.isShowing());
    }

    /** Opens Home; returns the update dialog it shows within the time given, or null. */
    private static Dialog openHome(long millis) throws InterruptedException {
        // The dialog that was latest before the build is excluded, so a dialog from an earlier
        // Home is never returned.
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(HomeActivity.class).setup();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new, showing dialog with tv_update_info counts, so other dialogs Home shows
            // are passed over. The check repeats every 20 ms until the deadline.
            if (latest != null && latest != before && latest.isShowing() && latest.findViewById(R.id.tv_update_info) != null) {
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
