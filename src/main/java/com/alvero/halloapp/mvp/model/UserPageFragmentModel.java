/*
 * Loads a user's profile for a profile page and also offers social sign-ins, reporting to a
 * MeFragmentContract.onGetData listener. getData sends user_id only when viewing someone other
 * than the current user, refreshes the IM user cache with the result, and passes the raw UserInfo
 * on. googleLogin and facebookLogin follow the same steps as LoginModel's sign-ins: make the
 * returned user current, cache the user and IM tokens, log a tagged "login" event, and call the
 * listener.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.ExaUser;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.MeFragmentContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class UserPageFragmentModel {

    private MeFragmentContract.onGetData listener;

    public void setListener(MeFragmentContract.onGetData listener) {
        this.listener = listener;
    }

    /**
     * An empty or null userId, or one equal to the current user's id, leaves the map empty. For
     * example, with current id "a1", getData(ctx, "a1") sends no user_id, while getData(ctx, "b2")
     * sends user_id=b2.
     */
    public void getData(Context context, String userId) {
        Map<String, Object> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            if (!userId.equals(AppManager.getCurrentUserId())) {
                paramMap.put("user_id", userId);
            }
        }

        RetrofitFactory.getInstance().getUserInfo(paramMap).compose(RxSchedulers.<UserInfo>compose())
                .subscribe(new BaseObserver<UserInfo>(context) {
            @Override
            protected void onHandleSuccess(UserInfo body) {

                // Refreshes the RongCloud user cache with the fetched profile before the listener
                // sees it, whichever user was requested.
                RongCloudUtils.updateUserCache(User.buildWithBean(body));
                listener.onSuccess(body);
            }

            @Override
            protected void onHandleError(int code, String msg) {
                super.onHandleError(code, msg);
                listener.onFail(msg);
            }
        });
    }

    /**
     * On success the returned user becomes current, the user and IM tokens are cached under its
     * userId, the login event is tagged "2", and onGoogleSuccess is called with no payload.
     */
    public void googleLogin(Map<String, Object> map) {
        RetrofitFactory
                .getInstance()
                .exLogin(map)
                .compose(RxSchedulers.<ExaUser>compose())
                .subscribe(new BaseObserver<ExaUser>(HalloApplication.getIntance()) {
                    @Override
                    protected void onHandleSuccess(ExaUser body) {
                        String token = body.getUser_token();
                        long expired_time = body.getExpired_time();
                        String im_user_token = body.getIm_user_token();
                        // Logs the whole response object, which includes the tokens cached below.
                        HalloLogUtils.e("-------------------" + body);
                        //保存用户信息
                        User user = User.buildWithBean(body);
                        AppManager.updateCurrentUser(user);
                        AppManager.writeUserTokenToCache(token, expired_time, user.userId);
                        AppManager.writeRongTokenToCache(im_user_token);
                        Bundle bundle = new Bundle();
                        bundle.putString("sign_up_method", "2");
                        FirebaseStat.logEvent("login", bundle);
                        listener.onGoogleSuccess();
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }
                });
    }

    /**
     * Same steps as googleLogin, but the event is tagged "1" and getFirst_social_login_exp is
     * passed to onLoginSuccess.
     */
    public void facebookLogin(Map<String, Object> map) {
        RetrofitFactory
                .getInstance()
                .exLogin(map)
                .compose(RxSchedulers.<ExaUser>compose())
                .subscribe(new BaseObserver<ExaUser>(HalloApplication.getIntance()) {
                    @Override
                    protected void onHandleSuccess(ExaUser body) {
                        String token = body.getUser_token();
                        long expired_time = body.getExpired_time();
                        String im_user_token = body.getIm_user_token();
                        //保存用户信息
                        User user = User.buildWithBean(body);
                        AppManager.updateCurrentUser(user);
                        AppManager.writeUserTokenToCache(token, expired_time, user.userId);
                        AppManager.writeRongTokenToCache(im_user_token);
                        Bundle bundle = new Bundle();
                        bundle.putString("sign_up_method", "1");
                        FirebaseStat.logEvent("login", bundle);
                        listener.onLoginSuccess(body.getFirst_social_login_exp());
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }

                });
    }
}
