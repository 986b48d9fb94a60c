/*
 * Shows a user's profile page, reloading user info through the presenter on every resume and
 * filling in avatar, name, age, gender, ID, level and up to four recent games. The action button
 * depends on whose profile it is and the user type. On the current user's own profile with user
 * type 7, it opens a dialog to link a Facebook or Google account. On another user's profile, it
 * opens a private chat flagged as a challenge. Both sign-in paths write into the shared
 * extAccountInfoMap, which the presenter can read through getExMap, before calling exLogin or
 * LoginGoogle. On success the app restarts at LaunchActivity in a cleared task.
 */
package com.alvero.halloapp.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.Dialog.ContennetFaceBookTapDialog;
import com.alvero.halloapp.Dialog.SocialNetworkDailog;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.View.LevelProgressView;
import com.alvero.halloapp.mvp.base.BaseMvpFragment;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.MeFragmentContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.presenter.UserPageFragmentPresenter;
import com.alvero.halloapp.mvp.ui.GameAchievementsActivity;
import com.alvero.halloapp.mvp.ui.LaunchActivity;

import dmax.dialog.SpotsDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the Google client callbacks because the Google sign-in branch registers this fragment
 * as connection listener, failure listener and auto-manage listener when it builds the client.
 */
public class UserPageFragment extends BaseMvpFragment<UserPageFragmentPresenter, MeFragmentContract.View> implements MeFragmentContract.View, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private ContennetFaceBookTapDialog contennetFaceBookTapDialog;
    private Button btn_challenge;
    private ImageView Img_Avater, Img_bg;
    private SpotsDialog dialog;
    private RelativeLayout tap;
    private TextView nickName;
    private TextView age;
    private ImageView gender;
    private TextView TextUserID;
    /**
     * Set to true only when no userId was supplied before initViews ran; it decides whether the
     * level progress bar is shown.
     */
    private boolean isSelf = false;
    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell Google results
     * apart from results that go to the Facebook callback manager.
     */
    private static int RC_SIGN_IN = 10001;
    private TextView view_id;
    private UserPageFragmentPresenter meFragmentPresenter;
    /**
     * Holds the profile's recent games; it is cleared and refilled on each user info update, then
     * rendered by updateGridView.
     */
    private List<UserInfo.RecentGameListBean> games = new ArrayList<>();
    private ImageView img_game1;
    private ImageView img_game2;
    private ImageView img_game3;
    private ImageView img_game4;
    private TextView text_game1;
    private TextView text_game2;
    private TextView text_game3;
    private TextView text_game4;
    private RelativeLayout gameLayout;
    private TextView noGameTip;
    /**
     * Stays null unless setUserId is called; initViews replaces null with the current user's ID,
     * so later code can call equals on it.
     */
    private String userId;
    private TextView levelTextView;
    private LevelProgressView levelProgressView;
    private ImageView levelBackground;
    private View sectionLine1;

    private SocialNetworkDailog socialNetworkDailog;
    /**
     * Created in initViews; onActivityResult forwards every result that is not a Google sign-in to
     * it, so the Facebook login callback can fire.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Null until the Google option is tapped, which is why onStart and onPause check it before
     * use.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Collects the linked account fields under the keys ext_type, ext_uuid, ext_email,
     * ext_nickname, ext_gender, ext_avatar_url and ext_user_token. Each login path overwrites all
     * seven keys before calling the presenter.
     */
    private Map<String, Object> extAccountInfoMap = new HashMap<>();
    private boolean isAttached = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in init because getView() is only non-null once the
        // layout has been inflated. This must run before onResume, which uses the presenter set in
        // initViews.
        initViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = false;
    }

    @Override
    public void showData(String name) {
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_page;
    }

    @Override
    protected UserPageFragmentPresenter CreatePresenter() {
        return new UserPageFragmentPresenter();
    }

    @Override
    protected void init() {
    }

    /**
     * Must be called before the fragment's activity is created; if it is not called, initViews
     * treats the page as the current user's own profile.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume, so returning from chat, achievements or sign-in
        // screens shows fresh data.
        meFragmentPresenter.getUserInfo(userId);
    }

    private void initViews() {
        btn_challenge = getView().findViewById(R.id.btn_challenge);
        Img_Avater = (ImageView) getView().findViewById(R.id.Img_Avatar);
        Img_bg = (ImageView) getView().findViewById(R.id.Img_bg);
        tap = (RelativeLayout) getView().findViewById(R.id.tap);
        nickName = (TextView) getView().findViewById(R.id.nickName);
        age = (TextView) getView().findViewById(R.id.age);
        gender = (ImageView) getView().findViewById(R.id.gender);
        TextUserID = (TextView) getView().findViewById(R.id.Text_User_Id);
        view_id = (TextView) getView().findViewById(R.id.view_id);
        img_game1 = (ImageView) getView().findViewById(R.id.img_game1);
        img_game2 = (ImageView) getView().findViewById(R.id.img_game2);
        img_game3 = (ImageView) getView().findViewById(R.id.img_game3);
        img_game4 = (ImageView) getView().findViewById(R.id.img_game4);
        text_game1 = (TextView) getView().findViewById(R.id.text_game1);
        text_game2 = (TextView) getView().findViewById(R.id.text_game2);
        text_game3 = (TextView) getView().findViewById(R.id.text_game3);
        text_game4 = (TextView) getView().findViewById(R.id.text_game4);
        noGameTip = (TextView) getView().findViewById(R.id.nogame_tip_view);
        gameLayout = (RelativeLayout) getView().findViewById(R.id.games_bg_layout);
        levelBackground = (ImageView) getView().findViewById(R.id.iv_level_bg);
        levelTextView = (TextView) getView().findViewById(R.id.tv_level);
        levelProgressView = (LevelProgressView) getView().findViewById(R.id.pv_level);
        sectionLine1 = getView().findViewById(R.id.view_sectionline1);
        // The progress bar and the section line start hidden. updateViewsWithUserInfo shows them
        // only for the user's own profile when the user type is not 7.
        levelProgressView.setVisibility(View.GONE);
        sectionLine1.setVisibility(View.GONE);
        // A single listener is shared by the level badge, level text and progress bar; each of
        // them opens the level instruction page in a web view, with a localized title.
        View.OnClickListener levelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent simpleWebActivity = new Intent(getActivity(), SimpleWebViewActivity.class);
                simpleWebActivity.putExtra("URL", AppInfo.levelInstruction);
                simpleWebActivity.putExtra("TITLE", getString(R.string.level_instruction));
                startActivity(simpleWebActivity);
            }
        };

        levelProgressView.setOnClickListener(levelClickListener);
        levelBackground.setOnClickListener(levelClickListener);
        levelTextView.setOnClickListener(levelClickListener);



        // Opens the game achievements screen for the displayed user, passing userId as the
        // "userId" extra.
        gameLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                ActivitySkipUtil.skipAnotherActivity(getActivity(), GameAchievementsActivity.class, map);
            }
        });
        // The presenter reference is taken here, so onResume depends on initViews having already
        // run.
        meFragmentPresenter = getPresenter();
        // A null userId at this point means the page shows the signed-in user; the current user ID
        // is filled in so that later comparisons and requests have an ID.
        if (userId == null) {
            isSelf = true;
            userId = AppManager.getCurrentUserId();
        }

        // Created unconditionally, so onActivityResult can forward results even if the Facebook
        // flow was never started.
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void updateViewsWithUserInfo(final UserInfo userInfo) {
        nickName.setText(userInfo.getNickname());
        // The same avatar URL is loaded twice: once into the avatar view, and once center-cropped
        // into the header background, each with its own placeholder.
        GlideApp.with(getContext()).load(userInfo.getAvatar_url()).placeholder(getResources().getDrawable(R.drawable.img_avatar_default)).into(Img_Avater);
        GlideApp.with(getContext()).load(userInfo.getAvatar_url()).placeholder(getResources().getDrawable(R.drawable.edit_bg)).centerCrop().into(Img_bg);
        // An age of 0 is treated as not set, and the age view is hidden instead of showing "0".
        if (userInfo.getAge() != 0) {
            HalloLogUtils.e(userInfo.getAge() + "岁");
            age.setVisibility(View.VISIBLE);
            age.setText(userInfo.getAge() + "");
        } else {
            HalloLogUtils.e(userInfo.getAge() + "-岁");
            age.setVisibility(View.GONE);
        }

        // Gender 1 shows the male icon, 2 shows the female icon, and any other value, including 0,
        // shows the private icon.
        if (userInfo.getGender() == 1) {
            gender.setImageDrawable(getResources().getDrawable(R.drawable.ic_male));
        } else if (userInfo.getGender() == 2) {
            gender.setImageDrawable(getResources().getDrawable(R.drawable.ic_female));
        } else {
            gender.setImageDrawable(getResources().getDrawable(R.drawable.ic_private));
        }
        // A hallo_id of 0 hides the whole ID row; otherwise the numeric ID is shown as text.
        if (userInfo.getHallo_id() != 0) {
            view_id.setVisibility(View.VISIBLE);
            TextUserID.setText(String.valueOf(userInfo.getHallo_id()));
        } else {
            view_id.setVisibility(View.GONE);
        }
        // For user type 7 the level badge and text are hidden. Otherwise the level is shown as
        // "Lv." plus the number, so level 5 reads "Lv.5". The progress bar is shown only on the
        // user's own profile.
        if (userInfo.getUser_type() == 7) {
            levelBackground.setVisibility(View.GONE);
            levelTextView.setVisibility(View.GONE);
        } else {
            levelTextView.setText("Lv." + userInfo.getLevel());
            levelBackground.setVisibility(View.VISIBLE);
            levelTextView.setVisibility(View.VISIBLE);
            if (isSelf) {
                levelProgressView.setVisibility(View.VISIBLE);
                sectionLine1.setVisibility(View.VISIBLE);
                levelProgressView.updateWithExp(userInfo.getExp());
            }
        }

        // The button is hidden by default and made visible only in the two branches below. On the
        // user's own profile with a type other than 7, it stays hidden.
        btn_challenge.setVisibility(View.GONE);

        HalloLogUtils.e(userId + "," + AppManager.getCurrentUserId());
        // Compares against the signed-in user's ID rather than using isSelf, so a profile opened
        // with the user's own explicit ID also counts as their own.
        if (userId.equals(AppManager.getCurrentUserId())) {
            if (userInfo.getUser_type() == 7) {
                btn_challenge.setText(R.string.connect_a_Social);
                btn_challenge.setVisibility(View.VISIBLE);
                btn_challenge.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // A new dialog is built on every tap. The first listener starts the
                        // Facebook flow and the second starts the Google flow.
                        socialNetworkDailog = new SocialNetworkDailog(getActivity(),
                                new OnMultiClickListener() {
                                    @Override
                                    public void onMultiClick(View v) {
                                        beginFacebookLogin();
                                    }
                                }, new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View v) {
                                // Outside production URL mode, the real Google sign-in is skipped
                                // and fixed debug account data is sent instead.
                                if (!DevController.isUrlProductionMode()) {
                                    debugGoogleLogin();
                                    return;
                                }
                                try {
                                    showLoading();
                                    // Requests the account's email and ID, which
                                    // releaseGoogleLogin later reads from the sign-in account.
                                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                            .requestEmail().requestId().build();
                                    // enableAutoManage ties the client to the host activity's
                                    // lifecycle; onPause calls stopAutoManage on the same activity
                                    // before disconnecting.
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addConnectionCallbacks(UserPageFragment.this)
                                            .addOnConnectionFailedListener(UserPageFragment.this)
                                            .enableAutoManage(getActivity(), UserPageFragment.this)
                                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                                    // The loading dialog stays up until onActivityResult receives
                                    // this request code and either succeeds or hides it.
                                    startActivityForResult(signInIntent, RC_SIGN_IN);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    reStartApp();
                                }
                            }
                        });
                        socialNetworkDailog.show();
                    }
                });
            }
        } else {
            btn_challenge.setText(R.string.challenge);
            btn_challenge.setVisibility(View.VISIBLE);
            btn_challenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("challenge", true);
                    // Starts a private RongIM conversation with the displayed user, passing the
                    // nickname as the title and a bundle in which "challenge" is set to true.
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId,
                            userInfo.getNickname(), bundle);
                }
            });
        }
        // Clearing before copying keeps repeated resumes from piling duplicate games into the
        // list.
        games.clear();
        for (UserInfo.RecentGameListBean recentGameListBean : userInfo.getRecent_game_list()) {
            games.add(recentGameListBean);
        }
        updateGridView();
    }

    /**
     * The NEW_TASK and CLEAR_TASK flags together drop the existing back stack, so Back cannot
     * return to this screen after the restart.
     */
    public void reStartApp() {
        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily once and reused for every later call.
        if (dialog == null) {
            dialog = new SpotsDialog(getActivity(), R.style.CustomSpotsDialog);
        }
        dialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void showFailureMessage(String errorMsg) {
        // Hides the loading dialog first, so a failure never leaves it covering the toast.
        hideLoading();
        HalloToastUtils.showNormalToast(getContext(), errorMsg);
    }

    /**
     * Fills four fixed slots, each with an icon and a text view, in list order from the games
     * list.
     */
    private void updateGridView() {
        ImageView[] imageViews = new ImageView[]{
                img_game1, img_game2, img_game3, img_game4
        };
        TextView[] textViews = new TextView[]{
                text_game1, text_game2, text_game3, text_game4
        };

        // With no games, the grid becomes INVISIBLE rather than GONE, so it keeps its space while
        // the empty-state tip is shown.
        if (games == null || games.size() <= 0) {
            gameLayout.setVisibility(View.INVISIBLE);
            noGameTip.setVisibility(View.VISIBLE);
        } else {
            gameLayout.setVisibility(View.VISIBLE);
            noGameTip.setVisibility(View.INVISIBLE);
            for (int i = 0; i < imageViews.length; i++) {

                ImageView imageView = imageViews[i];
                TextView textView = textViews[i];

                // Slots beyond the list are blanked. With two games, slots 0 and 1 show icons and
                // win counts, while slots 2 and 3 get hidden icons and empty text.
                if (i < games.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    UserInfo.RecentGameListBean recentGameListBean = games.get(i);

                    // A null or empty icon URL loads the bundled default icon directly; otherwise
                    // the URL is loaded with the same default used as placeholder and error image.
                    if (recentGameListBean.getIcon_url() == null || recentGameListBean.getIcon_url().equals("")) {
                        GlideApp.with(this)
                                .load(R.drawable.img_game_icon_default)
                                .placeholder(R.drawable.img_game_icon_default)
                                .error(R.drawable.img_game_icon_default)
                                .centerCrop()
                                .into(imageView);
                    } else {
                        GlideApp.with(this)
                                .load(recentGameListBean.getIcon_url())
                                .placeholder(R.drawable.img_game_icon_default)
                                .error(R.drawable.img_game_icon_default)
                                .centerCrop()
                                .into(imageView);
                    }
                    // Shows the win count with a fixed suffix, so 3 becomes "3 wins".
                    textView.setText(recentGameListBean.getWin_number() + " wins");
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    textView.setText("");
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(Integer firstSocialLoginExp) {
        hideLoading();
        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public Map<String, Object> getExMap() {
        return extAccountInfoMap;
    }

    //region Google登录

    @Override
    public void onLoginGoogleSuccess() {
        hideLoading();
        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
    //endregion

    //region Facebook登录
    private void beginFacebookLogin() {
        // Outside production URL mode, fixed debug data replaces the real Facebook login.
        if (!DevController.isUrlProductionMode()) {
            debugFbLogin();
            return;
        }
        // The connect event is logged before the token check, so it is counted even when an
        // existing token skips the login screen.
        FacebookStat.logConnectFaceBook();
//        Facebook登录调用
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A null result comes from the branch below that reuses a still-valid token; both
                // cases go on to fetch the profile.
                if (loginResult == null) {
                    HalloLogUtils.e("Facebook has logged in");
                } else {
                    HalloLogUtils.e("Facebook login success");
                }
                fetchFacebookUserInfo();
            }

            @Override
            public void onCancel() {
                HalloLogUtils.e("Facebook login cancel");
                HalloToastUtils.showNormalToast(getContext(), R.string.signin_cancelled);
            }

            @Override
            public void onError(FacebookException error) {
                HalloLogUtils.e("Facebook login cancel " + error.toString());
                HalloToastUtils.showNormalToast(getContext(), getString(R.string.signin_failed) + error.getLocalizedMessage());
            }
        };
        // A missing or expired token starts a full login with no extra read permissions. A valid
        // token skips the login screen and calls onSuccess directly with null.
        if (AccessToken.getCurrentAccessToken() == null
                || AccessToken.getCurrentAccessToken().isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(this, new ArrayList<>());
            // The callback only fires once facebookCallbackManager receives the login result,
            // which onActivityResult forwards to it.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Only forwards to releaseFbLogin, which shows loading and requests the profile.
     */
    private void fetchFacebookUserInfo() {
        releaseFbLogin();
    }

    /**
     * Writes the fixed debug values into the shared map and calls exLogin, the same presenter call
     * the real Facebook path uses.
     */
    private void debugFbLogin() {
        showLoading();
        extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Facebook);
        extAccountInfoMap.put("ext_uuid", "nkj2h9848974");
        extAccountInfoMap.put("ext_email", "debug.fb@example.com");
        extAccountInfoMap.put("ext_nickname", "d2j 2r23r");
        extAccountInfoMap.put("ext_gender", "1");
        extAccountInfoMap.put("ext_avatar_url", "http://images.example/18-3-26/25865193.jpg");
        extAccountInfoMap.put("ext_user_token", "jfwj3 23ior2oi3 roi23ri 23");
        meFragmentPresenter.exLogin();
    }

    /**
     * Sends an asynchronous Graph "me" request with the current access token. The loading dialog
     * is shown before the request and hidden by a presenter callback.
     */
    private void releaseFbLogin() {
        showLoading();
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            HalloLogUtils.e("Facebook user info\n" + object.toString());

                            // A missing id, name or picture field throws a JSONException, which is
                            // caught below and only printed, so exLogin is not called in that
                            // case.
                            String uid = object.getString("id");
                            String name = object.getString("name");
                            String avatarUrl = object.getJSONObject("picture")
                                    .getJSONObject("data").getString("url");
                            extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Facebook);
                            extAccountInfoMap.put("ext_uuid", uid);
                            // Email is always sent empty and gender as 0 on this path, because the
                            // requested fields include neither.
                            extAccountInfoMap.put("ext_email", "");
                            extAccountInfoMap.put("ext_nickname", name);
                            extAccountInfoMap.put("ext_gender", 0);
                            extAccountInfoMap.put("ext_avatar_url", avatarUrl);
                            // The token is read again from the current access token, which the
                            // login or the earlier validity check has already established.
                            extAccountInfoMap.put("ext_user_token", AccessToken.getCurrentAccessToken().getToken());
                            meFragmentPresenter.exLogin();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        Bundle parameters = new Bundle();
        // Limits the response to id, name and a picture sized 500 by 500, matching the fields
        // parsed in onCompleted.
        parameters.putString("fields", "id,name,picture.width(500).height(500)");
        request.setParameters(parameters);
        request.executeAsync();
    }
    //endregion

    //region Google登录
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google sign-in results are handled here; every other request code is handed to the
        // Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            HalloLogUtils.e("SignInResult:" + result.isSuccess());
            if (result.isSuccess()) {
                releaseGoogleLogin(result);
            } else {
                String msg = result.getStatus().getStatusMessage();
                HalloLogUtils.e("Google登陆没有成功：" + msg);
                // The status message may be null, in which case no toast is shown, but the loading
                // dialog is still hidden.
                if (msg != null) {
                    showFailureMessage("ERROR:" + msg);
                }
                hideLoading();
            }
        } else {
            if (facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Writes fixed debug values into the shared map and calls LoginGoogle, the same presenter call
     * the real Google path uses.
     */
    private void debugGoogleLogin() {
        showLoading();
        extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Google);
        extAccountInfoMap.put("ext_uuid", "j2ri2oiur32r2r3");
        extAccountInfoMap.put("ext_email", "debug.google@example.com");
        extAccountInfoMap.put("ext_nickname", "22r j23rio2r3");
        extAccountInfoMap.put("ext_gender", 0);
        extAccountInfoMap.put("ext_avatar_url", "http://images.example/18-3-26/25865193.jpg");
        extAccountInfoMap.put("ext_user_token", " 2ri2 o2rh2r2");
        meFragmentPresenter.LoginGoogle();
    }

    /**
     * Copies the signed-in account's fields into the shared map and then calls the presenter.
     * Gender is always 0, because Google sign-in gives no gender.
     */
    private void releaseGoogleLogin(GoogleSignInResult result) {
        GoogleSignInAccount acct = result.getSignInAccount();

        extAccountInfoMap.put("ext_type", Constant.ExtAccountType.Google);
        extAccountInfoMap.put("ext_uuid", acct.getId());
        extAccountInfoMap.put("ext_email", acct.getEmail());
        extAccountInfoMap.put("ext_nickname", acct.getDisplayName());
        extAccountInfoMap.put("ext_gender", 0);
        // When the account has no photo, a fixed image URL is used instead.
        extAccountInfoMap.put("ext_avatar_url", acct.getPhotoUrl() != null ? acct.getPhotoUrl() : "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1529396619&di=89a0f45f7f91b304d69b37181f4a5b78&imgtype=jpg&er=1&src=http%3A%2F%2Fimg0.tech2ipo.com%2Fupload%2Fimg%2Farticle%2F2015%2F09%2F1441160009412.png");
        // The token field is filled with the account ID, the same value as ext_uuid, and not with
        // an ID token.
        extAccountInfoMap.put("ext_user_token", acct.getId());
        meFragmentPresenter.LoginGoogle();
    }
    //endregion


    @Override
    public void onStart() {
        super.onStart();
        // Connects only once the Google client exists, which is after the user has chosen Google
        // in the dialog at least once.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-management on the host activity and disconnects only when connected; the
        // client object is kept, so onStart can connect it again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }
}
