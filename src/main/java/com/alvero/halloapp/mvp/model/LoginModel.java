/*
 * Handles the login screen: two social sign-ins and a "play now" path that ensures a user token,
 * loads the current user, starts the RongCloud connection and reports back through a
 * LoginContract.getData listener. connectFaceBook and connectGoogle post the caller's map to
 * exLogin, make the returned user current, cache its user and IM tokens, and log a "login"
 * analytics event. playNow goes straight to getUserInfoAndLoginToRC when the user token passes;
 * otherwise it runs deviceOAuth, whose success stores new tokens and a fresh User and then calls
 * getUserInfoAndLoginToRC. That method brackets its request with showloading and hideloading.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Utils.DeviceUtils;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;
import com.alvero.halloapp.mvp.bean.result.ExaUser;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.LoginContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class LoginModel {

    /**
     * Called from async callbacks without checks, so setListener must run before any public method
     * here.
     */
    private LoginContract.getData listener;

    public void setListener(LoginContract.getData listener) {
        this.listener = listener;
    }

    /**
     * Sends the caller-built map to exLogin. On success the returned user becomes current, and its
     * token and expiry are cached under user.userId. The IM token is cached, an analytics event
     * tagged "1" is logged, and getFirst_social_login_exp is passed to the listener.
     */
    public void connectFaceBook(Map<String, Object> map) {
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
                        // The user is built and made current first, because the token write below
                        // takes its userId.
                        AppManager.updateCurrentUser(user);
                        AppManager.writeUserTokenToCache(token, expired_time, user.userId);
                        AppManager.writeRongTokenToCache(im_user_token);
                        Bundle bundle = new Bundle();
                        // The tag separates this sign-in from connectGoogle, which logs the same
                        // event with "2".
                        bundle.putString("sign_up_method", "1");
                        FirebaseStat.logEvent("login", bundle);

                        listener.onConnectFaceBook(body.getFirst_social_login_exp());
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        // The base observer handles the error first; the listener then receives
                        // only the message text.
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }
                });
    }

    /**
     * Same flow as connectFaceBook, with the analytics tag "2" and onConnectGoogle, which carries
     * no payload.
     */
    public void connectGoogle(Map<String, Object> map) {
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
                        bundle.putString("sign_up_method", "2");
                        FirebaseStat.logEvent("login", bundle);
                        listener.onConnectGoogle();
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }
                });
    }

    /**
     * onPlayNow fires once, when user info arrives. Without a valid token, device OAuth runs
     * first.
     */
    public void playNow() {
        // Only the user token is checked here; the device token is not consulted, unlike
        // LaunchModel.getData.
        if (AppManager.checkUserToken()) {
            // 都过了，直接连融云登录
            getUserInfoAndLoginToRC();


        } else {
            // 做device oauth
            deviceOAuth(HalloApplication.getIntance());
        }
    }

    /**
     * Sends an empty parameter map, the same request UserPageFragmentModel sends for the current
     * user. It stores and activates the returned user, starts the RongCloud connection, and then
     * signals the listener.
     */
    private void getUserInfoAndLoginToRC() {
        listener.showloading();
        try {
            Map<String, Object> parmMap = new HashMap<>();

            RetrofitFactory.getInstance()
                    .getUserInfo(parmMap)
                    .compose(RxSchedulers.<UserInfo>compose())
                    .subscribe(new BaseObserver<UserInfo>(HalloApplication.getIntance()) {
                        @Override
                        protected void onHandleSuccess(UserInfo body) {
                            // The fetched profile replaces the current user, and update() rewrites
                            // its stored copy first.
                            User user = User.buildWithBean(body);
                            user.update();
                            AppManager.updateCurrentUser(user);

                            String rongToken = AppManager.ReadRongTokenFromCache();
                            HalloLogUtils.e("rongToken empty=" + TextUtils.isEmpty(rongToken));
                            // The outcome of this connection never reaches the listener; success
                            // only schedules the first-run greeting, and failures are logged.
                            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

                                @Override
                                public void onTokenIncorrect() {
                                    HalloLogUtils.e("RongCloud Token Incorrect");
                                }

                                /**
                                 * 连接融云成功
                                 *
                                 * @param userid 当前 token 对应的用户 id
                                 */
                                @Override
                                public void onSuccess(String userid) {
                                    HalloLogUtils.e("RongCloud Connect Success " + userid);
                                    if (AppManager.isFirstRun()) {
                                        delayInsertIncomingMessage();
                                    }

                                }

                                /**
                                 * 连接融云失败 错误码，可到官网 查看错误码对应的注释
                                 */
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    HalloLogUtils.e("RongCloud Error Code " + errorCode.getValue() + " " + errorCode.getMessage());
                                }
                            });

                            // These run as soon as connect has been started, so onPlayNow does not
                            // wait for the RongCloud callback.
                            listener.hideloading();
                            listener.onPlayNow();
                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            super.onHandleError(code, msg);
                            // Error 10001 starts device OAuth, whose success calls this method
                            // again. Each further 10001 repeats that cycle; onFail is reported only
                            // for other errors.
                            listener.hideloading();
                            if (code == 10001) {
                                deviceOAuth(HalloApplication.getIntance());
                            } else {
                                listener.onFail(msg);
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers exceptions thrown while building or subscribing to the request, so the
            // loading indicator does not stay up.
            listener.hideloading();
            e.printStackTrace();
        }

    }

    /**
     * Polls once a second until the customer-service id is known, then inserts the auto-reply as
     * an incoming message from that account and clears the first-run flag; while the id stays
     * empty it keeps reposting itself.
     */
    private void delayInsertIncomingMessage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AppInfo.customerServiceUserId)) {
                    HalloLogUtils.e("first login");
                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                            AppInfo.customerServiceUserId,
                            AppInfo.customerServiceUserId,
                            new Message.ReceivedStatus(0),
                            new TextMessage(AppInfo.customerServiceAutoReply), null);
                    AppManager.setIsFirstRun(false);
                } else {
                    delayInsertIncomingMessage();
                }
            }
        }, 1000);


    }

    /**
     * Like LaunchModel's device OAuth (same caching and User rebuild), but it sends no progress
     * text and does not refetch app info. On success it chains into getUserInfoAndLoginToRC, so
     * playNow ends in onPlayNow either way.
     */
    private void deviceOAuth(Context context) {
        Map<String, Object> map = DeviceUtils.getDeviceInfo(context);

        RetrofitFactory
                .getInstance()
                .deviceOAuth(map)
                .compose(RxSchedulers.<DeviceOAuth>compose())
                .subscribe(new BaseObserver<DeviceOAuth>(context) {
                    @Override
                    protected void onHandleSuccess(DeviceOAuth body) {
                        LogUtils.e("device oauth success user" + body.getUser());
                        // 处理key到缓存
                        AppManager.writeDeviceTokenToCache(body.getDevice_token(), body.getExpired_time());
                        AppManager.writeUserTokenToCache(body.getUser().getUser_token(), body.getUser().getExpired_time(), body.getUser().getUser_hash_id());
                        AppManager.writeRongTokenToCache(body.getUser().getIm_user_token());

                        // 用返回的用户数据构建当前用户
                        DeviceOAuth.UserBean u = body.getUser();
                        // Removes all stored User rows before the new user is built, leaving that
                        // user as the only one.
                        SQLite.delete().from(User.class).execute();
                        User user = new User();
                        user.age = u.getAge();
                        user.avatarUrl = u.getAvatar_url();
                        user.fightNumbers = u.getFight_numbers();
                        user.gender = u.getGender();
                        user.nickname = u.getNickname();
                        user.rongcloudId = u.getUser_hash_id();
                        user.userId = u.getUser_hash_id();
                        user.userType = u.getUser_type();
                        user.winNumbers = u.getWin_numbers();
                        AppManager.updateCurrentUser(user);
                        // Chaining here means the user token just cached is used for the profile
                        // request that follows.
                        getUserInfoAndLoginToRC();
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {

                        // Reports failure without calling super.onHandleError, and the loading
                        // indicator is not involved on this path.
                        listener.onFail(msg);
                    }
                });
    }
}
