/*
 * Base screen for the MVP layer: it wires the layout, a loading dialog, presenter storage and
 * event-bus registration into the Android lifecycle. onCreate first sets the layout and dialog,
 * then checks the app status held by AppStatusManager. In normal status it registers for events,
 * creates and starts the lifecycle delegate, and calls the subclass hooks in the order initData,
 * initView, initEventAndData. In kicked-out or force-killed status it relaunches LaunchActivity
 * instead. Later lifecycle callbacks are forwarded to the delegate, and onDestroy undoes both
 * event registrations.
 */
package com.alvero.halloapp.mvp.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.EventBusUtils;
import com.alvero.halloapp.Utils.EventManager;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.mvp.bean.EventMessage;
import com.alvero.halloapp.mvp.manager.AppStatusConstant;
import com.alvero.halloapp.mvp.manager.AppStatusManager;
import com.alvero.halloapp.mvp.ui.LaunchActivity;

import dmax.dialog.SpotsDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: <MVP框架的BaseActivity><br>
 */
public abstract class BaseActivity<P extends MvpPresenter, V extends MvpView> extends com.alvero.halloapp.Activity.BaseActivity implements ActivityMvpDelegateCallback<P, V>, MvpView {
    /**
     * Assigned only on the normal-status path and only after initData has run, so it is not yet
     * set inside initData.
     */
    protected Activity mContext;
    private P mPresenter;

    /**
     * Created only in the normal-status branch of onCreate; onDestroy null-checks it for that
     * reason.
     */
    private ActivityDelegate mActivityDelegate;
    /**
     * Built before the status check, so showLoading and hideLoading have a dialog on every
     * onCreate path.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any init hook, so initView can look up views from the layout that getLayout
        // returns.
        setContentView(getLayout());
        dialog = new SpotsDialog(this, R.style.CustomSpotsDialog);

        // Any status other than the three cases handled below leaves only the layout and dialog
        // set up.
        switch( AppStatusManager.getInstance().getAppStatus()) {
            // normal status
            case AppStatusConstant.STATUS_NORMAL:
                // Must give the same answer here and in onDestroy, or registration and
                // unregistration go out of step.
                if (isRegisteredEventBus()) {
                    EventBusUtils.register(this);
                }
                mActivityDelegate = new ActivityDelegateImp<>(this);
                mActivityDelegate.onCreate();

                // A recreated activity restores from its saved state; a fresh one reads the
                // launching intent's extras instead, which can be null.
                if (savedInstanceState != null) {
                    initData(savedInstanceState);
                } else {
                    initData(getIntent().getExtras());
                }
                mContext = this;
                initView();
                HalloApplication.getIntance().addActivity(this);
                initEventAndData();

                // [Halloapp]register eventBus
                EventManager.register(this);
                break;
            // logged off or status unknown
            case AppStatusConstant.STATUS_KICK_OUT:
            case AppStatusConstant.STATUS_FORCE_KILLED:
                // A kicked-out or force-killed app does not build this screen and goes back
                // through LaunchActivity instead.
                reStartApp();
                break;
        }



    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setPresenter() {

    }

    protected abstract int getLayout();

    protected abstract void initEventAndData();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void showLoading() {
        HalloLogUtils.e("~~~~~showLoading");
        dialog.show();
    }

    @Override
    public void hideLoading() {
        HalloLogUtils.e("~~~~~hideLoading");
        dialog.dismiss();
    }

    @Override
    public void showMsg(String msg) {
        HalloToastUtils.showNormalToast(this, msg);
        ToastUtils.showShort(msg);
    }

    @Override
    public void showData(String data) {
        HalloLogUtils.e("Show data " + data);
    }

    @Override
    public void showFailureMessage(String msg) {
        HalloToastUtils.showNormalToast(this,msg);
    }

    /**
     * Unchecked cast of this activity; a subclass whose type does not implement V fails only where
     * the result is used as a V.
     */
    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityDelegate.onStop();
    }

    /**
     * Subclasses return true to have the EventBusUtils registration in onCreate and its removal in
     * onDestroy.
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * Empty by default; subclasses override it to receive EventMessage posts on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
    }

    /**
     * With sticky set, the last sticky EventMessage already posted is also delivered when
     * registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage message) {
    }

    protected abstract P CreatePresenter();

    /**
     * Caches the subclass's new presenter, so getPresenter returns null until this has been
     * called.
     */
    @Override
    public P createPresenter() {
        mPresenter = CreatePresenter();
        return mPresenter;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityDelegate != null)
            mActivityDelegate.onDestroy();
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }

        EventManager.unregister(this);
    }

    // [Halloapp] Restart app when lifecycle changed
    @Override
    public void reStartApp() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // NEW_TASK together with CLEAR_TASK wipes the current task, leaving LaunchActivity as its
        // only activity, and finish ends this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
