/*
 * Loads a user's profile for the personal-centre screen and handles Facebook and Google login from
 * it, passing each model result to the view. getUserInfo caches the view and registers this
 * presenter as the listener. exLogin and LoginGoogle therefore need it to have run first.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.MeFragmentContract;
import com.alvero.halloapp.mvp.model.UserPageFragmentModel;

/**
 * 个人中心
 */
public class UserPageFragmentPresenter extends BasePresenter<MeFragmentContract.View>
        implements MeFragmentContract.Presenter, MeFragmentContract.onGetData {
    private MeFragmentContract.View view;
    private UserPageFragmentModel model = new UserPageFragmentModel();

    @Override
    public void onSuccess(UserInfo userInfo) {
        // Only the profile result checks isAttach; the other callbacks call the cached view
        // directly.
        if (isAttach()) {
            view.updateViewsWithUserInfo(userInfo);
        }
    }

    @Override
    public void onFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onLoginSuccess(Integer firstSocialLoginExp) {
        view.onLoginSuccess(firstSocialLoginExp);
    }

    @Override
    public void onGoogleSuccess() {
        view.onLoginGoogleSuccess();
    }

    @Override
    public void onGoogleFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void getUserInfo(String id) {
        view = getMvpView();
        model.setListener(this);
        model.getData(view.getContext(), id);
    }

    @Override
    public void exLogin() {
        // The view builds the external-account map; a successful Facebook login returns through
        // onLoginSuccess.
        model.facebookLogin(view.getExMap());
    }

    @Override
    public void LoginGoogle() {
        model.googleLogin(view.getExMap());
    }
}
