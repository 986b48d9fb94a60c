/*
 * Runs the matchmaking screen for one game. Each time the screen resumes, it opens a WebSocket,
 * sends a join request with the current user and the game id from the intent, and starts the radar
 * animation and a once-a-second count-up shown through a main-thread Handler. Each server reply is
 * parsed as GameMatchUser. A found opponent or robot gets the game's URL and orientation from the
 * game cache, plays the avatar and VS animations, and launches the game after 1.5 s; a failure
 * reply closes the screen. Pausing cancels the timer and socket, and resuming starts new ones,
 * while rotating tips, a delayed cancel button and analytics events run alongside.
 */
package com.alvero.halloapp.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dhh.rxlifecycle.RxLifecycle;
import com.dhh.websocket.RxWebSocketUtil;
import com.dhh.websocket.WebSocketSubscriber;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.MsgBean;
import com.alvero.halloapp.Model.MsgDataBean;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.EventBusUtils;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.View.WhewView;
import com.alvero.halloapp.mvp.bean.EventMessage;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 在这个Activity里进行匹配，通过webSocket 接收服务器 返回的信息
 */
public class MatchingActivity extends BaseActivity {


    /**
     * Game id from the "game_id" extra; it stays empty when the extra is absent, and empty is
     * reported to analytics as "0".
     */
    private String game_hash_Id = "";
    private RoundedImageView selfAvatarView;
    private RoundedImageView opponentAvatarView;
    private ImageView vsIconView;
    private Button cancelButton;

    private TextView searchingTipTextView;
    private TextView countdownTextView;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds since the count-up began; incremented on the Timer thread and reset to 0 in
     * initCountDown.
     */
    private int timeToWait;
    /**
     * Created on the main thread, so messages sent from the Timer thread are handled there and may
     * touch the label; msg.what carries the seconds count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdownTextView.setText(msg.what + " s in pairing ...");
        }
    };

    private List<ImageView> roundViewList;
    /**
     * Null until a match arrives; the delayed cancel button and onPause read null as "still
     * searching".
     */
    private User opponentUser;
    /**
     * Kept so that any server reply can dismiss the exit dialog; it is reset to null whenever the
     * dialog is dismissed.
     */
    private AlertDialog closeDialog;

    private WhewView wv;

    /**
     * Subscription to the current WebSocket; replaced on every onResume and unsubscribed on a
     * match, pause, destroy, discontent or event 911.
     */
    private Subscription subscription;

    //判断是否停止匹配
    private boolean isNotFound = false;
    /**
     * Becomes true once matching is being torn down, by discontent, onDestroy or event 911.
     */
    private boolean isDiscontent = false;

    //渲染播放动画时间
    private static final int animationTime = 1000;
    /**
     * Millisecond timestamp taken at each onResume; the success and fail events report the seconds
     * elapsed since it.
     */
    private long matchingBeginTime;
    private String game_url;
    private int screenOrientation;


