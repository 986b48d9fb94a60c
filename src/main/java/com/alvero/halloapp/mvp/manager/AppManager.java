/*
 * Holds app-wide session state in static fields, backed by a SharedPreferences store named by TAG
 * through SPUtils. The state covers the current user and id, chatroom id and name, language, sound
 * setting, first-run flag, and device, user and RongCloud tokens. init must run first because it
 * sets up the utility library and DBFlow that the other calls rely on. Several getters return the
 * in-memory value and fall back to the store when it is empty, so values survive process restarts.
 * The token checks judge whether a cached token is still usable, and buildHttpHeaderMap turns
 * stored tokens, locale and app version into request headers.
 */
package com.alvero.halloapp.mvp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.Model.User_Table;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppManager {

    /**
     * TAG also names the preference file every SPUtils call here uses, so changing it leaves all
     * previously stored tokens and settings unreachable.
     */
    public final static String TAG = "MOGLOTAG";
    private static Context mContext;
    /**
     * Only updateCurrentUser sets this, so until then getCurrentUser queries the database on every
     * call.
     */
    private static User mCurrentUser;
    /**
     * Starts empty so getCurrentUserId knows to load the id from the store on first read.
     */
    private static String mUserId = "";
    private static String chatRoomId = "";
    private static String chatRoomName = "";
    private static String language = "";
    /**
     * Memory-only, unlike the chatroom fields, so it is empty again after a process restart.
     */
    private static String targetId = "";
    private static int userStatus = Constant.UserType.isOther;//1是对方 2是自己


    /**
     * Public mutable field read directly by callers; it is 1 until readSound or setSOUNDINGAME
     * replaces it with the saved value.
     */
    public static int SOUNDINGAME = 1;
    public static boolean isDebug;

    /**
     * Memory-only; callers must keep it current through setIsInForeground.
     */
    private static boolean isInForeground;

    public static boolean isInForeground() {
        return isInForeground;
    }

    public static void setIsInForeground(boolean isInForeground) {
        AppManager.isInForeground = isInForeground;
    }

    public static void setLanguage(String lang) {
        language = lang;
        SPUtils.getInstance(TAG).put(Constant.InfoKey.Language, language);
    }

    /**
     * Reads the store on every call and returns an empty string if no language was ever saved.
     */
    public static String getLanguage() {
        return SPUtils.getInstance(TAG).getString(Constant.InfoKey.Language, "");
    }

    public static void setTargetId(String id) {
        targetId = id;
    }

    public static String getTargetId() {
        return targetId;
    }


    public static void setUserStatus(int status) {
        userStatus = status;
    }

    public static int getUserStatus() {
        return userStatus;
    }


    /**
     * Caches the user, writes it back through DBFlow's update, then persists its id; a null user
     * throws before anything is stored.
     */
    public static void updateCurrentUser(User user) {
        mCurrentUser = user;
        mCurrentUser.update();
        setCurrentUserId(user.userId);
    }

    public static void setCurrentUserId(String userId) {
        mUserId = userId;
        SPUtils.getInstance(TAG).put(Constant.InfoKey.UserId, mUserId);
    }

    public static void setChatroomId(String chatroomId) {
        chatRoomId = chatroomId;
        SPUtils.getInstance(TAG).put(Constant.InfoKey.ChatRoomId, chatRoomId);
    }

    public static void setChatroomName(String chatroomName) {
        chatRoomName = chatroomName;
        SPUtils.getInstance(TAG).put(Constant.InfoKey.ChatRoomName, chatRoomName);
    }

    public static String getChatRoomId() {
        // An empty string means not loaded, so the store is read and cached; an empty saved value
        // is therefore re-read on every call.
        if (chatRoomId.equals("")) {
            chatRoomId = SPUtils.getInstance(TAG).getString(Constant.InfoKey.ChatRoomId, "");
        }
        return chatRoomId;
    }

    public static String getChatRoomName() {
        if (chatRoomName.equals("")) {
            chatRoomName = SPUtils.getInstance(TAG).getString(Constant.InfoKey.ChatRoomName, "");
        }
        return chatRoomName;
    }

    public static String getCurrentUserId() {
        // isEmpty also covers null; after a restart mUserId is empty, so the saved userId is
        // loaded once and then served from memory.
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = SPUtils.getInstance(TAG).getString(Constant.InfoKey.UserId, "");
        }

        return mUserId;
    }

    public static User getCurrentUser() {
        if (mCurrentUser != null) {
            return mCurrentUser;
        }
        // Looks up the User row whose userId matches the current id; querySingle yields null when
        // no row matches, and the result is not cached.
        return new Select()
                .from(User.class)
                .where(User_Table.userId.eq(getCurrentUserId()))
                .querySingle();
    }

    /**
     * Utils.init is what lets SPUtils work and FlowManager.init is what lets the User queries run,
     * so this must precede other calls.
     */
    public static void init(Context context, boolean isInDebug) {
        mContext = context;
        Utils.init(mContext);
        FlowManager.init(mContext);
        isDebug = isInDebug;
    }

    /**
     * checkDeviceToken compares expiredTime with the current time in seconds, so callers must pass
     * epoch seconds, not milliseconds.
     */
    public static void writeDeviceTokenToCache(String deviceToken, long expiredTime) {
        SPUtils.getInstance(TAG).put(Constant.InfoKey.DeviceToken, deviceToken);
        SPUtils.getInstance(TAG).put(Constant.InfoKey.DeviceTokenExpiredTime, expiredTime);
    }


    /**
     * Uses the same seconds unit as checkUserToken and the same userId key as setCurrentUserId,
     * but leaves mUserId in memory as it was.
     */
    public static void writeUserTokenToCache(String userToken, long expiredTime, String userId) {
        SPUtils.getInstance(TAG).put(Constant.InfoKey.UserToken, userToken);
        SPUtils.getInstance(TAG).put(Constant.InfoKey.UserTokenExpiredTime, expiredTime);
        SPUtils.getInstance(TAG).put(Constant.InfoKey.UserId, userId);
    }

    public static void writeRongTokenToCache(String rongCloudToken) {
        SPUtils.getInstance(TAG).put(Constant.InfoKey.RongCloudToken, rongCloudToken);
    }

    public static String ReadRongTokenFromCache() {
        return SPUtils.getInstance(TAG).getString(Constant.InfoKey.RongCloudToken, "");
    }

    /**
     * Saves before assigning the field; readSound later restores it, defaulting to 1 when nothing
     * was saved.
     */
    public static void setSOUNDINGAME(int soundingGame) {
        SPUtils.getInstance(TAG).put("SOUNDINGAME", soundingGame);
        SOUNDINGAME = soundingGame;
    }
    public static void readSound() {
        SOUNDINGAME = SPUtils.getInstance(TAG).getInt("SOUNDINGAME", 1);
    }

    public static void setIsFirstRun(boolean isFirstRun) {
        SPUtils.getInstance(TAG).put("isFirstRun", isFirstRun);
    }

    public static boolean isFirstRun() {
        // Returns true until setIsFirstRun(false) has been stored.
        return SPUtils.getInstance(TAG).getBoolean("isFirstRun", true);
    }


    public static boolean checkDeviceToken() {
        long nowSecondsTime = TimeUtils.getNowMills() / 1000;
        String deviceToken = SPUtils.getInstance(TAG).getString(Constant.InfoKey.DeviceToken, "");
        long deviceTokenExpiredTime = SPUtils.getInstance(TAG).getLong(Constant.InfoKey.DeviceTokenExpiredTime, 0);
        // A token passes only if it is non-empty and at least an hour from expiry: with expiry
        // 10000 it passes while now is 6400 or less and fails at 6401; a missing expiry reads as 0
        // and always fails.
        if (!TextUtils.isEmpty(deviceToken) && nowSecondsTime <= deviceTokenExpiredTime - 3600) {
            HalloLogUtils.e("deviceToken is true");
            return true;
        } else {
            HalloLogUtils.e("deviceToken is false");
            return false;
        }
    }

    public static boolean checkUserToken() {
        long nowSecondsTime = TimeUtils.getNowMills() / 1000;
        String userToken = SPUtils.getInstance(TAG).getString(Constant.InfoKey.UserToken, "");
        long userTokenExpiredTime = SPUtils.getInstance(TAG).getLong(Constant.InfoKey.UserTokenExpiredTime, 0);
        // Applies the same one-hour margin as checkDeviceToken, to the user token and its own
        // expiry key.
        if (!TextUtils.isEmpty(userToken) && nowSecondsTime <= userTokenExpiredTime - 3600) {
            HalloLogUtils.e("userToken is true");
            return true;
        } else {
            HalloLogUtils.e("userToken is false");
            return false;
        }
    }

    /**
     * Rebuilds the map on every call from the store. Token headers are left out when their token
     * is empty, so before login only device-token can appear. lang comes from the device locale,
     * not the saved language.
     */
    public static Map<String, String> buildHttpHeaderMap() {
        String deviceToken = SPUtils.getInstance(TAG).getString(Constant.InfoKey.DeviceToken, "");
        String userToken = SPUtils.getInstance(TAG).getString(Constant.InfoKey.UserToken, "");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(deviceToken))
            map.put("device-token", deviceToken);
        if (!TextUtils.isEmpty(userToken))
            map.put("user-token", userToken);

        int versionCode = AppUtils.getAppVersionCode();
        String versionName = AppUtils.getAppVersionName();

        map.put("lang", Locale.getDefault().getLanguage());
        map.put("version-name", versionName);
        // The integer version code is sent as its decimal string.
        map.put("version", versionCode + "");

        map.put("device-type", 2 + "");
        return map;
    }
}
