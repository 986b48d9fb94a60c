package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.contract.LaunchContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.presenter.LaunchPresenter;

import io.rong.imlib.RongIMClient;

/**
 * 启动页: logs the device in (LaunchPresenter.initApp), then opens HomeActivity (PlayNowActivity for a
 * guest) when the launch connected to RongCloud with the cached tokens, else LoginActivity, whose buttons connect.
 */
public class LaunchActivity extends BaseActivity<LaunchPresenter, LaunchContract.View> implements LaunchContract.View {
    private TextView tv_tips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before the base classes read it, so every screen opened from here runs normally.
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        FirebaseStat.logFirstTimeEvent(FirebaseStat.EventName.FirstLaunchActivity, null);
        FirebaseStat.logEvent(FirebaseStat.EventName.SessionLaunchActivity, null);
    }

    @Override
    protected void initEventAndData() {
        getPresenter().initApp();
    }

    @Override
    public void setTips(String tips) {
        tv_tips.setText(tips);
    }

    @Override
    public void showFailureMessage(String msg) {
        super.showFailureMessage(msg);
        tv_tips.setText(msg);
    }

    /**
     * Success comes after a RongCloud connect with valid cached tokens, or after a device OAuth
     * that does not connect; the connection status tells the two apart.
     */
    @Override
    public void onSuccess() {
        if (RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            User me = AppManager.getCurrentUser();
            boolean guest = me != null && me.userType != null && me.userType == 7;
            ActivitySkipUtil.skipAnotherActivityFadeIn(this, guest ? PlayNowActivity.class : HomeActivity.class);
        } else {
            ActivitySkipUtil.skipAnotherActivityFadeIn(this, LoginActivity.class);
        }
    }

    @Override
    protected LaunchPresenter CreatePresenter() {
        return new LaunchPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