    /**
     * A separate Handler for the tip rotation, so onDestroy can remove just that callback.
     */
    private final Handler tipsHandler =new Handler();
    /**
     * Shows a new tip every 5 s by reposting itself. It keeps running until onDestroy removes it
     * from tipsHandler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setTips();
            tipsHandler.postDelayed(this, 5000);
        }
    };

    private String[] welcomeArrays;
    private TextView tips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        EventBusUtils.register(this);
        setContentView(R.layout.activity_matching);


        // Each extra is optional; a missing bundle or key leaves the field at its default: an
        // empty id, a null URL, or orientation 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("game_id"))
            game_hash_Id = bundle.getString("game_id");
        if (bundle != null && bundle.containsKey("game_url"))
            game_url = bundle.getString("game_url");
        if (bundle != null && bundle.containsKey("screenOrientation"))
            screenOrientation = bundle.getInt("screenOrientation");

        selfAvatarView = (RoundedImageView) findViewById(R.id.iv_avatar_self);
        selfAvatarView.bringToFront();
        opponentAvatarView = (RoundedImageView) findViewById(R.id.iv_avatar_opponent);
        vsIconView = (ImageView) findViewById(R.id.iv_icon_vs);
        wv = (WhewView) findViewById(R.id.wv_simple);
        tips = (TextView) findViewById(R.id.tips);
        // The first tip is shown at once, and the runnable replaces it every 5 s after that.
        setTips();
        tipsHandler.postDelayed(runnable,5000);
        searchingTipTextView = (TextView) findViewById(R.id.tv_searching_tip);
        countdownTextView = (TextView) findViewById(R.id.tv_countdown);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // Hidden at first; it fades in after 2 s only if no opponent has been found by then, so a
        // match within 2 s never shows it.
        cancelButton.setVisibility(View.INVISIBLE);


        //延迟两秒，用户手动取消
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (opponentUser == null) {
                    cancelButton.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(animationTime);
                    alphaAnimation.setFillAfter(true);
                    cancelButton.startAnimation(alphaAnimation);
                }
            }
        }, 2000);
        //在匹配界面 将user的头像信息同步
        GlideApp.with(this)
                .load(AppManager.getCurrentUser().avatarUrl)
                .placeholder(R.drawable.img_avatar_default)
                .into(selfAvatarView);

        initButtonListeners();

    }


    /**
     * 监听匹配视图 关闭时的返回按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {

        // Event code 911 stops the socket but does not finish the activity; the failure toast
        // appears only if the server already reported no match (803).
        if (message.getCode() == 911) {
            isDiscontent = true;
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                // isUnsubscribed is checked again, so the toast shows only when the unsubscribe
                // took effect.
                if (subscription.isUnsubscribed())
                    if (isNotFound) HalloToastUtils.showNormalToast(this, R.string.matching_fail_tip);
            }
        }
    }

    private void setTips() {

        // For a userType other than 7, the Facebook tip is rejected and setTips calls itself to
        // draw again until a different tip comes up; for type 7 any tip is shown.
        String wellcometips = getWellcometips();
        if (AppManager.getCurrentUser().userType !=7){
            if (wellcometips.equals("Improve account security by connecting Facebook")){
                setTips();
            }else {
                tips.setText(wellcometips);
            }
        }else {
            tips.setText(wellcometips);
        }



    }

    private void build3RoundViews() {
        // Creates three invisible white circles and adds them to the avatar's parent with the
        // avatar's layout params, so they overlap it; the avatar is then brought to the front to
        // stay on top.
        roundViewList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            RoundedImageView tmpView = new RoundedImageView(this);
            tmpView.setImageResource(R.drawable.img_white_round);
            ((ViewGroup) selfAvatarView.getParent()).addView(tmpView);
            tmpView.setLayoutParams(selfAvatarView.getLayoutParams());
            tmpView.setVisibility(View.INVISIBLE);
            roundViewList.add(tmpView);
        }
        selfAvatarView.bringToFront();
    }

    private void beginWaitingAnimation() {
        wv.start();
    }

    private void stopWaitingAnimation() {
        // Acts only while the animation is running, so the later calls from the match handler,
        // onPause and onDestroy do nothing once it has stopped.
        if (wv.isStarting()) {
            wv.stop();
            wv.setVisibility(View.GONE);
        }


    }

    /**
     * 跳转游戏页面
     * @param user
     */
    private void updateViewsToMatchedState(final GameMatchUser user) {
        // Switches from the searching state to the matched state: the radar stops, the cancel
        // button and countdown are hidden, and then the three entry animations start together.
        stopWaitingAnimation();
        // The button's fade-in holds its end state, so it is cleared first; otherwise the held
        // animation could keep drawing the button after it is hidden.
        cancelButton.clearAnimation();
        cancelButton.setVisibility(View.INVISIBLE);
        searchingTipTextView.setText(R.string.game_starts_soon);
        countdownTextView.setVisibility(View.INVISIBLE);

        makeSelfViewAnimation();
        makeOpponentViewAnimation();
        makeVSIconAnimation();

        searchingTipTextView.setTextColor(Color.WHITE);

        //匹配成功 进行跳转游戏页面
        Timer timerGame = new Timer();
        timerGame.schedule(new TimerTask() {
            @Override
            public void run() {

                GameStartUtils.startGame(MatchingActivity.this, user, Constant.GameStartType.MatchingType);
                discontent();
            }
        }, 1500); //1.5s 之后跳转

    }

