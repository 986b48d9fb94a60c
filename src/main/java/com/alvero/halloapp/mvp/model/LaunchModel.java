/*
 * Runs the launch-time sign-in sequence and reports the result to a LaunchContract.onGetData
 * listener. getData checks the cached device and user tokens: when both pass it connects to
 * RongCloud with the cached IM token, otherwise it runs device OAuth, which stores fresh tokens
 * and rebuilds the local User. On the first run, a successful RongCloud connection also schedules
 * a one-off greeting from the customer-service account, polled once a second until AppInfo
 * supplies that account id. The listener must be set before getData, because every callback calls
 * it directly.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Utils.DeviceUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.LaunchContract;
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

public class LaunchModel {

    /**
     * Receives sendMsg progress text, onSuccess(null) and onFail(msg); it is dereferenced in async
     * callbacks, so it must be set before any request starts.
     */
    private LaunchContract.onGetData listener;

    public void setListener(LaunchContract.onGetData listener) {
        this.listener = listener;
    }

    /**
     * Picks a path from two cached checks. For example, if the device token passes but the user
     * token fails, it fetches app info and then runs deviceOAuth; if the device token fails, it
     * goes straight to deviceOAuth without fetching app info here.
     */
    public void getData(Context context) {
        if (AppManager.checkDeviceToken()) {
            // device oauth 过了，
            AppInfo.fetchAppInfo();
            if (AppManager.checkUserToken()) {
                // 都过了，直接连融云登录
                loginRong();

            } else {
                // 做device oauth
                deviceOAuth(context);
            }

        } else {
            // 做device oauth
            deviceOAuth(context);
        }
        // 声音相关设置
        AppManager.readSound();
    }

    /**
     * Connects with whatever IM token is cached, even an empty one; the emptiness is only logged.
     * Success reports to the listener, and a rejected token restarts the launch flow.
     */
    private void loginRong() {

        String rongToken = AppManager.ReadRongTokenFromCache();
        HalloLogUtils.e("rongToken empty=" + TextUtils.isEmpty(rongToken));
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误。可以从下面两点检查 1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token 2.
             * token 对应的 appKey 和工程里设置的 appKey 是否一致
             */
            @Override
            public void onTokenIncorrect() {
                // 清空缓存后重新走一遍流程（再次请求 device auth 再连接融云）
                SPUtils.getInstance(AppManager.TAG).clear();
                // Uses the application instance because this callback has no Activity context of
                // its own.
                getData(HalloApplication.getIntance());
            }

            /**
             * 连接融云成功
             *
             * @param userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userid) {
                HalloLogUtils.e("RongCloud Connect Success " + userid);
                // The greeting is only scheduled while the first-run flag is set;
                // delayInsertIncomingMessage clears it once the message is inserted.
                if (AppManager.isFirstRun()) {
                    delayInsertIncomingMessage();
                }

                // Launch success carries no payload; the listener only learns that the IM
                // connection is up.
                listener.onSuccess(null);
            }

            /**
             * 连接融云失败 错误码，可到官网 查看错误码对应的注释
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Only logs and shows the error text; the listener is not called on this path.
                HalloLogUtils.e("RongCloud Error Code " + errorCode.getValue() + " " + errorCode.getMessage());
                HalloToastUtils.showNormalToast(HalloApplication.getIntance(), errorCode.getMessage());
            }
        });


    }

    private void getUserInfo(final Context context) {
        try {
            Map<String, Object> parmMap = new HashMap<>();

            RetrofitFactory.getInstance()
                    .getUserInfo(parmMap)
                    .compose(RxSchedulers.<UserInfo>compose())
                    .subscribe(new BaseObserver<UserInfo>(context) {
                        @Override
                        protected void onHandleSuccess(UserInfo body) {
                            User user = User.buildWithBean(body);
                            user.update();
                            AppManager.updateCurrentUser(user);
                            String rongToken = AppManager.ReadRongTokenFromCache();
                            HalloLogUtils.e("rongToken empty=" + TextUtils.isEmpty(rongToken));
                            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

                                @Override
                                public void onTokenIncorrect() {
                                    HalloLogUtils.e("RongCloud Token Incorrect");
                                }

                                /**
                                 * 连接融云成功
                                 * @param userid 当前 token 对应的用户 id
                                 */
                                @Override
                                public void onSuccess(String userid) {
                                    HalloLogUtils.e("RongCloud Connect Success " + userid);
                                    if (AppManager.isFirstRun()) {
                                        delayInsertIncomingMessage();
                                    }

                                    listener.onSuccess(null);

                                }

                                /**
                                 * 连接融云失败 错误码，可到官网 查看错误码对应的注释
                                 */
                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    HalloLogUtils.e("RongCloud Error Code " + errorCode.getValue() + " " + errorCode.getMessage());
                                }
                            });


                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            super.onHandleError(code, msg);
                            if (code == 10001) {
                                deviceOAuth(context);
                            }

                            listener.onFail(msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every 1000 ms, checks AppInfo.customerServiceUserId. Once it is non-empty, inserts a local
     * incoming text message (the auto-reply) from that account into its private conversation.
     * Otherwise it reposts itself. For example, if the id arrives 2.5 s after the first post, the
     * ticks at 1 s and 2 s repost and the tick at 3 s inserts.
     */
    private void delayInsertIncomingMessage() {
        // A Handler built this way attaches to the calling thread's Looper, so this must be called
        // on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AppInfo.customerServiceUserId)) {

                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                            AppInfo.customerServiceUserId,
                            AppInfo.customerServiceUserId,
                            new Message.ReceivedStatus(0),
                            new TextMessage(AppInfo.customerServiceAutoReply), null);
                    // Clearing the flag only after the insert means a later successful connection
                    // does not greet again.
                    AppManager.setIsFirstRun(false);
                } else {
                    delayInsertIncomingMessage();
                }
            }
        }, 1000);


    }

    /**
     * Posts the device description from DeviceUtils and, on success, caches the device, user and
     * IM tokens and replaces the local User with the one returned.
     */
    private void deviceOAuth(final Context context) {
        // Progress text for the launch screen before the request starts.
        listener.sendMsg("deviceOAuth...");
        Map<String, Object> mainMap = DeviceUtils.getDeviceInfo(context);

        RetrofitFactory
                .getInstance()
                .deviceOAuth(mainMap)
                .compose(RxSchedulers.<DeviceOAuth>compose())
                .subscribe(new BaseObserver<DeviceOAuth>(context) {
                    @Override
                    protected void onHandleSuccess(DeviceOAuth body) {

                        LogUtils.e("device oauth success user" + body.getUser());

                        // 处理key到缓存
                        AppManager.writeDeviceTokenToCache(body.getDevice_token(), body.getExpired_time());
                        // The user hash id is stored with the user token, and below it becomes
                        // both userId and rongcloudId.
                        AppManager.writeUserTokenToCache(body.getUser().getUser_token(), body.getUser().getExpired_time(), body.getUser().getUser_hash_id());
                        AppManager.writeRongTokenToCache(body.getUser().getIm_user_token());

                        HalloLogUtils.e("rongtoken empty = " + TextUtils.isEmpty(AppManager.ReadRongTokenFromCache()));
                        // 用返回的用户数据构建当前用户
                        DeviceOAuth.UserBean u = body.getUser();
                        // Deletes every stored User row first, so the user built below is the only
                        // one left.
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

                        // 客服ID为空时重新获取应用信息
                        if (TextUtils.isEmpty(AppInfo.customerServiceUserId)) {
                            AppInfo.fetchAppInfo();
                        }
                        // This path reports success without calling RongIM.connect; only the
                        // both-tokens-valid branch of getData connects.
                        listener.onSuccess(null);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {

                        // Unlike the other handlers, super.onHandleError is not called here, so
                        // only the listener sees the failure.
                        listener.onFail(msg);
                    }
                });
    }


}
