/*
 * Sets up process-wide state when the app starts: it keeps a static handle to itself, configures
 * the messaging, HTTP, web-socket, analytics and crash-capture libraries, applies the UI locale
 * and unpacks bundled asset archives into cache folders once. onCreate drives these steps in a
 * fixed order, and initAny installs the crash handler before its own later steps. An uncaught
 * exception is turned into a server report, after which the process ends. Activities can also be
 * tracked in a set, so that exitApp can finish them before killing the process.
 */
package com.alvero.halloapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.dhh.websocket.RxWebSocketUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.alvero.halloapp.APICache.ImageCache;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.Listener.ApplicationLifecycleListener;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.RongCloud.CustomMessage.BaseInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.BaseInvitationMessageProvider;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.CommandMessageProvider;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessageProvider;
import com.alvero.halloapp.RongCloud.CustomMessage.RobotGameInvitationMessage;
import com.alvero.halloapp.RongCloud.CustomMessage.RobotGameInvitationMessageProvider;
import com.alvero.halloapp.RongCloud.MyExtensionModule;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.Utils.SPUtils;
import com.alvero.halloapp.Utils.UnzipAssets;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wanjian.cockroach.Cockroach;

import es.dmoral.toasty.Toasty;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HalloApplication extends Application {

    /**
     * Assigned in onCreate, so getIntance returns null to any code that runs before that, such as
     * attachBaseContext.
     */
    private static HalloApplication app = null;
    /**
     * Created on the first addActivity; until then it stays null, which removeActivity and exitApp
     * both check for.
     */
    private Set<Activity> allActivities;

    public static synchronized HalloApplication getIntance() {
        return app;
    }

    /**
     * Static so that onTerminate can unregister the same instance that onCreate registered.
     */
    static private ApplicationLifecycleListener appLifecycleListener;

    @Override
    public void onCreate() {
        super.onCreate();

        // 启动时创建并销毁一次 WebView
        WebView webView = new WebView(this);
        webView.destroy();

        app = this;
        // Must run before the Firebase call below, which gets its context through Utils.getApp().
        Utils.init(this);

        Toasty.Config.getInstance().setTextColor(Color.parseColor("#ffffff"))
                .setInfoColor(getResources().getColor(R.color.colorThemePurple))
                .apply();

        FlowManager.init(this);

        // Locale.toString gives a form such as "en_US", which is stored as the "language" user
        // property.
        String language = Locale.getDefault().toString();
        FirebaseAnalytics.getInstance(Utils.getApp()).setUserProperty("language", language);

        //initialize RongCloud Sdk
        initRongCloud();

        //initialize OkGO Sdk
        initOKGoSettings();

        // The socket client comes from the same HalloCommon factory that supplies the OkGo client.
        initWebSocket();

        /* initialize language */
        initLanguage();

        AppInfo.init();

        AppManager.init(this, true);

        FacebookStat.init(this);

        initAny();

        // 应用生命周期管理注册
        appLifecycleListener = new ApplicationLifecycleListener();
        // Registered last, so these callbacks see only activities created after startup has
        // finished.
        registerActivityLifecycleCallbacks(appLifecycleListener);

    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(appLifecycleListener);
        super.onTerminate();
    }

    private void initLanguage() {
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // An empty saved language means no choice has been stored yet, so the device locale
        // decides.
        if (TextUtils.isEmpty(AppManager.getLanguage())) {
            Locale locale = null;
            // On API 24 and later, the first entry of the locale list is used; older versions read
            // the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }

            // Example: a device set to "fr_FR" gets Locale("AR"), the same as Arabic; "de_DE" or
            // "en_US" gets English.
            if (locale.getLanguage().equalsIgnoreCase("ar") || locale.getLanguage().equalsIgnoreCase("fr")) {
                configuration.locale = new Locale("AR");
            } else {
                //其他语言或者英语都使用英语
                configuration.locale = Locale.ENGLISH;
            }
        } else {
            // A saved value equal to the localized English label selects English; any other
            // non-empty value selects Arabic.
            if (TextUtils.equals(AppManager.getLanguage(), getString(R.string.str_language_english))) {
                configuration.locale = Locale.ENGLISH;
            } else {
                configuration.locale = new Locale("AR");
            }
        }
        // Writing the configuration back to the app Resources makes later getString lookups use
        // the chosen locale.
        getResources().updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Configures Sophix patch loading; the status listener only logs whether the patch loaded,
     * needs a relaunch, or returned some other status code.
     */
    private void initHotFix() {
        SophixManager.getInstance().setContext(this)
                .setAppVersion("110")
                .setAesKey(null)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {

                        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                            HalloLogUtils.e("LOAD_SUCCESS");
                        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            HalloLogUtils.e("LOAD_RELAUNCH");
                        } else {
                            HalloLogUtils.e("code=" + code);
                        }
                    }
                }).initialize();
    }

    /**
     * Scans the running processes for the entry with this pid and returns its name, or null when
     * none matches; the result is used only in a log line.
     */
    private String getCurrrentProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void initWebSocket() {
        RxWebSocketUtil.getInstance().setClient(HalloCommon.getUnsafeOkHttpClient(this));
    }

    private void initRongCloud() {
        HalloLogUtils.e("init rongcloud process " + getCurrrentProcessName(this));

        // Custom server addresses are set only on API 21 and later, before RongIM.init; any
        // exception is printed and init goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // 设置IM服务器地址和文件服务器地址
                RongIMClient.setServerInfo("navsg01-glb.ronghub.com", "up.qbox.me");

                //设置 IMlib 通讯日志的服务器地址
                RongIMClient.setStatisticDomain("statssg01-glb.ronghub.com");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        RongIM.init(this);

        replaceExtensionModule();

        // Each custom message class is paired with its display provider, for example
        // BaseInvitationMessage with BaseInvitationMessageProvider.
        RongIM.registerMessageType(BaseInvitationMessage.class);
        RongIM.registerMessageTemplate(new BaseInvitationMessageProvider());
        RongIM.registerMessageType(RobotGameInvitationMessage.class);
        RongIM.registerMessageType(GameInvitationMessage.class);
        RongIM.registerMessageType(CommandMessage.class);
        RongIM.registerMessageTemplate(new RobotGameInvitationMessageProvider());
        RongIM.registerMessageTemplate(new GameInvitationMessageProvider());
        RongIM.registerMessageTemplate(new CommandMessageProvider());

        // The SDK asks this provider for a user's name and avatar whenever it needs them for
        // display.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                // A synchronous cache lookup; a hit is returned at once as a UserInfo.
                User user = CacheHelper.UserCache.syncGetUserInfo(s);

                if (user == null) {
                    // On a miss, an async fetch (database first) starts; findUser pushes the
                    // result into the SDK through RongCloudUtils, while userNotFound does nothing.
                    CacheHelper.UserCache.requestUserInfo(s, CacheHelper.DataPriority.DatabaseFirst, new CacheHelper.UserCache.UserInfoListener() {
                        @Override
                        public void findUser(User u) {
                            RongCloudUtils.updateUserCache(u);
                        }

                        @Override
                        public void userNotFound() {

                        }
                    });

                    // The customer-service account is checked only after a cache miss and gets its
                    // fixed name and avatar from AppInfo.
                    if (s.equals(AppInfo.customerServiceUserId)) {
                        return new UserInfo(AppInfo.customerServiceUserId, AppInfo.customerServiceNickname, Uri.parse(AppInfo.customerServiceAvatarUrl));
                    }

                    // Returning null tells the SDK no info is available yet; the async fetch above
                    // supplies it later.
                    return null;
                }

                return new UserInfo(user.userId, user.nickname, Uri.parse(user.avatarUrl));
            }
        }, true);

        HalloCommon.initRongcloudListener();
    }

    /**
     * Only the first DefaultExtensionModule in the list is removed; if none is registered,
     * MyExtensionModule is not added either.
     */
    private void replaceExtensionModule() {

        // 从扩展列表中找到官方的扩展模块
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        for (IExtensionModule module : moduleList) {
            if (module instanceof DefaultExtensionModule) {
                defaultModule = module;
                break;
            }
        }
        if (defaultModule != null) {
            // 移除官方的扩展模块
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            // 添加自定义扩展模块
            RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
        }
    }

    private void initOKGoSettings() {
        // Requests use no cache and a retry count of 3, on the client built by the HalloCommon
        // factory.
        OkGo.getInstance().init(HalloApplication.this)
                .setOkHttpClient(HalloCommon.getUnsafeOkHttpClient(this))
                .setCacheMode(CacheMode.NO_CACHE)
                .setRetryCount(3);
    }

    /**
     * Being a set, adding the same activity twice keeps one entry.
     */
    public void addActivity(Activity activity) {
        if (null == allActivities) {
            allActivities = new HashSet<>();
        }

        allActivities.add(activity);
    }

    /**
     * Does nothing if no activity was ever added.
     */
    public void removeActivity(Activity activity) {

        if (null != allActivities) {
            allActivities.remove(activity);
        }
    }


    /**
     * Finishes each tracked activity, then ends the process with killProcess followed by
     * System.exit.
     */
    public void exitApp() {

        if (null != allActivities) {
            synchronized (allActivities) {
                for (Activity activity : allActivities) {
                    activity.finish();
                }
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * 初始化第三方SDK
     */
    private void initAny() {

        AppManager.init(this, true);

        // Installed before the rest of this method, so uncaught exceptions from the later startup
        // steps reach the crash report.
        install();

        // Initializes Umeng for a phone with a null push secret and turns on its logging; the
        // status is then logged.
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(true); //友盟日志开关
        HalloLogUtils.e("init:"+UMConfigure.getInitStatus()+",isDebug:"+UMConfigure.isDebugLog());

        unzipAssetsCache();

    }

    /**
     * Each archive has its own flag, keyed by the prefix plus the archive name, for example
     * "Unzipped_Assets_" followed by "games-20180615.zip"; an archive with a new name therefore
     * gets a new key and is extracted on the next start.
     */
    private void unzipAssetsCache() {

        HalloLogUtils.e("init:"+UMConfigure.getInitStatus()+",isDebug:"+UMConfigure.isDebugLog());


        // Both archives share one try block: if the games archive throws, the images block is
        // skipped on this launch, and any flag left unset makes its archive be extracted again on
        // the next start.
        try {

            // Each flag is set only once its extraction has finished. A folder found without the
            // flag is left from an extraction that stopped partway, so it is extracted anew.
            if (!SPUtils.getBoolean("Unzipped_Assets_" + "games-20180615.zip", false)) {
                // Clearing the folder first removes files left by an extraction that stopped
                // partway.
                FileUtils.deleteDir(GameResourceCache.GameCacheRootDirPath);
                UnzipAssets.unZip(this, "games-20180615.zip", GameResourceCache.GameCacheRootDirPath);
                SPUtils.saveBoolean("Unzipped_Assets_" + "games-20180615.zip", true);
            }

            if (!SPUtils.getBoolean("Unzipped_Assets_" + "images-20180619.zip", false)) {

                FileUtils.deleteDir(ImageCache.ImageCacheRootDirPath);
                UnzipAssets.unZip(this, "images-20180619.zip", ImageCache.ImageCacheRootDirPath);
                SPUtils.saveBoolean("Unzipped_Assets_" + "images-20180619.zip", true);
            }
        } catch (IOException e) {
            HalloLogUtils.e("Unzip Assets Error " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default crash behaviour with a handler that reports the exception to the server
     * and then exits.
     */
    private void install() {
//capture Fatal error
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(final Thread thread, final Throwable throwable) {

                // 获取异常栈信息
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                // Each cause in the chain is also printed, from the nearest outward.
                for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
                    cause.printStackTrace(printWriter);
                }
                printWriter.close();
                String result = stringWriter.toString();
                // 主线程线程
                HalloLogUtils.e("MainThread: " + Looper.getMainLooper().getThread() + "  curThread: " + Thread.currentThread() + "   log:" + result);


                // Report fields: OS version name and code, IPv4 address, language-country,
                // manufacturer, model, and the thread plus trace.
                Map<String, Object> map = new HashMap<>();
                map.put("device", DeviceUtils.getSDKVersionName());//设备系统
                map.put("os_version", DeviceUtils.getSDKVersionCode());
                map.put("ip", NetworkUtils.getIPAddress(true));//设备ip地址
                Locale locale = Locale.getDefault();
                map.put("lang", locale.getLanguage() + "-" + locale.getCountry());//语言
                map.put("brand", DeviceUtils.getManufacturer());//设备厂家
                map.put("model", DeviceUtils.getModel());//设备型号
                // Example: the thread's toString, then "|", then the full trace text.
                map.put("content", thread + "|" + result);
                HalloLogUtils.e(map.toString());
                // Success, handled error and onError all call exitAfterReport, so the process ends
                // only once the request has finished, whichever way it ends.
                RetrofitFactory.getInstance().postSystemError(map)
                        .compose(RxSchedulers.compose())
                        .subscribe(new BaseObserver<BaseResult>(getApplicationContext()) {
                            @Override
                            protected void onHandleSuccess(BaseResult baseResult) {
                                HalloLogUtils.e(baseResult.toString());
                                exitAfterReport();
                            }

                            @Override
                            protected void onHandleError(int code, String msg) {
                                super.onHandleError(code, msg);
                                HalloLogUtils.e(msg);
                                exitAfterReport();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                exitAfterReport();
                            }
                        });

                // Logs the thread and throwable again from the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            HalloLogUtils.e("--->CockroachException:" + thread + "<---" + throwable);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /** The crash report has been answered (or could not be sent): the screens finish and the process ends. */
    private static void exitAfterReport() {
        ActivityUtils.finishAllActivities();
        System.exit(0);
    }

    PendingIntent restartIntent;

    /**
     * NEW_TASK with CLEAR_TASK starts LaunchActivity in a fresh task with no old screens below it;
     * System.exit then ends the current process.
     */
    public void reStartApp() {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        HalloLogUtils.e("System.exit(0)");
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs here, before onCreate, so classes in the secondary dex files can
        // load; an exception is only printed and startup goes on.
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
