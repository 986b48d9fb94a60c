/*
 * Runs the launch-screen start-up. initApp caches the view, registers this presenter as the
 * listener and asks LaunchModel for data. The model then reports back through onSuccess, onFail
 * and sendMsg.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;
import com.alvero.halloapp.mvp.contract.LaunchContract;
import com.alvero.halloapp.mvp.model.LaunchModel;

/**
 * 启动页
 */
public class LaunchPresenter extends BasePresenter<LaunchContract.View>
        implements LaunchContract.Presenter, LaunchContract.onGetData {

    private LaunchContract.View view;
    private LaunchModel model = new LaunchModel();

    @Override
    public void initApp() {
        view = getMvpView();
        model.setListener(this);
        model.getData(view.getContext());
    }

    @Override
    public void onSuccess(DeviceOAuth deviceOAuth) {
        // The DeviceOAuth result is not passed on; the view learns only that start-up succeeded.
        view.onSuccess();
    }

    @Override
    public void onFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void sendMsg(String msg) {
        // Progress text from the model is shown on the view as a tip.
        view.setTips(msg);
    }
}
