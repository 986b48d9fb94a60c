/*
 * Contract for the profile tab. The presenter fetches user info by id and starts two login flows,
 * exLogin and LoginGoogle. onGetData reports success or failure for the fetch and for each flow.
 * The view receives the UserInfo and login outcomes and supplies a map through getExMap.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.UserInfo;

import java.util.Map;

public interface MeFragmentContract {

    interface Presenter extends MvpPresenter<MeFragmentContract.View> {
        void getUserInfo(String userId);
        void exLogin();
        void LoginGoogle();
    }

    interface View extends MvpView {
        void updateViewsWithUserInfo(UserInfo result);
        /**
         * firstSocialLoginExp is a boxed Integer and may be null, so check it before unboxing.
         */
        void onLoginSuccess(Integer firstSocialLoginExp);
        void onLoginGoogleSuccess();

        Map<String, Object> getExMap();


    }

    public interface onGetData {
        void onGoogleSuccess();
        void onGoogleFail(String msg);
        /**
         * Takes the same nullable Integer as the view's onLoginSuccess, so it can be passed
         * through unchanged.
         */
        void onLoginSuccess(Integer firstSocialLoginExp);
        void onSuccess(UserInfo userInfo);
        void onFail(String msg);
    }
}