    private void makeSelfViewAnimation() {
        // Slides the own avatar left by its current x, so it ends at the parent's left edge; for
        // example, at x = 300 the delta is -300. fillAfter only holds the drawn end position, and
        // the layout position is unchanged.
        float currentX = selfAvatarView.getX();
        float targetX = 0 - currentX;

        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetX, 0, 0);
        translateAnimation.setDuration(animationTime);

        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);

        selfAvatarView.startAnimation(translateAnimation);
    }

    private void makeOpponentViewAnimation() {
        // Moves the opponent avatar right by its own x while fading it in, both over one second;
        // for example, at x = 500 it ends drawn 500 px right of its layout slot.
        float currentX = opponentAvatarView.getX();

        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, currentX, 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.setDuration(animationTime);

        opponentAvatarView.startAnimation(animationSet);
        opponentAvatarView.setVisibility(View.VISIBLE);
    }

    private void makeVSIconAnimation() {
        // Fades the VS icon in over one second and keeps it fully opaque afterwards.
        AlphaAnimation tmpAlpAnimation = new AlphaAnimation(0, 1);
        tmpAlpAnimation.setDuration(animationTime);
        tmpAlpAnimation.setFillAfter(true);
        tmpAlpAnimation.setFillEnabled(true);
        vsIconView.startAnimation(tmpAlpAnimation);
        vsIconView.setVisibility(View.VISIBLE);
    }

    private void initButtonListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCloseMatchingDialog();
            }
        });
    }

    /**
     * On confirm, discontent tears down the socket and finishes; on cancel, the dialog is only
     * dismissed and forgotten. The dialog is stored so an incoming server reply can close it.
     */
    private void showCloseMatchingDialog() {
        AlertDialog.Builder stackedBuilder = new AlertDialog.Builder(this, R.style.StackedAlertDialogStyle);
        stackedBuilder.setTitle(getString(R.string.exit));
        stackedBuilder.setMessage(getString(R.string.exit_matching));
        stackedBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MatchingActivity.this.discontent();
            }
        });
        stackedBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeDialog = null;
            }
        });
        closeDialog = stackedBuilder.create();
        closeDialog.show();
    }

    private void initCountDown() {
        // Runs on every onResume: it opens a fresh socket, restarts the radar and counts up from 0
        // every second, with the first tick at once. onPause cancels the timer again.
        openWebSocket();
        beginWaitingAnimation();
        timeToWait = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Each tick sends a new Message carrying the current count, and the count is
                // incremented only after sending, so the label reads 0, 1, 2 and so on.
                Message tmpItem = new Message();
                tmpItem.what = timeToWait;
                handler.sendMessage(tmpItem);
                timeToWait++;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Sends the success analytics (at most once per activity), stores the opponent so later null
     * checks see a match, loads its avatar, then starts the matched animations and the game
     * launch.
     */
    private void opponentFound(User user, GameMatchUser gameMatchUser) {
        HalloLogUtils.e(gameMatchUser.toString());
        logMatchingSuccess(gameMatchUser.getContent().isAi());

        opponentUser = user;
        GlideApp.with(this)
                .load(opponentUser.avatarUrl)
                .placeholder(R.drawable.img_avatar_default)
                .into(opponentAvatarView);
        updateViewsToMatchedState(gameMatchUser);
    }

    private void openWebSocket() {

        // bindOnDestroy also ends the stream when the activity is destroyed; the Subscription is
        // kept so the code can stop it earlier.
        subscription = RxWebSocketUtil.getInstance().getWebSocketInfo(DevController.apiWebSocketUrl())
                .compose(RxLifecycle.with(this).bindOnDestroy())
                .subscribe(new WebSocketSubscriber() {
                    /**
                     * 向远程发送数据
                     */
                    @Override
                    public void onOpen(@NonNull WebSocket webSocket) {

                        HalloLogUtils.e("Socket onOpen");
                        Gson gson = new GsonBuilder().serializeNulls().create();

                        // The join request has msgid "201" and carries the current user's id,
                        // avatar and nickname and the chosen game id; serializeNulls keeps fields
                        // that are null in the JSON instead of dropping them.
                        MsgBean bean = new MsgBean();
                        MsgDataBean content = new MsgDataBean();
                        bean.setMsgid("201");
                        content.setUser_hash_id(AppManager.getCurrentUser().userId);
                        content.setAvatar_url(AppManager.getCurrentUser().avatarUrl);
                        //gameHashid 用户选择game的时候传下来的参数
                        content.setGame_hash_id(game_hash_Id);
                        content.setNickname(AppManager.getCurrentUser().nickname);
                        bean.setContent(content);

                        String result = gson.toJson(bean);
                        webSocket.send(result);
                        HalloLogUtils.e("已发送：" + gson.toJson(bean));
                    }

                    @Override
                    public void onMessage(@NonNull ByteString bytes) {
                        HalloLogUtils.e("Socket onMessage");
                        // Binary frames are turned into a String and passed to the text handler
                        // below.
                        onMessage(bytes.toString());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        HalloLogUtils.e("Socket onCompleted");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        HalloLogUtils.e("Socket onStart");
                    }

                    @Override
                    public void onMessage(@NonNull String text) {
                        HalloLogUtils.e("Socket onMessage:" + text);
                        // Every reply is parsed as GameMatchUser, and its msgid picks the case;
                        // values other than 801, 802 and 803 fall through the switch with no
                        // effect.
                        GameMatchUser gameMatchUser = new Gson().fromJson(text, GameMatchUser.class);


                        // Any reply closes an open exit dialog and clears the reference.
                        if (closeDialog != null && closeDialog.isShowing()) {
                            closeDialog.dismiss();
                            closeDialog = null;
                        }

                        //响应服务端发送回来的信息
                        switch (gameMatchUser.getMsgid()) {
                            //找到游戏 对手
                            case 801:
                                // The game is looked up in the local cache by the id in the reply;
                                // its id, double URL and screen orientation are copied into the
                                // reply content that is passed on to start the game.
                                Game game = CacheHelper.GameCache.getGameViaId(gameMatchUser.getContent().getGame_hash_id());

                                // The count-up stops and the socket is closed before the
                                // animations begin, so no further replies are handled.
                                timer.cancel();
                                timer = null;
                                if (!subscription.isUnsubscribed())
                                    subscription.unsubscribe();
                                //开始匹配成功动画
                                HalloLogUtils.e("匹配成功开始动画");
                                gameMatchUser.getContent().setGame_hash_id(game.getGame_hash_id());
                                gameMatchUser.getContent().setScreenOrientation(game.getScreen_orientation());
                                gameMatchUser.getContent().setGameUrl(game.getDouble_url());
                                gameMatchUser.getContent().setScreenOrientation(game.getScreen_orientation());

                                opponentFound(setMatchUser(gameMatchUser), gameMatchUser);
                                break;
                            //匹配到电脑
                            case 802:

                                // A robot match is handled like 801, but the content is marked as
                                // AI and its nickname is copied into the b_nickname field. The
                                // count-up timer is not cancelled here and keeps ticking until
                                // onPause.
                                Game robotGame = CacheHelper.GameCache.getGameViaId(gameMatchUser.getContent().getGame_hash_id());

                                if (!subscription.isUnsubscribed())
                                    subscription.unsubscribe();
                                HalloLogUtils.e("已匹配到电脑");
                                gameMatchUser.getContent().setGame_hash_id(robotGame.getGame_hash_id());
                                gameMatchUser.getContent().setGameUrl(robotGame.getDouble_url());
                                gameMatchUser.getContent().setScreenOrientation(robotGame.getScreen_orientation());
                                gameMatchUser.getContent().setB_nickname(gameMatchUser.getContent().getNickname());
                                gameMatchUser.getContent().setAi(true);
                                opponentFound(setMatchUser(gameMatchUser), gameMatchUser);
                                break;


                            //匹配失败
                            case 803:
                                // Marks the failure so that discontent shows the matching-failed
                                // toast while it closes the screen.
                                isNotFound = true;
                                discontent();
                                break;
                        }
                    }

                    // Any socket error shows a request-failed toast and leaves the screen through
                    // discontent.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HalloLogUtils.e("Socket onError " + e.toString());
                        HalloToastUtils.showNormalToast(MatchingActivity.this, R.string.request_fail);
                        discontent();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Stops the radar, the tip loop and the socket. The failure toast is shown here only if
        // the socket was still live and the server had reported no match.
        stopWaitingAnimation();

        tipsHandler.removeCallbacks(runnable);
        isDiscontent = true;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            if (subscription.isUnsubscribed()) {
                if (isNotFound) {
                    HalloToastUtils.showNormalToast(this, R.string.matching_fail_tip);
                }

            }
        }
        EventBusUtils.unregister(this);
        super.onDestroy();
    }


    private void sleepThread(GameMatchUser gameMatchUser) {

        Random random = new Random();
        final int seconds = random.nextInt(6);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDiscontent)
                    return;
            }
        }, seconds * 1000);
    }


    /**
     * Leaves matching: it marks the screen as disconnected, cancels a live socket (showing the
     * failure toast if 803 arrived) and finishes. If the socket is already closed or was never
     * opened, it finishes directly. finish is skipped only when the unsubscribe does not report
     * the subscription as closed.
     */
    private void discontent() {
        isDiscontent = true;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            if (subscription.isUnsubscribed()) {
                if (isNotFound) {
                    HalloToastUtils.showNormalToast(this, R.string.matching_fail_tip);
                }

                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * 根据匹配结果构建对手用户
     */
    private User setMatchUser(GameMatchUser matchedUser) {


        // Builds the opponent from the reply content; the user id is taken from im_user_id, not
        // from a hash id.
        User matchUser = new User();
        matchUser.setAvatarUrl(matchedUser.getContent().getAvatar_url());
        matchUser.setGender(matchedUser.getContent().getGender());
        matchUser.setNickname(matchedUser.getContent().getNickname());
        matchUser.setUserId(matchedUser.getContent().getIm_user_id());

        return matchUser;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Leaving before an opponent is found counts as a failed match, so each pause during the
        // search logs one matching_fail event.
        if (opponentUser ==null)
            logMatchingFail();

        // The timer and socket are stopped on every pause; onResume starts new ones, so a resumed
        // screen rejoins the search from 0 s.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopWaitingAnimation();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            if (subscription.isUnsubscribed())
                HalloLogUtils.e("已注销");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the begin time for the new search before the socket and timer start.
        logMatchingBegin();
        initCountDown();
    }

    private void logMatchingBegin() {
        matchingBeginTime = System.currentTimeMillis();

        // first_matching_begin goes through logFirstTimeEvent, while matching_begin goes through
        // logEvent on every resume.
        FirebaseStat.logFirstTimeEvent("first_matching_begin",null);
        FirebaseStat.logEvent("matching_begin",null);
    }

    private void logMatchingFail() {
        // The cast applies to the millisecond difference before the division, so 12 500 ms gives
        // 12; the value is sent as a string.
        int matching_time = (int) (System.currentTimeMillis() - matchingBeginTime) / 1000;

        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(game_hash_Id)){
            bundle.putString("game_hash_id", "0");
        }else {
            bundle.putString("game_hash_id", game_hash_Id);
        }

        bundle.putString("matching_time",""+matching_time);

        FirebaseStat.logEvent("matching_fail",bundle);
    }


    /**
     * Guards logMatchingSuccess so the success events fire at most once per activity instance.
     */
    private boolean hasSendMatchingSuccessLog = false;

    private void logMatchingSuccess(boolean isRobot) {
        if (this.hasSendMatchingSuccessLog) {
            return;
        }
        this.hasSendMatchingSuccessLog = true;

        // Seconds since the search began, truncated; for example, 7 900 ms reports 7.
        int matching_time = (int) (System.currentTimeMillis() - matchingBeginTime) / 1000;

        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(game_hash_Id)){
            bundle.putString("game_hash_id", "0");
        }else {
            bundle.putString("game_hash_id", game_hash_Id);
        }

        bundle.putString("matching_time",""+matching_time);

        FirebaseStat.logFirstTimeEvent("first_matching_success",null);
        // Robot and human matches use separate event names, with the same game id and time fields.
        if (isRobot) {
            FirebaseStat.logEvent("matching_success_robot", bundle);
        } else {
            FirebaseStat.logEvent("matching_success_user", bundle);
        }
    }

    /**
     * The back key does nothing here; the screen closes only through the cancel dialog or through
     * discontent after a server result or socket error.
     */
    @Override
    public void onBackPressed() {

    }

    public String getWellcometips() {
        // The tip array is reloaded from resources on every call; it must not be empty, or the
        // index below would be out of range.
        welcomeArrays = this.getResources().getStringArray(R.array.welcome_tips);
        // The index ranges from 0 to length - 1; for example, with 5 tips it is 0 to 4.
        int randomIndex = (int) (Math.random() * welcomeArrays.length);
        String welcomeTip = welcomeArrays[randomIndex];

        return  welcomeTip;

    }




}
