/*
 * Defines the edit-profile screen contract. The view exposes the form's nickname, gender, age and
 * avatar and receives save, bind and bind-confirm success callbacks. The presenter saves the
 * profile and links a Facebook account. getData is the callback set a data source uses to report
 * results and failures back.
 */
package com.alvero.halloapp.mvp.contract;

import android.content.Context;

import com.facebook.CallbackManager;
import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.BindUser;

public interface EditProfileContract {

    interface Presenter extends MvpPresenter<View> {
        void saveProfile();
        void bindFaceBook();
        public void bindConfirm(BindUser user);
        /**
         * The caller owns the Facebook SDK CallbackManager passed here and must feed its activity
         * results into it for the login to finish.
         */
        void loginFaceBook(CallbackManager callbackManager, Context context);
    }

    interface View extends MvpView {
        String getNickName();

        String getGender();

        String getAge();

        Object getAvatar();

        void onAllSuccess();

        void onBindSuccess();

        void onBondConfirmSuccess();
    }

    interface getData {
        void onSaveProFileSuccess();
        void init();
        void onFail(String message);

        void onBindSuccess();
        /**
         * A failed bind carries a BindUser, the same type bindConfirm accepts, so the result can
         * go straight into a confirmation step.
         */
        void onBindFail(BindUser user);

        void onuBindConfirmSuccess();
    }
}
