/*
 * Contract for the login screen with three entry paths: play now, Facebook and Google. The
 * presenter starts each path, and the getData callbacks report its outcome, loading show and hide,
 * and failures. The view mirrors the three outcomes and exposes a User and an external-account
 * map.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

import java.util.Map;

public interface LoginContract {
    interface getData {
        void onPlayNow();
        /**
         * firstSocialLoginExp is a boxed Integer and may be null, so check it before unboxing.
         */
        void onConnectFaceBook(Integer firstSocialLoginExp);
        void onConnectGoogle();
        void onFail(String msg);
        void showloading();
        void hideloading();
    }

    interface View extends MvpView {
        void onPlayNow();
        void onConnectFacebook(Integer firstSocialLoginExp);
        void onConnectGoogle();
        Map<String, Object> getExtAccountInfoMap();
        User getUserInfo();
    }

    interface Presenter extends MvpPresenter<View> {
        void init();
        void playNow();
        void connectFaceBook();
        void connectGoogle();
    }
}
