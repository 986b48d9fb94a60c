/*
 * Holds app-wide settings from the server in static fields that other classes read directly. init
 * fills them from SharedPreferences, fixed values and a bundled resource. fetchAppInfo then
 * requests them from the server, overwrites the fields in response order and saves the game and
 * level settings. parseAppUpdateData separately fills the update fields from a response wrapped in
 * a data object, so whichever of the two runs last sets the version text. getRealTime depends on
 * the offset that fetchAppInfo sets.
 */
package com.alvero.halloapp;

import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.SPUtils;
import com.alvero.halloapp.mvp.manager.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfo {

    public static String latestVersionString = "";
    public static int    latestVersionCode   = 0;
    /**
     * Seconds by which the local clock runs ahead of the server; init resets it to 0 and only
     * fetchAppInfo changes it.
     */
    public static long   timeOffsetToServer  = 0;
    public static String versionContent      = "";
    public static String apkUpdateUrl        = "";
    public static String apkSize             = "";
    public static boolean versionForceUpdate = false;

    public static int inviteNumbers;
    public static int inviteCountdownTime;
    public static int matchCountdownTime;
    public static int rematchCountdownTime;
    public static String gameInstruction  = "";
    public static String levelInstruction = "";

    public static String customerServiceUserId    = "";
    public static String customerServiceNickname  = "";
    public static String customerServiceAvatarUrl = "";
    public static String customerServiceAutoReply = "";

    public static int    minExpTime     = 0;
    public static int [] levelExpRule   = {};

    /**
     * Server time in seconds. If the local clock read 1000 when the server sent current_time 990,
     * the offset is 10, so a later local 1060 gives 1050.
     */
    public static long getRealTime(){
        return (System.currentTimeMillis() / 1000) - timeOffsetToServer;
    }

    /**
     * Each constant is both the JSON field name in server responses and, for the saved values, the
     * SharedPreferences key, so renaming one changes both the parsing and where a stored value is
     * found.
     */
    private static class Key {
        static final String LatestVersion     = "latest_version";
        static final String LatestVersionCode = "latest_version_code";
        static final String VersionContent    = "version_content";
        static final String VersionForceUpdate = "is_force_update";
        static final String ServerTime        = "current_time";

        static final String ApkInfo           = "apk_info";
        static final String ApkUpdateUrl      = "url";
        static final String ApkSize           = "size";

        static final String InviteNumbers     = "invite_numbers";
        static final String InviteTime        = "invite_countdown_time";
        static final String MatchTime         = "match_countdown_time";
        static final String RematchTime       = "rematch_countdown_time";
        static final String GameInstructionUrl = "game_instruction";
        static final String CustomerService = "customer_service";

        static final String Level             = "level";
        static final String LevelInstruction  = "level_instruction";
        static final String LevelExpRule      = "level_exp_rule";
        static final String MinExpTime        = "min_exp_time";
    }

    public static void init(){
        readAppInfoFromSP();
    }

    /**
     * Fields change only in onSuccess; onError and onFail leave the values from init in place.
     */
    public static void fetchAppInfo(){
        HalloLogUtils.e("fetchAppInfo");
        APIUtils.getAppInfo(new APIListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    AppInfo.latestVersionString = response.optString(Key.LatestVersion);
                    AppInfo.latestVersionCode = response.optInt(Key.LatestVersionCode);
                    AppInfo.versionContent = response.optString(Key.VersionContent);
                    // optInt gives 0 for a missing or non-numeric field, so only a value of 1
                    // turns forced update on.
                    AppInfo.versionForceUpdate = response.optInt(Key.VersionForceUpdate) == 1;

                    AppInfo.inviteNumbers = response.optInt(Key.InviteNumbers);
                    AppInfo.inviteCountdownTime = response.optInt(Key.InviteTime);
                    AppInfo.matchCountdownTime = response.optInt(Key.MatchTime);
                    AppInfo.rematchCountdownTime = response.optInt(Key.RematchTime);
                    AppInfo.gameInstruction = response.optString(Key.GameInstructionUrl);

                    // The offset is measured when the response is handled, so network delay counts
                    // as clock difference. A missing current_time reads as 0, which makes the
                    // offset the whole local time and getRealTime near 0.
                    AppInfo.timeOffsetToServer = System.currentTimeMillis()/1000 - response.optLong(Key.ServerTime);

                    // A missing customer_service object reads as an empty one, so its fields read
                    // as empty and the rest is still parsed. A missing level object throws, and the
                    // catch logs it and skips every later field and the save.
                    JSONObject customerService = response.optJSONObject(Key.CustomerService);
                    if (customerService == null) customerService = new JSONObject();
                    AppInfo.customerServiceUserId = customerService.optString("im_user_id");
                    AppInfo.customerServiceNickname = customerService.optString("nickname");
                    AppInfo.customerServiceAvatarUrl = customerService.optString("avatar_url");
                    AppInfo.customerServiceAutoReply = customerService.optString("auto_reply");

                    JSONObject userLevel = response.optJSONObject(Key.Level);
                    AppInfo.levelInstruction = userLevel.optString(Key.LevelInstruction);
                    JSONArray jsonArray = userLevel.getJSONArray(Key.LevelExpRule);
                    AppInfo.levelExpRule = new int[jsonArray.length()];
                    for(int i = 0; i < AppInfo.levelExpRule.length; i++){
                        // Each rule is an array, and only its value at index 3 is kept: a rule [1,
                        // 0, 99, 120] stores 120. A rule with fewer than four values throws,
                        // leaving levelExpRule as the new array with its later slots at 0.
                        JSONArray itemJsonArray = jsonArray.getJSONArray(i);
                        AppInfo.levelExpRule[i] = itemJsonArray.getInt(3);
                    }
                    AppInfo.minExpTime = userLevel.optInt(Key.MinExpTime);

                    // Reached only when every step above succeeded, so a partly parsed response
                    // changes the fields in memory but not the stored copy.
                    saveAppInfoToSP();
                }catch (Exception e){
                    HalloLogUtils.e("fetchAppInfo " + e.toString());
                }
            }

            @Override
            public void onError(String resultCode, String responseMessage) {

            }

            @Override
            public void onFail(JSONObject response) {

            }
        });
    }

    /**
     * Version, time offset, customer service and levelExpRule are not stored, so after a restart
     * they come again from init's fixed values and resources.
     */
    private static void saveAppInfoToSP(){
        SPUtils.saveInt(Key.InviteNumbers, inviteNumbers);
        SPUtils.saveInt(Key.InviteTime, inviteCountdownTime);
        SPUtils.saveInt(Key.MatchTime, matchCountdownTime);
        SPUtils.saveInt(Key.RematchTime, rematchCountdownTime);
        SPUtils.saveString(Key.GameInstructionUrl, gameInstruction);
        SPUtils.saveString(Key.LevelInstruction, levelInstruction);
        SPUtils.saveInt(Key.MinExpTime, minExpTime);
    }

    private static void readAppInfoFromSP(){
        // The version fields and the offset are fixed here rather than read back, so they keep
        // these built-in values until a server response replaces them.
        latestVersionCode = 117;
        latestVersionString = "1.1.6.1";
        versionContent = "";
        versionForceUpdate = false;
        timeOffsetToServer = 0;

        // Each saved value falls back to its Constant default when nothing is stored under the key
        // yet, as on first launch.
        inviteNumbers = SPUtils.getInt(Key.InviteNumbers, Constant.DefaultValue.InviteTimesLimit);
        inviteCountdownTime = SPUtils.getInt(Key.InviteTime, Constant.DefaultValue.InvitationValidateTimeSeconds);
        matchCountdownTime = SPUtils.getInt(Key.MatchTime, Constant.DefaultValue.MatchingWaitTimeSeconds);
        rematchCountdownTime = SPUtils.getInt(Key.RematchTime, Constant.DefaultValue.TimeToWaitForReMatch);
        gameInstruction = SPUtils.getString(Key.GameInstructionUrl, "http://playhub.example/howtoplay");
        levelInstruction = SPUtils.getString(Key.LevelInstruction, "http://playhub.example/whatislevel");
        minExpTime = SPUtils.getInt(Key.MinExpTime, Constant.DefaultValue.minExpTime);
        levelExpRule = Utils.getApp().getResources().getIntArray(R.array.level_exp_rule);
    }

    /**
     * Without a data object, getJSONObject throws, the error is logged and no field changes.
     * latestVersionCode is never set here.
     */
    public static void parseAppUpdateData(JSONObject response){
        try {
            JSONObject data = response.getJSONObject("data");
            latestVersionString = data.optString(Key.LatestVersion);
            versionContent = data.optString(Key.VersionContent);
            versionForceUpdate = data.optInt("is_force_update") == 1;

            // A missing apk_info gives null, so the next line throws after the version fields are
            // already set, leaving the URL and size as they were.
            JSONObject apkInfo = data.optJSONObject(Key.ApkInfo);
            apkUpdateUrl = apkInfo.optString(Key.ApkUpdateUrl);
            apkSize = apkInfo.optString(Key.ApkSize);
        }
        catch (Exception e){
            HalloLogUtils.e(e.toString());
        }
    }

}
