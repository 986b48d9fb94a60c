/*
 * Drives Home's settings tab through Robolectric. Each test taps a preference by its key through
 * the settings helper, then checks what that tap starts or shows: the restart after a language
 * choice, each linked web page and its title, the about screen's version text, and the clean-cache
 * dialog's two answers. setUp sets the normal app status, signs in with ImTest.oauth("settings")
 * and builds a Home into the home field, which the helper and the assertions share. The language
 * test replaces that field with a new Home after each restart. Started intents are read with
 * HomeAndProfileTest.started, and asynchronous work is waited out by idling the main looper.
 */
package com.alvero.halloapp;

import static com.alvero.halloapp.HomeAndProfileTest.started;
import static com.alvero.halloapp.HomeAndProfileTest.tab;
import static com.alvero.halloapp.TestHalloApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvero.halloapp.Activity.AboutActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.Fragment.SettingsFragment;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.HomeActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.alvero.halloapp.mvp.ui.LoginActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of Home and the screens it opens: language, web pages, about, clean cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Home that settings() taps through. setUp builds it, and the language test swaps in a
     * rebuilt one after each restart, so later taps reach the live screen rather than the
     * finishing one.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Set before Home is built, so Home is created under the normal status.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        ImTest.signIn(ImTest.oauth("settings"));
        // setup() runs create, start and resume, so the tabs and the settings fragment exist
        // before any test taps them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void chosenLanguageIsStoredAndTheRestartedAppShowsIt() throws Exception {
        // Arabic, then English again: Home's tab, a settings row, a login button and a dialog.
        String[][] shown = {{"ar", "الألعاب", "مسح ذاكرة التخزين المؤقت", "العب الآن", "حذف كل الألعاب والصور التي تم تنزيلها؟"},
                {"en", "Games", "Clear cache", "Play now", "Delete all downloaded games and images?"}};
        // The loop index is also the list index picked in the dialog, so the table's row order
        // must match the dialog's items. Row 0 selects index 0 and expects "ar"; row 1 selects
        // index 1 and expects "en", leaving English stored for the final assertion.
        for (int choice = 0; choice < shown.length; choice++) {
            settings("language_setting");
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Selecting an index alone applies nothing. Only the positive button below commits the
            // choice, finishes Home and starts LaunchActivity.
            dialog.setSelectedIndex(choice);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(home.isFinishing());
            Intent restart = started(LaunchActivity.class);
            // The bitwise AND is nonzero only when the restart intent carries
            // FLAG_ACTIVITY_CLEAR_TOP.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Only create() runs. The check is on the locale in the launch screen's resources, not
            // on where the launch goes next.
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, restart).create().get();
            assertEquals(shown[choice][0], launch.getResources().getConfiguration().locale.getLanguage());

            // A new Home is needed because the old one is finishing. Its tab label and the
            // settings fragment's titles must now be in the chosen language.
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            assertEquals(shown[choice][1], HomeAndProfileTest.text(home, R.id.tab_home));
            SettingsFragment settings = (SettingsFragment) home.getFragmentManager().findFragmentByTag("settings");
            assertEquals(shown[choice][2], settings.findPreference("clean_cache").getTitle().toString());
            // A login screen built after the restart must show its button in the same language.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals(shown[choice][3], HomeAndProfileTest.text(login, R.id.btn_withNow));
            // The clean-cache dialog is only read and dismissed, never confirmed, so this test
            // deletes nothing.
            settings("clean_cache");
            AlertDialog clean = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(shown[choice][4], shadowOf(clean).getMessage().toString());
            clean.dismiss();
        }
        // After the loop, the last choice (English) must be the language AppManager reports,
        // compared against the app's own string.
        assertEquals(home.getString(R.string.str_language_english), AppManager.getLanguage());
    }

    @Test
    public void webPagesOpenFromSettingsAndTheHomeBanner() throws Exception {
        // Each row holds a settings key, the URL the web screen must load, and the toolbar title
        // it must show. Two of the URLs are built on the test backend's base URL.
        String[][] pages = {
                {"game_instruction", AppInfo.gameInstruction, home.getString(R.string.game_instruction)},
                {"privacy_policy", TestHalloApplication.server.baseUrl() + "privacyPolicy.html", home.getString(R.string.privacy_policy)},
                {"term_of_service", TestHalloApplication.server.baseUrl() + "termsService.html", home.getString(R.string.term_of_service)}};
        for (String[] page : pages) {
            settings(page[0]);
            // started() returns the intent Home fired. Building the web activity from that intent
            // shows what the intent makes the screen load.
            SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, started(SimpleWebViewActivity.class)).setup().get();
            assertEquals(page[1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(page[2], web.getSupportActionBar().getTitle().toString());
        }

        tab(home, R.id.tab_home);
        BGABanner banner = home.findViewById(R.id.banner_guide_content);
        // Banner items load asynchronously, so await idles the main looper until at least one item
        // exists. The extra idle that follows lets posted view work run before the first image is
        // clicked.
        await("banners", () -> banner.getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        banner.getItemImageView(0).performClick();
        String target = started(SimpleWebViewActivity.class).getStringExtra("URL");
        // The clicked banner must open the web screen on a page under howtoplay/games/ on the
        // backend. The message argument prints the actual URL on failure.
        assertTrue(target, target.startsWith(TestHalloApplication.server.baseUrl() + "howtoplay/games/"));
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        settings("about");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals(home.getString(R.string.about), about.getSupportActionBar().getTitle().toString());
        // The expected text has two spaces before "v" and must match exactly.
        assertEquals("HalloApp  v 1.0", HomeAndProfileTest.text(about, R.id.tv_version));
    }

    @Test
    public void cleanCacheDeletesTheGamesOnlyWhenConfirmed() throws Exception {
        // A file under the game cache root plays a downloaded game. createNewFile returns false
        // when the file already exists, so the "|| exists" check also accepts a file left from
        // before.
        File game = new File(GameResourceCache.GameCacheRootDirPath, "some-game/index.html");
        game.getParentFile().mkdirs();
        assertTrue(game.createNewFile() || game.exists());

        settings("clean_cache");
        // Negative answer first: after idling, the file must still exist, so deletion is tied to
        // the positive answer only.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.exists());

        settings("clean_cache");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.clean_cache_tip), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming must remove the whole cache root directory, not just the file, and report
        // success in a toast.
        assertFalse(new File(GameResourceCache.GameCacheRootDirPath).exists());
        assertEquals(home.getString(R.string.clean_cache_success_tip), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the settings item with that key, as the user does in the settings tab. */
    private void settings(String key) {
        // Switching to the settings tab first makes the fragment present. Its preferences sit in
        // the standard android.R.id.list ListView, whose adapter items are Preference objects.
        tab(home, R.id.tab_settings);
        SettingsFragment fragment = (SettingsFragment) home.getFragmentManager().findFragmentByTag("settings");
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Scans the rows in order and clicks the first one whose key matches.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // performItemClick calls the list's item-click listener as a tap would. getView
                // with a null convertView builds a fresh row view to pass along.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        // A key with no row fails the test with the key in the message.
        throw new AssertionError("no setting " + key);
    }
}
