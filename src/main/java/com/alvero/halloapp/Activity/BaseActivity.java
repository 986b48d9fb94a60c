/*
 * Common base for the app's screens. Before any layout is loaded it applies the saved or
 * system-derived language and portrait orientation, then checks the global app status: only a
 * normal status fetches the action bar and the Firebase Analytics instance and pushes the screen
 * onto HalloCommon's activity stack, while kick-out or force-killed status restarts from
 * LaunchActivity. MobclickAgent session and page timing wrap onResume and onPause. One lazily
 * built loading dialog serves every showLoadingDialog overload, and onDestroy pops the stack
 * entry, hides the dialog and clears Glide's memory cache.
 */
package com.alvero.halloapp.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.HalloCommon;
import com.alvero.halloapp.Listener.StartGameListener;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements StartGameListener {
    private ActionBar mActionBar;
    /**
     * Static, so every screen shares it, and it is reassigned each time a screen is created with
     * normal status.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    private boolean needBackButton;

    private AlertDialog loadingDialog;

    private TextView tipView;

    /**
     * With no saved choice, an Arabic or French system language gives Locale("AR") and any other
     * gives English; a saved choice equal to the English label gives English, and any other saved
     * value gives Locale("AR"). onCreate calls this before subclasses inflate layouts, so their
     * strings use the chosen locale.
     */
    private void initLanguage() {
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (TextUtils.isEmpty(AppManager.getLanguage())) {
            Locale systemLocale = null;
            if (Build.VERSION.SDK_INT >= 24) {
                systemLocale = getResources().getConfiguration().getLocales().get(0);
            } else {
                systemLocale = getResources().getConfiguration().locale;
            }
            if (systemLocale.getLanguage().equalsIgnoreCase("ar") ||
                    systemLocale.getLanguage().equalsIgnoreCase("fr")) {
                config.locale = new Locale("AR");
            } else {
                config.locale = Locale.ENGLISH;
            }
        } else if (TextUtils.equals(AppManager.getLanguage(), getString(R.string.str_language_english))) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = new Locale("AR");
        }
        getResources().updateConfiguration(config, dm);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this); //统计时长
        MobclickAgent.onPageStart(getLocalClassName()); //统计页面
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
        super.onPause();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLanguage();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mActionBar stays null for any status other than STATUS_NORMAL, and statuses outside the
        // three cases do nothing further.
        int status = AppStatusManager.getInstance().getAppStatus();
        switch (status) {
            case AppStatusConstant.STATUS_NORMAL:
                mActionBar = getSupportActionBar();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                HalloCommon.pushActivityStack(this);

                break;
            case AppStatusConstant.STATUS_KICK_OUT:
                reStartApp();
                break;
            case AppStatusConstant.STATUS_FORCE_KILLED:
                reStartApp();
                break;
        }
    }

    /**
     * Clearing the task drops every existing screen so the launch flow starts fresh; this activity
     * is finished as well.
     */
    public void reStartApp() {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the entry pushed in onCreate; GameResultActivity reads this stack to find the
        // screen below it.
        HalloCommon.popActivityStack(this);
        dismissLoadingDialog();
        GlideApp.get(this).clearMemory();
    }

    protected void hideActionBar() {
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void setActionBarTitle(String title) {
        if(mActionBar != null)
            mActionBar.setTitle(title);
    }

    /**
     * The flag is kept for onOptionsItemSelected. A null action bar, which onCreate leaves when
     * the status is not normal, triggers a restart instead of showing the arrow.
     */
    protected void setNeedBackButton(boolean value) {
        needBackButton = value;
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(value);
            mActionBar.setDisplayHomeAsUpEnabled(value);
        } else {
            reStartApp();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen only when it was enabled; otherwise the default handling
        // runs.
        if (item.getItemId() == android.R.id.home) {
            if (needBackButton) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is showing, back hides it instead of leaving the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The no-argument form always ends up cancelable, even though a freshly built dialog starts
     * non-cancelable.
     */
    public void showLoadingDialog() {
        showLoadingDialog(null, null);
        loadingDialog.setCancelable(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(null, null, cancelable);
    }

    /**
     * Cancelable is set after show(), replacing whatever an earlier call left.
     */
    public void showLoadingDialog(@Nullable String title, @Nullable String tip, boolean cancelable) {
        showLoadingDialog(title, tip);
        loadingDialog.setCancelable(cancelable);
    }

    /**
     * The dialog and tipView are built on the first call and reused afterwards; this overload
     * keeps the cancelable flag from the previous call, which is false on the very first. A null
     * tip shows the default please-wait text.
     */
    public void showLoadingDialog(@Nullable String title, @Nullable String tip) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.dialog_loading);
            View layout= getLayoutInflater().inflate(R.layout.dialog_loading, (ViewGroup) findViewById(R.id.dialog));
            ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pb_loading);
            tipView = (TextView) layout.findViewById(R.id.tv_loading_tip);
            progressBar.setProgress(0);
            progressBar.animate();
            loadingDialog.setView(layout);
        }

        if (tip != null) {
            tipView.setText(tip);
        } else {
            tipView.setText(R.string.loading_please_wait);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so onDestroy can call it
     * unconditionally.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The default StartGameListener callbacks only log; screens that react to a game starting or
     * ending override them.
     */
    @Override
    public void onStarted(GameMatchUser gameMatchUser) {
        HalloLogUtils.e("游戏开始");
    }

    @Override
    public void onEnd(GameResult gameResult) {
        HalloLogUtils.e("游戏结束");
    }
}
