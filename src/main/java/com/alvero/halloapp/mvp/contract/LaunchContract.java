/*
 * Contract for app start-up. initApp starts the work, and onGetData returns a DeviceOAuth result
 * or an error message. onGetData relays interim text through sendMsg, which matches the view's
 * setTips, and the view's onSuccess marks the end.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;

public interface LaunchContract {
    interface onGetData{
        void onSuccess(DeviceOAuth result);
        void onFail(String msg);
        void sendMsg(String msg);
    }

    interface View extends MvpView{
        void setTips(String tips);
        void onSuccess();
    }

    interface Presenter extends MvpPresenter<View>{
        void initApp();
    }
}
