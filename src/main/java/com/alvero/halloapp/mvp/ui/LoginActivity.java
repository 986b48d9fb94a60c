/*
 * Login screen with three entry paths: guest play with a cached RongCloud token, Facebook login,
 * and Google sign-in. The two social paths write profile fields into extAccountInfoMap and then
 * call the presenter's connectFaceBook or connectGoogle. The presenter can read that map back
 * through getExtAccountInfoMap. The contract callbacks onConnectFacebook and onConnectGoogle, like
 * the guest button, connect RongCloud IM with the cached token and open HomeActivity. Activity
 * results are routed by request code, either to Google sign-in handling or to the Facebook
 * callback manager. On a first run, a welcome message from the customer-service account is
 * inserted into the local chat once that account's ID is available.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.Dialog.ContennetFaceBookTapDialog;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.contract.LoginContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.presenter.LoginPresenter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity<LoginPresenter, LoginContract.View> implements LoginContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Button btn_withNow;
    private RelativeLayout btn_withFacebook;
    private RelativeLayout btn_google;
    private ImageView iv_logo;

    /**
     * Holds the external-account fields of the most recent Facebook or Google login. The same map
     * is reused, so each login overwrites every ext_* key it sets, and it is exposed to the
     * presenter through getExtAccountInfoMap.
     */
    private Map<String, Object> extAccountInfoMap = new HashMap<>();
    /**
     * Created in initData and used twice: registerCallback attaches the Facebook callback to it,
     * and onActivityResult forwards every non-Google result to it. That forwarding is how the
     * Facebook login result actually arrives.
     */
    private CallbackManager facebookCallbackManager;
    private LoginPresenter loginPresenter;
    //以下是Google登录所需要使用到的变量
    private String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com ";
    /**
     * Built in initGoogle and needed by the Google button to create the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that marks the Google sign-in result in onActivityResult; any other code is
     * treated as a Facebook result.
     */
    private static int RC_SIGN_IN = 10001;  //google登录时的requestCode

    private ContennetFaceBookTapDialog contennetFaceBookTapDialog;

    /**
     * Window features must be requested before a content view is installed, so both window changes
     * run ahead of super.onCreate.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initEventAndData() {

    }

    /**
     * The callback manager is created here so that it already exists when beginFacebookLogin
     * registers with it and when onActivityResult forwards to it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loginPresenter = getPresenter();
        loginPresenter.init();
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void initView() {
        btn_withNow = (Button) findViewById(R.id.btn_withNow);
        btn_withFacebook = (RelativeLayout) findViewById(R.id.btn_withFacebook);
        iv_logo = findViewById(R.id.iv_logo);
        btn_google = (RelativeLayout) findViewById(R.id.sign_in_button);
        // Guest path: it needs no presenter call and relies only on a RongCloud token already
        // cached by AppManager. HomeActivity opens only after the connection succeeds, and a
        // failure shows a network error and stays on this screen.
        btn_withNow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String rongToken = AppManager.ReadRongTokenFromCache();
                // Logs only whether a token is present, not its value.
                HalloLogUtils.e("rongToken loaded: " + !TextUtils.isEmpty(rongToken));
                RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                    //token过期或者不正确。
                    //如果设置了token有效期并且token过期，请重新请求Token。
                    //如果token正确，就不会执行到这个回调。
                    public void onTokenIncorrect() {
                        HalloLogUtils.e("RongCloud Token Incorrect");
                        HalloToastUtils.showNormalToast(LoginActivity.this, R.string.network_error);
                    }

                    //连接融云成功
                    @Override
                    public void onSuccess(String s) {
                        HalloLogUtils.e("RongCloud Connect Success " + s);

                        //游客登录时，如果是首次登录，给自己聊天窗口添加一条欢迎消息
                        if (AppManager.isFirstRun()) {
                            delayInsertIncomingMessage();
                        }

                        //登录成功之后，自动跳转到HomeActivity主界面
                        ActivitySkipUtil.skipAnotherActivityFadeIn(LoginActivity.this, HomeActivity.class);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        HalloLogUtils.e("RongCloud Error Code " + e.getValue() + " " + e.getMessage());
                        HalloToastUtils.showNormalToast(LoginActivity.this, R.string.network_error);
                    }
                });

            }
        });

        btn_withFacebook.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //统计点击Facebook登录按钮的行为
                FacebookStat.logConnectFaceBook();
                //开始进行Facebook登录
                beginFacebookLogin();
            }
        });

        // Loads the bundled logo drawable through Glide instead of setting it directly.
        GlideApp.with(this).load(R.drawable.logo).into(iv_logo);

        //初次启动时统计一次登录页行为信息
        if (AppManager.isFirstRun()) {
            //首装登录
            FirebaseStat.logFirstTimeEvent("first_login_activity", null);
        }

        //初始化google登录
        initGoogle();
    }

    //初始化google登录
    private void initGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId();
        // The DEFAULT_SIGN_IN options plus requestEmail and requestId, so the account returned
        // later carries an ID, an email address and a display name.
        GoogleSignInOptions gso = builder.build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // and failures go to onConnectionFailed below.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        btn_google.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Loading is shown before the sign-in screen opens; onActivityResult hides it on
                // failure, and onConnectGoogle hides it on success.
                showLoading();
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected LoginPresenter CreatePresenter() {
        return new LoginPresenter();
    }

    /**
     * The presenter reads the external account fields gathered by the Facebook or Google path from
     * this map.
     */
    @Override
    public Map<String, Object> getExtAccountInfoMap() {
        return extAccountInfoMap;
    }

    @Override
    public User getUserInfo() {
        return AppManager.getCurrentUser();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Contract callback for the guest flow: clears the loading indicator and moves to HomeActivity
     * without touching RongCloud.
     */
    @Override
    public void onPlayNow() {
        hideLoading();
        //游客登录之后，跳转到HomeActivity主界面
        ActivitySkipUtil.skipAnotherActivityFadeIn(LoginActivity.this, HomeActivity.class);
    }

    /**
     * firstSocialLoginExp is not read here.
     */
    @Override
    public void onConnectFacebook(Integer firstSocialLoginExp) {
        hideLoading();

        //facebook登录之后，连接融云
        String rongToken = AppManager.ReadRongTokenFromCache();
        HalloLogUtils.e("rongToken loaded: " + !TextUtils.isEmpty(rongToken));
        // Unlike the guest button, HomeActivity is opened right after this connect call without
        // waiting for its result. The connection callbacks only log, and on success they may start
        // the first-run welcome message.
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

            @Override
            //token过期或者不正确。
            //如果设置了token有效期并且token过期，请重新请求Token。
            //如果token正确，就不会执行到这个回调。
            public void onTokenIncorrect() {
                HalloLogUtils.e("RongCloud Token Incorrect");
            }

            @Override
            //连接融云成功
            public void onSuccess(String userid) {
                HalloLogUtils.e("RongCloud Connect Success " + userid);
                //如果是首次登录，给自己聊天窗口添加一条欢迎消息
                if (AppManager.isFirstRun()) {
                    delayInsertIncomingMessage();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                HalloLogUtils.e("RongCloud Error Code " + e.getValue() + " " + e.getMessage());
            }
        });

        //登录成功后，跳转到HomeActivity主界面
        ActivitySkipUtil.skipAnotherActivityFadeIn(LoginActivity.this, HomeActivity.class);
    }

    @Override
    public void onConnectGoogle() {
        hideLoading();

        //google登录之后，连接融云
        String rongToken = AppManager.ReadRongTokenFromCache();
        HalloLogUtils.e("rongToken loaded: " + !TextUtils.isEmpty(rongToken));
        // Same flow as onConnectFacebook: the connection is started, and HomeActivity opens
        // immediately whatever the outcome.
        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

            @Override
            //token过期或者不正确。
            //如果设置了token有效期并且token过期，请重新请求Token。
            //如果token正确，就不会执行到这个回调。
            public void onTokenIncorrect() {
                HalloLogUtils.e("RongCloud Token Incorrect");
            }

            @Override
            //连接融云成功
            public void onSuccess(String userid) {
                HalloLogUtils.e("RongCloud Connect Success " + userid);
                //如果是首次登录，给自己聊天窗口添加一条欢迎消息
                if (AppManager.isFirstRun()) {
                    delayInsertIncomingMessage();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                HalloLogUtils.e("RongCloud Error Code " + e.getValue() + " " + e.getMessage());
            }
        });

        //登录成功后，跳转到HomeActivity主界面
        ActivitySkipUtil.skipAnotherActivityFadeIn(LoginActivity.this, HomeActivity.class);
    }

    /**
     * Either starts a fresh Facebook login or, when a valid token already exists, skips straight
     * to fetching the profile.
     */
    private void beginFacebookLogin() {
        FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A null result only happens on the direct call below for an already-valid token,
                // so it tells the two entries apart for logging.
                if (loginResult == null) {
                    HalloLogUtils.e("Facebook has logged in");
                } else {
                    HalloLogUtils.e("Facebook login success");
                }

                //登录成功后获取一些基本的用户信息
                fetchFacebookUserInfo();
            }

            @Override
            public void onCancel() {
                HalloLogUtils.e("Facebook login cancel");
                HalloToastUtils.showNormalToast(getContext(), R.string.signin_cancelled);
            }

            @Override
            public void onError(FacebookException e) {
                HalloLogUtils.e("Facebook login cancel " + e.toString());
                HalloToastUtils.showNormalToast(getContext(), getString(R.string.signin_failed) + e.getLocalizedMessage());
            }
        };

        // A null or expired token both force a new login. Otherwise the existing token is reused.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            //Facebook帐户未关联或者访问凭证过期时
            LoginManager.getInstance().logInWithReadPermissions(mContext, new ArrayList<String>());
            // Logs in with an empty permission list, so only the default public profile is
            // requested. The callback is registered afterwards, which still works because the
            // result comes back later through onActivityResult and facebookCallbackManager.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);
        } else {
            //Facebook帐户已关联时，触发onSuccess事件
            facebookCallback.onSuccess(null);
        }
    }

    /**
     * Requests the current user's profile from the Graph API and, once it arrives, fills the map
     * and starts the presenter's Facebook connection.
     */
    private void fetchFacebookUserInfo() {
        showLoading();
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Any missing field or null object throws into the catch below, which only
                        // prints the stack trace, so connectFaceBook is not called in that case.
                        try {
                            HalloLogUtils.e("facebook user info" + '\n' + object.toString());
                            String id = object.getString("id");
                            String name = object.getString("name");
                            // The avatar URL is nested as picture.data.url in the response. The
                            // picture.width(500).height(500) field request below asks for a
                            // 500×500 image.
                            JSONObject pictureObj = object.getJSONObject("picture");
                            JSONObject dataObj = pictureObj.getJSONObject("data");
                            String pictureUrl = dataObj.getString("url");

                            // Facebook provides no email or gender here, so ext_email is an empty
                            // string and ext_gender is 0. ext_user_token carries the Facebook
                            // access token.
                            extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Facebook);
                            extAccountInfoMap.put("ext_uuid", id);
                            extAccountInfoMap.put("ext_email", "");
                            extAccountInfoMap.put("ext_nickname", name);
                            extAccountInfoMap.put("ext_gender", 0);
                            extAccountInfoMap.put("ext_avatar_url", pictureUrl); //使用Facebook返回的头像作为初始头像
                            extAccountInfoMap.put("ext_user_token", AccessToken.getCurrentAccessToken().getToken());

                            loginPresenter.connectFaceBook();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture.width(500).height(500)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Request code 10001 (RC_SIGN_IN) is handled as Google sign-in. Every other code is passed to
     * facebookCallbackManager, which then calls the FacebookCallback registered in
     * beginFacebookLogin.
     */
    @Override   //接收google登录和facebook登录请求的回调
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果是Google登录操作请求的回调的话，就执行此回调
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            HalloLogUtils.e("SignInResult:" + result.isSuccess());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                // Fills the same keys as the Facebook path, so the presenter can treat both
                // account types alike, with ext_type telling them apart.
                extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Google);
                extAccountInfoMap.put("ext_uuid", acct.getId());
                extAccountInfoMap.put("ext_email", acct.getEmail());
                extAccountInfoMap.put("ext_nickname", acct.getDisplayName());
                extAccountInfoMap.put("ext_gender", 0);
                // If the Google account has no photo, a fixed default image URL is stored. The map
                // holds Objects, so the Uri and the String fallback can share the key.
                extAccountInfoMap.put("ext_avatar_url", acct.getPhotoUrl() != null ? acct.getPhotoUrl() : "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1529396619&di=89a0f45f7f91b304d69b37181f4a5b78&imgtype=jpg&er=1&src=http%3A%2F%2Fimg0.tech2ipo.com%2Fupload%2Fimg%2Farticle%2F2015%2F09%2F1441160009412.png");
                // For Google the account ID serves as both ext_uuid and ext_user_token.
                extAccountInfoMap.put("ext_user_token", acct.getId());

                loginPresenter.connectGoogle();
            } else {
                HalloLogUtils.e("Google登陆没有成功：" + result.getStatus());
                // Closes the loading indicator opened by the Google button, since no presenter
                // callback will follow a failed sign-in.
                hideLoading();
            }
        } else {
            //不是Google登录请求的回调时，交给Facebook登录处理
            if (facebookCallbackManager != null) {
                //facebook登录请求的回调
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * These GoogleApiClient callbacks only log; sign-in itself is driven by the intent and
     * onActivityResult.
     */
    @Override   //google登录连接成功回调
    public void onConnected(@Nullable Bundle bundle) {
        HalloLogUtils.e("google登录-->onConnected,bundle==" + bundle);
    }

    @Override   //google登录连接中断回调
    public void onConnectionSuspended(int i) {
        HalloLogUtils.e("google登录-->onConnectionSuspended,i==" + i);
    }

    @Override   //google登录连接失败回调
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        HalloLogUtils.e("google登录-->onConnectionFailed,connectionResult==" + connectionResult);
    }

    /**
     * Waits one second, then inserts the welcome message if the customer-service ID is set, and
     * otherwise calls itself to try again one second later. For example, an ID that arrives 2.5 s
     * after the first call is missed at 1 s and 2 s and used at 3 s.
     */
    private void delayInsertIncomingMessage() {
        //客服ID未就绪时，每隔一秒重试一次
        HalloLogUtils.e("delayInsertIncomingMessage");
        // A Handler created this way posts to the looper of the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AppInfo.customerServiceUserId)) {
                    HalloLogUtils.e("first login");
                    //将欢迎消息设置为AppInfo.customerServiceAutoReply字段
                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, AppInfo.customerServiceUserId, AppInfo.customerServiceUserId, new Message.ReceivedStatus(0), new TextMessage(AppInfo.customerServiceAutoReply), null);
                    // The first-run flag is cleared only after the message is inserted, so until
                    // then isFirstRun stays true.
                    AppManager.setIsFirstRun(false);

                } else {
                    delayInsertIncomingMessage();
                }
            }
        }, 1000);
    }
}
