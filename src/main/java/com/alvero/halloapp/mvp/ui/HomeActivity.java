/*
 * Hosts the main screen's four tabs. Three support fragments share one container and are shown or
 * hidden in place, while a settings fragment sits in a second container that replaces the first
 * when the last tab is picked. initView builds the tab row and attaches every page once, reusing
 * fragments restored by tag. selectTab swaps the visible page, and showTab keeps currentTab, the
 * two containers and the tab colours in step. Entering the home tab, or resuming while it shows,
 * posts Boolean.TRUE on the event bus, and unread counts arriving as Event update the chat badge.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alvero.halloapp.Fragment.SettingsFragment;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.AppCheckUpdateUtils;
import com.alvero.halloapp.Utils.Event;
import com.alvero.halloapp.Utils.EventBusUtils;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.contract.HomeContract;
import com.alvero.halloapp.mvp.presenter.HomePresenter;
import com.alvero.halloapp.mvp.ui.fragment.HomeFragment;
import com.alvero.halloapp.mvp.ui.fragment.MeetFragment;
import com.alvero.halloapp.mvp.ui.fragment.UserPageFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: tabs for the games (HomeFragment), the chats (MeetFragment, with the unread badge), the
 * own page (UserPageFragment) and the settings (a framework PreferenceFragment).
 */
public class HomeActivity extends BaseActivity<HomePresenter, HomeContract.View> implements HomeContract.View {
    /**
     * Tab indices follow the order of the tabs array in initView. Indices below PAGE_TAGS.length
     * also index pages, so TAB_SETTINGS, one past the last page, has no entry there.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_SETTINGS = 3;
    /**
     * Fragment tags for pages 0 to 2, used to find pages the fragment manager restored before any
     * new ones are added.
     */
    private static final String[] PAGE_TAGS = {"home", "meet", "me"};

    private final Fragment[] pages = new Fragment[PAGE_TAGS.length];
    private TextView[] tabs;
    private View fl_content;
    private View fl_settings;
    private TextView tv_meet_badge;
    /**
     * Starts on the home page; only showTab changes it.
     */
    private int currentTab = TAB_HOME;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        fl_content = findViewById(R.id.fl_content);
        fl_settings = findViewById(R.id.fl_settings);
        tv_meet_badge = findViewById(R.id.tv_meet_badge);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_meet),
                findViewById(R.id.tab_me), findViewById(R.id.tab_settings)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }

        // All pages are added at once (restored ones are reused), so MeetFragment counts unread
        // messages whichever tab shows.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // Looked up first so a recreated activity keeps its restored fragments instead of
            // stacking a second copy of each in fl_content.
            pages[i] = fragmentManager.findFragmentByTag(PAGE_TAGS[i]);
            if (pages[i] == null) {
                pages[i] = i == 0 ? new HomeFragment() : i == 1 ? new MeetFragment() : new UserPageFragment();
                transaction.add(R.id.fl_content, pages[i], PAGE_TAGS[i]);
            }
            // Restored pages are hidden too, so after a restore only the home page is visible,
            // whichever page was shown before.
            if (i != TAB_HOME) {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
        // The settings page lives in the platform fragment manager, so it is looked up and added
        // there, in its own container, apart from the support transaction above.
        if (getFragmentManager().findFragmentByTag("settings") == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_settings, new SettingsFragment(), "settings").commit();
        }
        // Makes the containers and tab colours match the home page that the transaction leaves
        // visible.
        showTab(TAB_HOME);
    }

    @Override
    protected void initEventAndData() {
        FirebaseStat.logFirstTimeEvent(FirebaseStat.EventName.FirstHomeActivity, null);
        FirebaseStat.logEvent(FirebaseStat.EventName.SessionHomeActivity, null);
        AppCheckUpdateUtils.showUpdateDialog(this, true, APIUtils.getAppInfoPath());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages were added by now, so HomeFragment is subscribed.
        if (currentTab == TAB_HOME) {
            EventBusUtils.post(Boolean.TRUE);
        }
    }

    private void selectTab(int index) {
        // Tapping the current tab does nothing, so home is not refreshed twice in a row.
        if (index == currentTab) {
            return;
        }
        // The settings tab has no page in pages, so the pages keep their state and showTab hides
        // fl_content instead. Coming back from settings shows the chosen page and hides the rest:
        // meet, then settings, then home ends with only HomeFragment visible.
        if (index < pages.length) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pages.length; i++) {
                if (i == index) {
                    transaction.show(pages[i]);
                } else {
                    transaction.hide(pages[i]);
                }
            }
            transaction.commit();
        }
        showTab(index);
        if (index == TAB_HOME) {
            // HomeFragment refreshes its chat rooms and active users
            EventBusUtils.post(Boolean.TRUE);
        }
    }

    private void showTab(int index) {
        currentTab = index;
        // Exactly one container is visible: fl_settings for TAB_SETTINGS, fl_content for every
        // other index.
        fl_content.setVisibility(index == TAB_SETTINGS ? View.GONE : View.VISIBLE);
        fl_settings.setVisibility(index == TAB_SETTINGS ? View.VISIBLE : View.GONE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.screen_tab_selected : R.color.screen_tab_normal));
        }
    }

    /**
     * MeetFragment sends the unread private message count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCountEvent(Event event) {
        // Counts above 99 are capped in the text and zero hides the badge: 150 shows "99+", 7
        // shows "7", 0 shows nothing.
        int unread = event.getData();
        tv_meet_badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        tv_meet_badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected HomePresenter CreatePresenter() {
        return new HomePresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
