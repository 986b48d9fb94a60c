/*
 * Relays the view's login choices (Facebook, Google or play-now) to LoginModel and sends the
 * model's results back to the view. init caches the view and sets this presenter as the model's
 * listener, so it must run first. Both social logins send the external-account map that the view
 * builds.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.contract.LoginContract;
import com.alvero.halloapp.mvp.model.LoginModel;

public class LoginPresenter extends BasePresenter<LoginContract.View>
        implements LoginContract.Presenter, LoginContract.getData {
    private LoginContract.View view;
    private LoginModel model = new LoginModel();

    @Override
    public void init() {
        view = getMvpView();
        model.setListener(this);
    }

    @Override
    public void connectFaceBook() {
        // The view supplies the account details; the outcome returns through onConnectFaceBook or
        // onFail.
        model.connectFaceBook(view.getExtAccountInfoMap());
    }

    @Override
    public void playNow() {
        model.playNow();
    }

    @Override
    public void connectGoogle() {
        model.connectGoogle(view.getExtAccountInfoMap());
    }

    @Override
    public void onPlayNow() {
        view.onPlayNow();
    }

    @Override
    public void onConnectFaceBook(Integer firstSocialLoginExp) {
        // The value from the model is passed to the view unchanged.
        view.onConnectFacebook(firstSocialLoginExp);
    }

    @Override
    public void onFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onConnectGoogle() {
        view.onConnectGoogle();
    }

    @Override
    public void hideloading() {

    }

    @Override
    public void showloading() {

    }
}
