/*
 * Hosts an HTML5 game in a WebView, either a two-player (PK) match or a single-player game. The
 * setup runs from a sticky GameMatchUser event that EventBus delivers when the activity registers.
 * That event picks the game settings from the local cache, builds the game URL and configures the
 * WebView. It then loads the page once the game's resources are cached, or caching fails, and
 * serves cached files to the page by intercepting its requests. The page reports its progress
 * through the jsBridgeHandler postMessage bridge. The activity answers by passing room parameters,
 * toggling sound and reporting results to the server. PK games end on GameResultActivity, while
 * single games call the quit API and finish; emoji reactions are drawn locally, sent to the
 * opponent, and received through a local broadcast.
 */
package com.alvero.halloapp.Activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.Dialog.GameTipDialog;
import com.alvero.halloapp.GameResourceCache.CachingListener;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.bean.result.SingleInit;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GameH5Activity extends BaseActivity {
    private WebView webkit;
    /**
     * Copied from the match for PK games and used only as the room_id analytics value when the
     * opponent is not AI.
     */
    private String roomId;
    /**
     * Query string appended to the PK game URL in startWebViewLoading; it is built in the sticky
     * event handler.
     */
    private String URLLast;
    private GameTipDialog mydialog;
    private ImageView badMoji,goodMoji;
    private LinearLayout emojiView;
    /**
     * Read from the GameStartType intent extra. It decides whether initWebView calls
     * onMatchingSuccess, feeds getInviteType and is forwarded to the result screen.
     */
    private int gameStartType;
    /**
     * Set by the sticky event handler. The emoji buttons, result reporting, request interception
     * and the JS bridge all read the match content from it.
     */
    private GameMatchUser cachedGameMatchUser;
    private AVLoadingIndicatorView loading; //加载动画
    private ImageView close_Audio ;
    private Button close_game;
    /**
     * Mirrors the sound icon: it starts from AppManager.SOUNDINGAME and flips on each tap of
     * close_Audio.
     */
    private boolean isSoundOn = true;
    private TextView loadingText;
    private boolean isInited = true;

    private long gameOpenTime = 0;      // 游戏打开时间
    private long gameLoadedTime = 0;    // 游戏加载时间


    /**
     * Starts as an empty Game so that isPKGame and onDestroy can read a type before the match
     * event replaces it with the cached entry.
     */
    private Game cachedGame = new Game();

    private CommonReceiver commonReceiver;


    //single game
    private String gamePara = "";


    /**
     * Type 0 counts as PK alongside GAMETYPE_PK. Every other type takes the single-player branches
     * of the exit, load and logging code.
     */
    private boolean isPKGame(){
        return cachedGame.getType() == Constant.GameType.GAMETYPE_PK ||
                cachedGame.getType() == 0;
    }

    /**
     * Forces the resources to English or Arabic. The app's saved language takes priority, and the
     * device language is the fallback.
     */
    private void initLanguage(){
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if(!TextUtils.isEmpty(AppManager.getLanguage())) {
            // Only the exact English language string selects English; any other saved value
            // selects Arabic.
            if (TextUtils.equals(AppManager.getLanguage(), this.getString(R.string.str_language_english))) {
                config.locale = Locale.ENGLISH;
            } else {
                // Locale lowercases language codes, so this is stored with language "ar".
                config.locale = new Locale("AR");
            }
        }else{
            Locale curLc;
            if(Build.VERSION.SDK_INT>=24){
                curLc=getResources().getConfiguration().getLocales().get(0);//API level 24：Android7.0(Nougat)
            }
            else{
                curLc=getResources().getConfiguration().locale;
            }
            // Devices set to French also get Arabic here; any other device language falls back to
            // English.
            if(curLc.getLanguage().equalsIgnoreCase("ar") || curLc.getLanguage().equalsIgnoreCase("fr") ) {
                config.locale = new Locale("AR");
            } else {
                config.locale = Locale.ENGLISH;
            }
        }
        // Writes the locale into the shared resources, so strings loaded after this call use it.
        getResources().updateConfiguration(config, dm);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the chosen locale.
        initLanguage();
        setContentView(R.layout.activity_game_h5);
        // Marks the user as in a game for as long as this screen lives; onDestroy sets the status
        // back to isOther.
        AppManager.setUserStatus(Constant.UserType.isUser);
        // 将引擎插入某个控件中
        webkit = (WebView) findViewById(R.id.webView);

        // Keeps the display awake while the game runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loading = (AVLoadingIndicatorView) findViewById(R.id.loading);

        // initData must run before EventBus registration. Registering delivers the sticky match
        // event immediately, and its handler reads gameStartType inside initWebView.
        initData();
        // The sticky event is handled inside this call, so close_Audio and the other views
        // assigned below are still unset while the handler runs. That is why the single-game
        // branch looks up close_Audio and emojiView itself.
        EventBus.getDefault().register(this);
        close_Audio = (ImageView)findViewById(R.id.close_Audio);
        loadingText = (TextView)findViewById(R.id.loadingText);
        close_game = (Button)findViewById(R.id.close_game);
        badMoji = (ImageView)findViewById(R.id.badMoji);
        goodMoji = (ImageView)findViewById(R.id.goodMoji);

        badMoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The local copy is drawn at position "a", then the same id is sent to the matched
                // user's IM id. Emojis from the other side arrive through CommonReceiver and are
                // drawn at position "b".
                showMyEmoji("10002");
                RongCloudUtils.sendMojiImageCommand(cachedGameMatchUser.getContent().getIm_user_id(),"10002");
            }
        });

        goodMoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMyEmoji("10001");
                RongCloudUtils.sendMojiImageCommand(cachedGameMatchUser.getContent().getIm_user_id(),"10001");
            }
        });

        // Quitting goes only through this confirmation dialog, because onKeyDown swallows the back
        // key.
        close_game.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showCloseGameDialog();
            }
        });

        // Only the value 1 means sound on; any other value starts muted with the off icon.
        if(AppManager.SOUNDINGAME==1){
            isSoundOn = true;
            close_Audio.setImageDrawable(getResources().getDrawable(R.drawable.voiceon));
        }else{
            isSoundOn = false;
            close_Audio.setImageDrawable(getResources().getDrawable(R.drawable.voiceoff));
        }

        close_Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the page first, then swaps the icon and flag. The page receives true to
                // enable sound and false to mute.
                if(!isSoundOn){
                    sendToJsOnSoundClick(true);
                    close_Audio.setImageDrawable(getResources().getDrawable(R.drawable.voiceon));
                    isSoundOn = true;
                }else{
                    sendToJsOnSoundClick(false);
                    close_Audio.setImageDrawable(getResources().getDrawable(R.drawable.voiceoff));
                    isSoundOn = false;
                }
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        initReceiver();
    }

    private void initReceiver() {
        commonReceiver = new CommonReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("commonReceiver");
        // Only this app's own broadcasts may reach it: another app could send one without moji_id.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(commonReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commonReceiver, intentFilter);
        }
    }

    private void initData() {
        // Without the extra, gameStartType keeps its default of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("GameStartType")) {
            gameStartType = bundle.getInt("GameStartType");
        }
        HalloLogUtils.e("GameH5Acitivty StartType="+gameStartType);
    }

    /**
     * Seconds counted by the load timer; initTimerTask resets it each time a page starts.
     */
    private int timeCount = 0;
    /**
     * Set once by errorExit. It blocks repeated exits and stops onPageFinished from revealing the
     * page after a failure.
     */
    private boolean isLoadedError = false;
    /**
     * Sticky subscription: EventBus hands over the last posted GameMatchUser as soon as this
     * activity registers. With POSTING, the handler runs on the thread that calls register, which
     * here is the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void ononMoonStickyEvent(GameMatchUser gameMatchUser) {
        HalloLogUtils.e(gameMatchUser.getContent().getGame_hash_id()+"-------");
        // Game settings such as type, orientation, emoji support and the single URL come from the
        // local game cache, keyed by the match's hash id, not from the match itself.
        cachedGame = CacheHelper.GameCache.getGameViaId(gameMatchUser.getContent().getGame_hash_id());

        // A value of 2 forces landscape; any other value leaves the requested orientation
        // unchanged.
        if(cachedGame.getScreen_orientation()==2){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Only the nickname values are URI-encoded; the ids, gender, sound flag and avatar URLs go
        // in as they are. For example, user 7 in room r1 produces a string that starts
        // ?user_id=7&room_id=r1&avatar_url=...
        if(isPKGame()) {
            //游戏地址拼接
            URLLast = "?user_id=" + AppManager.getCurrentUser().getUserId() + "&room_id=" + gameMatchUser.getContent().getRoom_id()
                    + "&avatar_url=" + AppManager.getCurrentUser().getAvatarUrl() + "&nickname=" + Uri.encode(AppManager.getCurrentUser().getNickname()) + "&gender=" + AppManager.getCurrentUser().getGender()
                    + "&is_sound_enable=" + AppManager.SOUNDINGAME + "&b_avatar_url=" + gameMatchUser.getContent().getAvatar_url();
            HalloLogUtils.e(gameMatchUser.getContent().isAi() + "");
            // For an AI opponent the page also receives b_user_id and b_nickname, taken from the
            // match's IM user id and b_nickname.
            if (gameMatchUser.getContent().isAi()) {
                URLLast = URLLast + "&b_user_id=" + gameMatchUser.getContent().getIm_user_id() + "&b_nickname=" + Uri.encode(gameMatchUser.getContent().getB_nickname());
            }

            roomId = gameMatchUser.getContent().getRoom_id();
            cachedGameMatchUser = gameMatchUser;

            // logGameOpen records gameOpenTime, which the later load and start durations are
            // measured from, so it runs before any loading begins.
            logGameOpen();

            // initWebView has to come before startCachingIfNeeded. On a cache hit that call loads
            // the URL at once, and the settings, bridge and clients must already be in place.
            initWebView();

            startCachingIfNeeded(gameMatchUser.getContent().getGame_hash_id());

            emojiView = (LinearLayout) findViewById(R.id.emojiView);
            // Only games whose cached entry has is_support_emoji equal to 1 show the emoji
            // buttons.
            if (cachedGame.getIs_support_emoji() == 1) {
                emojiView.setVisibility(View.VISIBLE);
            } else {
                emojiView.setVisibility(View.GONE);
            }
        } else if(cachedGame.getType() == Constant.GameType.GAMETYPE_SINGLE) {
            logGameOpen();

            close_Audio = (ImageView)findViewById(R.id.close_Audio);
            emojiView = (LinearLayout) findViewById(R.id.emojiView);
            close_Audio.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);

            cachedGameMatchUser = gameMatchUser;
            // singleGameInit is asynchronous. gamePara is filled only when its response arrives,
            // and the quit and result calls send whatever value it holds at that moment.
            singleGameInit();
            initWebView();
            // Single games are cached under the cached game's own hash id. Request interception
            // still looks files up by the match content's hash id.
            startCachingIfNeeded(cachedGame.getGame_hash_id());
        }
    }

    /**
     * Asks the server to start a single-player session for this game. The returned game_para is
     * kept for the later quit and result calls; on error the base observer's handling applies and
     * gamePara stays unchanged.
     */
    private void singleGameInit() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_hash_id",cachedGame.getGame_hash_id());

        RetrofitFactory.getInstance().singleInit(params)
                .compose(RxSchedulers.<SingleInit>compose())
                .subscribe(new BaseObserver<SingleInit>(this) {
                    @Override
                    protected void onHandleSuccess(SingleInit singleInit) {
                        gamePara = singleInit.getGame_para();
                        HalloLogUtils.e(cachedGame.getSingle_url());
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                    }
                });
    }


    /**
     * sendGameResult only logs this value; it does not change what is posted or sent.
     */
    private enum ExitType{
        // 游戏正常结束
        NormalExit,
        // 用户退出
        UserExit,
        // 发生异常不能继续
        ErrorExit,
    }


    /**
     * Consumes the back key so the game can only be left through the close dialog. Every other key
     * returns false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Ends a PK game as a concession and moves to the result screen. For single games it hands off
     * to singleGameQuit.
     */
    private void userExit() {
        if (isPKGame()) {
            GameResult initResult = new GameResult();
            GameResult.ContentBean content = new GameResult.ContentBean();
            content.setHallo_room_id(cachedGameMatchUser.getContent().getRoom_id());
            content.setLoaded_time(gameLoadedTime / 1000);

            GameResult.ContentBean.ResultBean result = new GameResult.ContentBean.ResultBean();
            // Quitting concedes: the winner is the matched opponent's IM id, and type 3 marks a
            // user exit, compared with type 4 in errorExit.
            result.setWinner_user_id(cachedGameMatchUser.getContent().getIm_user_id());
            result.setScore("");
            result.setType(3);
            // The times are seconds since the epoch and are filled only once the page has reported
            // loading. For example, loaded at 90,500 ms and quit at 150,900 ms gives 90 and 150.
            if (gameLoadedTime > 0) {
                result.setGame_start_time(gameLoadedTime / 1000);
                result.setGame_end_time(System.currentTimeMillis() / 1000);
            }

            content.setResult(result);

            GameResult.ContentBean.ResultContentBean resultcontent = new GameResult.ContentBean.ResultContentBean();
            content.setResult_content(resultcontent);

            initResult.setContent(content);

            // The result is posted and sent before navigating, because gotoResultActivity finishes
            // this activity.
            sendGameResult(ExitType.UserExit, initResult);

            gotoResultActivity();
        } else {
            singleGameQuit();
        }
    }

    /**
     * Finishes the activity whether the quit call succeeds or fails, so leaving a single game
     * never waits on a good network response.
     */
    private void singleGameQuit() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_hash_id",cachedGame.getGame_hash_id());
        params.put("game_para",gamePara);

        RetrofitFactory.getInstance().singleQuit(params)
                .compose(RxSchedulers.<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>(this) {
                    @Override
                    protected void onHandleSuccess(BaseResult baseResult) {
                        finish();
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        finish();
                    }
                });
    }

    /**
     * Holds the page on screen for 800 ms after a normal PK end before switching to the result
     * screen.
     */
    private void outOnGameEnd() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoResultActivity();
            }
        }, 800);
    }
    /**
     * Sends the page's score and start/end times together with gamePara. The activity stays open
     * afterwards, because neither callback finishes it.
     */
    private void sendSingleGameResult(GameResult result) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_hash_id",cachedGame.getGame_hash_id());
        params.put("game_para",gamePara);
        params.put("score",result.getContent().getResult().getScore());
        params.put("start_time",result.getContent().getResult().getGame_start_time());
        params.put("end_time",result.getContent().getResult().getGame_end_time());

        RetrofitFactory.getInstance().singleResult(params)
                .compose(RxSchedulers.<BaseResult>compose())
                .subscribe(new BaseObserver<BaseResult>(this) {
                    @Override
                    protected void onHandleSuccess(BaseResult baseResult) {
                        HalloLogUtils.e("sendSingleGameResult Success");
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        HalloLogUtils.e("sendSingleGameResult Success");
                    }
                });
    }

    /**
     * Posts the result as a sticky event, so a subscriber that registers later still receives the
     * latest one. It then reports the result to the server with the invite type from
     * getInviteType; all three server callbacks only log.
     */
    private void sendGameResult(ExitType exitType, GameResult gameResult) {
        HalloLogUtils.e("Exit Type "+exitType);
        HalloLogUtils.e("Game Result "+gameResult.toString());
        EventBus.getDefault().postSticky(gameResult);
        APIUtils.gameResult(cachedGameMatchUser, gameResult, getInviteType(), new APIListener() {
            @Override
            public void onSuccess(JSONObject response) {
                HalloLogUtils.e("sendGameResult onSuccess " + response);
            }

            @Override
            public void onFail(final JSONObject response) {
                HalloLogUtils.e("sendGameResult onFail " + response);
            }

            @Override
            public void onError(String status, String msg) {
                HalloLogUtils.e("sendGameResult onError " + status + " " + msg);
            }
        });
    }

    private void gotoResultActivity() {
        Intent intent = new Intent();
        intent.setClass(GameH5Activity.this, GameResultActivity.class);
        Bundle bundle = new Bundle();
        // Only the match user and the start type go into the intent; the GameResult itself is not
        // part of it.
        bundle.putSerializable("GameResultKey", cachedGameMatchUser);
        bundle.putInt("GameStartType", gameStartType);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Load-timeout timer. It is created per page start and set back to null whenever it is
     * cancelled.
     */
    private Timer timer;

    /**
     * Loads the game right away if its resources are already cached. Otherwise it starts caching
     * and loads when caching succeeds or fails, or straight away from the network if caching could
     * not start. In every path startWebViewLoading is reached.
     */
    private void startCachingIfNeeded(String mGameId) {
        if ( GameResourceCache.getInstance().isGameCached(mGameId)) {
            // 游戏已缓存
            startWebViewLoading();
        } else {
            // 游戏未缓存
            boolean cachingStarted = GameResourceCache.getInstance().startCaching(mGameId, new CachingListener() {

                @Override
                public void onCacheBegin() {
                }

                @Override
                public void onDownloadProgress(int percent) {

                }

                @Override
                public void onCacheError(String errorMessage) {
                    // runOnUiThread makes the WebView call on the main thread, whichever thread
                    // the listener reports on. A cache error still loads the game over the
                    // network.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startWebViewLoading();
                        }
                    });
                }

                @Override
                public void onCacheSuccess() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startWebViewLoading();
                        }
                    });
                }
            });

            if (!cachingStarted) {
                startWebViewLoading(); // 如果因为各种原因没有启动缓存过程，也需要启动webview,走网络加载的路子
            }
        }
    }

    /**
     * Safe to call repeatedly: after the first cancel the field is null, and later calls do
     * nothing.
     */
    private void cancelTimerIfNeeded() {
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
    }
    private void initTimerTask() {
        // A page start that follows another (a redirect) restarts the 30 s load timeout.
        cancelTimerIfNeeded();
        timeCount = 0;
        // Runs on the Timer's own thread. It counts one tick per second and checks the page only
        // on the tick that equals the timeout constant.
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                timeCount++;
                // The first tick runs immediately and counts 1, so with a constant of N the check
                // happens about N-1 seconds after the page starts. It fires once, because later
                // ticks pass N and never match again.
                if (timeCount == Constant.DefaultValue.webViewTimeout){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page at 100% progress is left alone even if onPageFinished has not
                            // yet stopped the timer.
                            if (webkit.getProgress() < 100) {
                                errorExit();
                            }
                        }
                    });
                }
            }
        };

        timer = new Timer();
        // Zero delay and a 1000 ms period give one tick per second, starting at once.
        timer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Configures the WebView for the game: it notifies the opponent for matched games, enables
     * scripting, registers the JS bridge, sets the error and title checks, and serves cached
     * resources.
     */
    private void initWebView() {
        webkit = ((WebView) findViewById(R.id.webView));

        // Only games started by matching call RongCloudUtils.onMatchingSuccess, with the room, the
        // game parameters, the hash id and the opponent's IM id.
        if (gameStartType == Constant.GameStartType.MatchingType){
            RongCloudUtils.onMatchingSuccess(cachedGameMatchUser.getContent().getRoom_id(),
                    cachedGameMatchUser.getContent().getGame_para(),
                    cachedGameMatchUser.getContent().getGame_hash_id(),
                    cachedGameMatchUser.getContent().getIm_user_id()
            );
        }

        WebSettings webSettings = webkit.getSettings();
        // JavaScript is required both by the game and by the jsBridgeHandler calls; DOM storage
        // gives the page localStorage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // Turns on remote debugging of WebView content from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Lets scripts loaded from file URLs read any origin. Below Jelly Bean the same setter is
        // invoked by reflection, and a failure there only prints the stack trace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webkit.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method m = webkit.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if(m != null) {
                    m.invoke(webkit.getSettings(), true);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Exposed to page scripts as window.jsBridgeHandler; calls to its postMessage are how the
        // page signals load, start and end.
        webkit.addJavascriptInterface(new jsBridgeHandler(), "jsBridgeHandler");
        webkit.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Error pages are detected by title. For example, "Error 404" lowercases to "error
                // 404" and triggers errorExit, while an empty or null title is ignored.
                if(!TextUtils.isEmpty(title)){
                    String aTitle = title.toLowerCase();
                    // check for error on webpage from single game url, 404, 500, 503
                    if(aTitle.contains("404") || aTitle.contains("500") || aTitle.contains("503") || aTitle.contains("error")){
                        HalloLogUtils.e("onReceivedTitle Error "+title);
                        errorExit();
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                HalloLogUtils.e("onJsAlert "+message);
                // Confirms alerts right away and returns true, so no alert dialog is shown and the
                // page script continues.
                result.confirm();
                return true;
            }
        });
        webkit.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                HalloLogUtils.e("onReceivedError "+error.toString());
                // Only the page itself failing ends the game; a failed image or script does not.
                if (request.isForMainFrame()) {
                    errorExit();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HalloLogUtils.e("onPageFinished");
                // After errorExit, a late finish is ignored, so the loading view stays up.
                if (isLoadedError) {
                    return;
                }

                // The page is revealed and the timeout is stopped on finish, even before the page
                // sends h5GameLoaded.
                hideLoadingView();
                cancelTimerIfNeeded();

                // Starts every audio element on the page once it has loaded.
                view.loadUrl("javascript:(function() { var videos = document.getElementsByTagName(\'audio\'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation stays inside this WebView rather than opening another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Legacy error callback. errorExit ignores repeated calls, so a failure reported
                // through both error callbacks ends the game only once.
                errorExit();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including redirects, shows the spinner and restarts the load
                // timeout.
                super.onPageStarted(view, url, favicon);
                loading.show();
                initTimerTask();
                HalloLogUtils.e("onPageStarted");
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                try {
                    // Returning null lets WebView fetch the favicon itself, without a cache
                    // lookup.
                    if (url.endsWith("favicon.ico")) {
                        return null;
                    }
                    // The lookup uses the match content's hash id and the full URL. A null file
                    // means the resource is not cached; any exception, such as failing to open the
                    // file, also falls through to the network.
                    File cachedFile = GameResourceCache.getInstance().getResouceFile(cachedGameMatchUser.getContent().getGame_hash_id(), url);
                    if (cachedFile != null) {
                        // WebView reads the response body from this stream. The MIME type comes
                        // from the cached file, and the encoding is fixed to utf-8.
                        WebResourceResponse response = new WebResourceResponse(GameResourceCache.getMimeType(cachedFile), "utf-8", new FileInputStream(cachedFile));
                        HalloLogUtils.e("Load files from local " + request.getUrl().toString());
                        return response;
                    }
                } catch (Exception e) {

                }
                HalloLogUtils.e("Load files from net "+url);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    if (url.endsWith("favicon.ico")) {
                        return null;
                    }
                    File cachedFile = GameResourceCache.getInstance().getResouceFile(cachedGameMatchUser.getContent().getGame_hash_id(), url);
                    if (cachedFile != null) {
                        WebResourceResponse response = new WebResourceResponse(GameResourceCache.getMimeType(cachedFile), "utf-8", new FileInputStream(cachedFile));
                        HalloLogUtils.e("Load files from local " + url);
                        return response;
                    }
                } catch (Exception e) {

                }
                HalloLogUtils.e("Load files from net "+url);
                return super.shouldInterceptRequest(view, url);
            }
        });
    }


    /**
     * Ends the game after a load failure, title error or timeout. The first call wins, and later
     * calls return immediately.
     */
    private void errorExit() {
        if (isLoadedError) {
            return;
        }

        isLoadedError = true;

        // The network-error toast is shown for every failure path, including title errors and
        // timeouts.
        HalloToastUtils.showNormalToast(GameH5Activity.this, R.string.network_error);

        if (isPKGame()) {

            GameResult initResult = new GameResult();
            GameResult.ContentBean content = new GameResult.ContentBean();
            content.setHallo_room_id(cachedGameMatchUser.getContent().getRoom_id());

            // Type 4 marks an error exit with no winner and a load time of 0, unlike the type 3
            // that userExit sends with real times.
            content.setLoaded_time(0);

            GameResult.ContentBean.ResultBean result = new GameResult.ContentBean.ResultBean();
            result.setWinner_user_id("");
            result.setScore("");
            result.setType(4);
            content.setResult(result);

            GameResult.ContentBean.ResultContentBean resultcontent = new GameResult.ContentBean.ResultContentBean();
            content.setResult_content(resultcontent);

            initResult.setContent(content);

            sendGameResult(ExitType.ErrorExit, initResult);
            gotoResultActivity();
        } else {
            singleGameQuit();
        }

        // Stops the load timer in both the PK and single branches.
        cancelTimerIfNeeded();
    }

    // 加载游戏
    private void startWebViewLoading() {
        // PK games load the match's game URL with the URLLast query appended; single games load
        // the cached single_url unchanged.
        if (isPKGame()) {
            webkit.loadUrl(cachedGameMatchUser.getContent().getGameUrl() + URLLast);
            HalloLogUtils.e("游戏地址："+cachedGameMatchUser.getContent().getGameUrl() + URLLast);
        } else {
            webkit.loadUrl(cachedGame.getSingle_url());
            HalloLogUtils.e("游戏地址："+cachedGame.getSingle_url());
        }
    }

    // 隐藏加载动画
    private void hideLoadingView() {
        // May be called from the JS bridge thread, so the view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.hide();
                loadingText.setVisibility(View.INVISIBLE);
                webkit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Private and customer-service starts map to 1 and chatroom invitations to 2. Matching and any
     * other start type map to 0.
     */
    private int getInviteType(){
        int invite_type = 0;
        switch (gameStartType){
            case Constant.GameStartType.PrivateInvitation:
            case Constant.GameStartType.CustomerService:
                invite_type = 1;
                break;
            case Constant.GameStartType.ChatroomInvitation:
                invite_type = 2;
                break;
            case Constant.GameStartType.MatchingType:
                invite_type = 0;
                break;
            default:
                invite_type = 0;
                break;
        }
        return invite_type;
    }

    // 转义后可安全放入 js 单引号字符串
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. For example, O'Neil becomes O\'Neil, and a null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // 游戏加载完毕，将游戏参数传入游戏运行
    private void sendToJsOnh5GameLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                // The inner "','" joins the two escaped values, so wrapping the whole string in
                // single quotes yields two JS arguments. For example, room r1 and parameter p give
                // getHalloPara('r1','p').
                String str = escapeJs(cachedGameMatchUser.getContent().getRoom_id()) + "','" + escapeJs(cachedGameMatchUser.getContent().getGame_para());

                String loadUrlSting = "javascript:getHalloPara('" + str + "')";

                HalloLogUtils.e(loadUrlSting);
                    // Reports the game start to the server. The game parameters are passed to the
                    // page right after, without waiting for this reply.
                    APIUtils.gameInit(cachedGameMatchUser, new APIListener() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // isInited becomes true only when the status is exactly 1; a missing
                            // status reads as 0 and gives false.
                            isInited = response.optInt("status")==1 ? true : false;
                            JSONObject userData = response.optJSONObject("user");
                            if(userData != null) {
                                int level = userData.optInt("level");
                                int exp = userData.optInt("exp");

                                int today_exp = userData.optInt("today_exp");
                                int today_exp_limit = userData.optInt("today_exp_limit");
                                int today_end_time = userData.optInt("today_end_time");

                                // Copies the server's level and experience figures onto the
                                // current user and saves it. Missing fields read as 0 through
                                // optInt.
                                User cur = AppManager.getCurrentUser();
                                cur.level = level;
                                cur.exp = exp;

                                cur.today_exp = today_exp;
                                cur.today_exp_limit = today_exp_limit;
                                cur.today_end_time = today_end_time;

                                AppManager.updateCurrentUser(cur);
                            }
                        }

                        @Override
                        public void onFail(JSONObject response) {
                        }

                        @Override
                        public void onError(String status, String msg) {
                        }
                    });
                    // evaluateJavascript needs API 19, as the RequiresApi annotation notes. The
                    // result callback is left empty.
                    webkit.evaluateJavascript("javascript:getHalloPara('" + str + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
            }
        });
    }

    // 游戏点击音乐按钮
    private void sendToJsOnSoundClick(final boolean isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                    // The boolean is concatenated as true or false, producing isSoundEnable(true)
                    // or isSoundEnable(false).
                    webkit.evaluateJavascript("javascript:isSoundEnable(" + isOpen + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
            }

        });

    }

    /**
     * 方法被js调用.若要js回调生效，那么就在webkit中加入这个类
     */
    public class jsBridgeHandler {
        @JavascriptInterface
        public void  postMessage(String postMsg) {
            HalloLogUtils.e("postMessage "+postMsg);
            if(postMsg==null){
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(postMsg);
                // A message without "action" throws JSONException and is dropped by the outer
                // catch. Unknown actions fall to the default case and do nothing.
                String action = jsonObject.getString("action");
                Gson gson = new Gson();
                GameResult gameResult = new GameResult();
                switch (action) {
                    // Hides the loading view, records the load time once, then sends the room and
                    // game parameters to the page.
                    case "h5GameLoaded": {
                        //游戏加载完
                        hideLoadingView();
                        logGameLoaded();
                        sendToJsOnh5GameLoaded();
                        break;
                    }
                    case "h5GameEnd": {
                        //pk游戏结束
                        logGameEnd();
                        try {
                            // Gson reads the whole message, so the page puts its result fields
                            // next to the action. If parsing fails, the empty GameResult created
                            // above is used instead.
                            gameResult = gson.fromJson(postMsg, GameResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A load time of 0 from the page is replaced with this activity's load
                        // moment in whole seconds; for example, 5,250,400 ms becomes 5,250.
                        if (gameResult.getContent().getLoaded_time() == 0) {
                            gameResult.getContent().setLoaded_time(gameLoadedTime / 1000);
                        }
                        sendGameResult(ExitType.NormalExit,gameResult);
                        // The result is posted before the 800 ms delay that leads to the result
                        // screen.
                        outOnGameEnd();
                        break;
                    }
                    case "h5GameStart": {
                        //游戏开始
                        handleH5GameStart();
                        break;
                    }
                    case "h5SingleLoaded": {
                        // Single games receive no parameters on load; they only hide the loading
                        // view and log the load.
                        hideLoadingView();
                        logGameLoaded();

                        break;
                    }
                    case "h5SingleEnd":
                        //单机游戏结束
                        try {
                            gameResult = gson.fromJson(postMsg, GameResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (gameResult.getContent().getLoaded_time() == 0) {
                            gameResult.getContent().setLoaded_time(gameLoadedTime / 1000);
                        }
                        // Unlike the PK end, this does not leave the screen; the player stays
                        // until quitting through the dialog.
                        sendSingleGameResult(gameResult);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the WebView, EventBus subscription, receiver, dialog and timer, and logs the end
     * for non-PK games.
     */
    @Override
    protected void onDestroy() {
        // EventBus unregistration sits inside this check, so it runs only while webkit is set.
        if (webkit != null) {
            webkit.destroy();
            webkit = null;

            EventBus.getDefault().unregister(GameH5Activity.this);

            HalloLogUtils.e("webview已销毁");
        }
        // Pairs with initReceiver, which registered the receiver in onCreate.
        unregisterReceiver(commonReceiver);
        super.onDestroy();
        if (mydialog!=null) {
            mydialog.dismiss();
        }

        // Only non-PK types log the end here, because PK games log it when the page sends
        // h5GameEnd. Facebook gets the whole seconds since loading, or 0 if the game never loaded.
        if(cachedGame.getType() != Constant.GameType.GAMETYPE_PK &&
                cachedGame.getType() != 0){
            logGameEnd();
            FacebookStat.logSingleGameEnd(gameLoadedTime != 0 ? (int) ((System.currentTimeMillis() - gameLoadedTime) / 1000) : 0);
        }

        // Restores the user status that onCreate set to isUser.
        AppManager.setUserStatus(Constant.UserType.isOther);
        cancelTimerIfNeeded();
    }

    private void showCloseGameDialog() {
        // No dialog is created once the activity is finishing.
        if (!isFinishing()) {
            mydialog = new GameTipDialog(this, getString(R.string.exit), getString(R.string.exit_game_tip),
                    getString(R.string.str_continue), getString(R.string.give_in),
                    new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // 点我了
                            mydialog.dismiss();
                            // The listener passed to the dialog closes it, runs userExit and then
                            // logs the backward event using gameLoadedTime.
                            userExit();
                            // 主动退出游戏
                            logGameBackward();
                        }
                    });
            mydialog.show();
        }
    }

    private void handleH5GameStart() {
        logH5GameStartEvent();
    }

    /**
     * Only PK games log game_start. The value is the whole seconds from open to start, and a start
     * within the first second (time 0) is not logged.
     */
    private void logH5GameStartEvent() {
        if (!isPKGame()) {
            return;
        }

        long gameStartTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        // For example, opened at 10,000 ms and started at 12,900 ms gives 2,900 ms, logged as "2".
        long time = (gameStartTime - gameOpenTime) / 1000;
        if (time > 0) {
            bundle.putString("time", String.valueOf(time));
            FirebaseStat.logEvent("game_start", bundle);
        }
    }

    /**
     * Records the open moment first, because the load and start durations are measured from it.
     */
    private void logGameOpen() {
        gameOpenTime = System.currentTimeMillis();

        if (isPKGame()) {
            // first_game_open only called once
            FirebaseStat.logFirstTimeEvent("first_game_open",null);
            FirebaseStat.logEvent("game_open", null);
            // Facebook is told about the open only when the match carries a hash id.
            String gameId = cachedGameMatchUser.getContent().getGame_hash_id();
            if (gameId != null) {
                FacebookStat.logGameOpen(gameId);
            }
        } else {
            FirebaseStat.logEvent("single_game_open", null);
            FacebookStat.logSingleGameOpen();
        }
    }

    /**
     * Guards logGameEnd so the end is logged at most once per activity, whether from h5GameEnd or
     * onDestroy.
     */
    private boolean hasLoggedGameEnd = false;
    private void logGameEnd() {
        if (hasLoggedGameEnd) {
            return;
        }
        hasLoggedGameEnd = true;
        if (isPKGame()) {
            // first_game_end only called once
            FirebaseStat.logFirstTimeEvent("first_game_end",null);
            FirebaseStat.logEvent("game_end", null);
            FacebookStat.logGameEnd();
        } else {
            Bundle bundle = new Bundle();
            // The seconds since loading are sent as "hash_seconds"; for example, hash g1 played
            // for 95 s gives "g1_95", and a game that never loaded gives "g1_0".
            int time = (int) ((System.currentTimeMillis() - gameLoadedTime) / 1000);
            if (gameLoadedTime != 0) {
                bundle.putString("gameid_time", cachedGame.getGame_hash_id() + "_" + time);
            } else {
                bundle.putString("gameid_time", cachedGame.getGame_hash_id() + "_0");
            }
            FirebaseStat.logEvent("single_game_end", bundle);
        }
    }

    /**
     * Guards logGameLoaded so both h5GameLoaded and h5SingleLoaded record the load moment only
     * once.
     */
    private boolean hasLoggedGameLoaded = false;
    private void logGameLoaded() {
        if (hasLoggedGameLoaded) {
            return;
        }

        hasLoggedGameLoaded = true;
        // gameLoadedTime also serves as the played-since-load reference for results, end logs and
        // the backward event, so it is set only on the first load.
        gameLoadedTime = System.currentTimeMillis();
        if (isPKGame()) {
            // The millisecond difference is cast to int before the division. For example, opened
            // at 1,000 ms and loaded at 5,500 ms gives 4,500, logged as "4".
            int loaded_time =(int) (gameLoadedTime - gameOpenTime)/1000;

            Bundle bundle = new Bundle();
            if(cachedGameMatchUser.getContent().isAi()){
                // AI matches log "AI" instead of the room id.
                bundle.putString("room_id", "AI");
            }else {
                bundle.putString("room_id", roomId);
            }
            String loaded_timeStr = String.valueOf(loaded_time);
            if (loaded_timeStr.length() > 0) {
                bundle.putString("loading_time", loaded_timeStr);
            }
            // firebase
            FirebaseStat.logEvent("game_loaded", bundle);

        } else {
            FirebaseStat.logEvent("single_game_loaded", null);
        }
    }

    /**
     * A quit after loading logs how many whole seconds were played; a quit before loading logs a
     * separate unloaded event, chosen by game type.
     */
    private void logGameBackward() {
        if (gameLoadedTime != 0) {
            int timeAfterBeingLoaded = (int) (System.currentTimeMillis() - gameLoadedTime)/1000;
            Bundle bundle = new Bundle();
            bundle.putString("time_after_loaded", "" + timeAfterBeingLoaded);
            bundle.putString("game_hash_id", cachedGame.getGame_hash_id());

            FirebaseStat.logEvent("game_backward", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("game_hash_id", cachedGame.getGame_hash_id());
            // 游戏即没有Loaded就
            FirebaseStat.logEvent(isPKGame() ? "game_backward_unloaded" : "single_game_backward_unloaded", bundle);
        }
    }

    /**
     * Draws this user's emoji at position "a" from the game's emoji_position settings, then fades
     * and drifts it away.
     */
    private void showMyEmoji(String emojiType) {
        //获取屏的宽高
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();

        // The positions are read from the cached game for the match's hash id, not from
        // cachedGame.
        String emoji_position = CacheHelper.GameCache.getGameViaId(cachedGameMatchUser.getContent().getGame_hash_id()).getEmoji_position();
        String a_x = "",a_y = "";
        try {
            // emoji_position is JSON with objects "a" and "b". Each holds x and y as strings
            // giving fractions of the screen width and height.
            JSONObject jsonObject = new JSONObject(emoji_position);
            JSONObject positionA = jsonObject.getJSONObject("a");
            JSONObject positionB = jsonObject.getJSONObject("b");
            a_x = positionA.getString("x");
            a_y = positionA.getString("y");
            positionB.getString("x");
            positionB.getString("y");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView mImageView = new ImageView(this);
        // Only "10001" shows the good emoji; any other id shows the bad one.
        if (emojiType.equals("10001")){
            mImageView.setImageResource(R.drawable.ic_goodmoji);//在代码中创建带有图片的imageView
        }else {
            mImageView.setImageResource(R.drawable.ic_badmoji);
        }
        // A 140 by 140 pixel view placed by margins. For example, x "0.25" on a 1080-pixel-wide
        // screen gives a leftMargin of 270.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(140, 140);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = Math.round(width *  Float.parseFloat(a_x));//这里设定imageView的坐标
        layoutParams.topMargin = Math.round(height *  Float.parseFloat(a_y));
        ((FrameLayout)(findViewById(android.R.id.content))).addView(mImageView, layoutParams);

        startAppearanceAnimation(mImageView);
    }

    /**
     * Draws an emoji received from the other player at position "b", using the same sizing, images
     * and animation as showMyEmoji.
     */
    private void showEmoji(String emojiType) {
        //获取屏的宽高
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();

        String emoji_position = CacheHelper.GameCache.getGameViaId(cachedGameMatchUser.getContent().getGame_hash_id()).getEmoji_position();
        String b_x = "",b_y = "";
        try {
            JSONObject jsonObject = new JSONObject(emoji_position);
            JSONObject positionA = jsonObject.getJSONObject("a");
            JSONObject positionB = jsonObject.getJSONObject("b");
            positionA.getString("x");
            positionA.getString("y");
            b_x = positionB.getString("x");
            b_y = positionB.getString("y");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView mImageView = new ImageView(this);
        if (emojiType.equals("10001")){
            mImageView.setImageResource(R.drawable.ic_goodmoji);//在代码中创建带有图片的imageView
        }else {
            mImageView.setImageResource(R.drawable.ic_badmoji);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(140, 140);
        layoutParams.gravity = Gravity.LEFT;
        // For example, y "0.5" on a 1920-pixel-high screen gives a topMargin of 960, and x "0.75"
        // at width 1080 gives a leftMargin of 810.
        layoutParams.leftMargin = Math.round(width *  Float.parseFloat(b_x));//这里设定imageView的坐标
        layoutParams.topMargin = Math.round(height *  Float.parseFloat(b_y));
        ((FrameLayout)(findViewById(android.R.id.content))).addView(mImageView, layoutParams);

        startAppearanceAnimation(mImageView);

    }

    private void startAppearanceAnimation(View mImageView) {
        Random r = new Random();
        // Each offset is nextInt(200) minus nextInt(100), so it ranges from -99 to 199 pixels. For
        // example, 150 - 30 moves the emoji 120 pixels right.
        int x = r.nextInt(200) - r.nextInt(100);
        int y = r.nextInt(200) - r.nextInt(100);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, Float.parseFloat(x + ""), 0, Float.parseFloat(y + ""));
        AlphaAnimation alp = new AlphaAnimation(1.0f, 0);
        AnimationSet mAnimationSet = new AnimationSet(true);
        // setFillAfter keeps the faded end state, so the view stays invisible at its end position
        // and is not removed from the layout.
        mAnimationSet.setFillAfter(true);
        // emoji_valid_time is in seconds; for example, 3 gives a 3000 ms animation, and 0 falls
        // back to 2000 ms.
        if (cachedGame.getEmoji_valid_time()!=0){
            mAnimationSet.setDuration(cachedGame.getEmoji_valid_time()*1000);
        }else {
            mAnimationSet.setDuration(2000);
        }
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.addAnimation(alp);
        mImageView.startAnimation(mAnimationSet);
    }

    /**
     * Receives emojis sent to this device under the "commonReceiver" action and draws the moji_id
     * at the opponent's position.
     */
    public class CommonReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action; the check runs before the moji_id extra is
            // read.
            if (intent.getAction().equals("commonReceiver")){
                //这是我自定义的广播的动作
                String mojiId = intent.getStringExtra("moji_id");
                showEmoji(mojiId);
            }
        }
    }



}
