/*
 * Builds versioned endpoint URLs and sends the app's REST calls, each as a JSON POST or a GET.
 * Every public call resolves its path through buildUrl, attaches headers from HalloCommon and
 * hands the request to NetworkUtils with a wrapper listener. The wrapper unpacks the server's
 * envelope: "data" goes to onSuccess and "error" to onFail, while parse failures and transport
 * errors go to onError. The game calls build their parameters from the current user and the
 * matched opponent record.
 */
package com.alvero.halloapp.Utils;

import com.google.gson.Gson;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.HalloCommon;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Listener.HttpRequestListener;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.mvp.manager.AppManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIUtils {

    /**
     * These paths are relative to the versioned base; buildUrl puts the base URL, then "v" and the
     * version number, in front of them.
     */
    private static final String URL_APP_INFO = "/app/info";
    private static final String URL_SEARCH_USER = "/search/user";
    private static final String URL_USER_UPDATE = "/user/update";
    private static final String URL_USER_BIND = "/user/bind";
    private static final String URL_USER_BIND_CONFIRM = "/user/bind_confirm";
    private static final String URL_USER_OAUTH = "/user/oauth";
    private static final String URL_USER_LOGOUT = "/user/logout";
    private static final String URL_DEVICE_OAUTH = "/device/oauth";
    private static final String URL_USER_REPORT = "/app/report";
    private static final String URL_CHAT_GAME_LIST = "/chat/game-list";
    private static final String URL_IM_GET_USERID = "/im/get_user_id";
    private static final String URL_CHAT_GAME_INVITE = "/chat/game-invite";
    private static final String URL_CHAT_GAME_AGREE = "/chat/game-agree";
    private static final String URL_GAME_LIST = "/game/list";
    private static final String URL_BLACKLIST_ADD = "/user/blacklist/add";
    private static final String URL_BLACKLIST_QUERY = "/user/blacklist/query";
    private static final String URL_CHAT_QUIT = "/chat/quit";
    private static final String URL_GAME_INIT = "/game/init";
    private static final String URL_GAME_MATCH = "/game/match";
    private static final String URL_GAME_ACCEPT = "/chatroom/game_accept";
    private static final String URL_CHATROOM_GAMEINVITE = "/chatroom/game_invite";
    private static final String URL_UPDATE_GAME_RESULT = "/game/result";
    private static final String URL_USER_INFO = "/user/info";


    /**
     * Every endpoint in this class uses this single version, which gives the "v1" path segment.
     */
    private static final int API_VERSION = 1;

    public static String getAppInfoPath() {
        return buildUrl(API_VERSION, URL_APP_INFO);
    }

    /**
     * Joins the parts with no separator. A base of "B/" gives "B/v1/app/info", so any slash
     * between the base and the version must come from apiBaseUrl.
     */
    private static String buildUrl(int api, String apiPath) {
        String urlPath = DevController.apiBaseUrl();
        urlPath = urlPath + "v" + api + apiPath;
        return urlPath;
    }

    public static void getAppInfo(APIListener listener) {
        String url = buildUrl(API_VERSION, URL_APP_INFO);
        commonGet(url, null, listener);
    }

    public static void searchUser(Map<String, Object> parameters, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_SEARCH_USER);
        commonPost(url, parameters, listener);
    }

    public static void updateUserInfo(Map<String, Object> parameters, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_USER_UPDATE);
        commonPost(url, parameters, listener);
    }

    public static void gameInvite(String userHashId, String gameHashId, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_CHAT_GAME_INVITE);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("b_user_hash_id", userHashId);
        parameters.put("game_hash_id", gameHashId);
        commonPost(url, parameters, listener);
    }

    public static void gameAcceptInvitation(String gameHashId, String gamePara, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_CHAT_GAME_AGREE);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("gamepara", gamePara);
        parameters.put("game_hash_id", gameHashId);
        commonPost(url, parameters, listener);
    }

    /**
     * Sent as a GET, whereas putBlacklist posts the same user_hash_id key.
     */
    public static void chatQuit(String userHashId, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_CHAT_QUIT);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("user_hash_id", userHashId);
        commonGet(url, parameters, listener);
    }

    /**
     * 游戏开始时提交对局信息
     */
    public static void gameInit(GameMatchUser gameMatchUser, APIListener listener) {
        // a_user_id is the signed-in user and b_user_id is the opponent's IM id. The game, room
        // and gamepara values come from the match record, and gameResult later reads the same four
        // match fields from that record.
        String url = buildUrl(API_VERSION, URL_GAME_INIT);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("a_user_id", AppManager.getCurrentUserId());
        parameters.put("b_user_id", gameMatchUser.getContent().getIm_user_id());
        parameters.put("game_hash_id", gameMatchUser.getContent().getGame_hash_id());
        parameters.put("game_room_id", gameMatchUser.getContent().getRoom_id());
        parameters.put("gamepara", gameMatchUser.getContent().getGame_para());
        commonPost(url, parameters, listener);
    }

    /**
     * 游戏结束后，提交结果
     */
    public static void gameResult(GameMatchUser gameMatchUser, GameResult gameResult, int inviteType, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_UPDATE_GAME_RESULT);
        Gson gson = new Gson();

        Map<String, Object> parameters = new HashMap<>();
        // a_user_id here comes from getCurrentUser().userId, whereas gameInit uses
        // getCurrentUserId().
        parameters.put("a_user_id", AppManager.getCurrentUser().userId);
        parameters.put("b_user_id", gameMatchUser.getContent().getIm_user_id());
        parameters.put("game_hash_id", gameMatchUser.getContent().getGame_hash_id());
        parameters.put("game_room_id", gameMatchUser.getContent().getRoom_id());
        parameters.put("gamepara", gameMatchUser.getContent().getGame_para());
        parameters.put("start_time", gameResult.getContent().getResult().getGame_start_time());
        // An end time of 0 is treated as not reported and replaced by the current time in whole
        // seconds; for example, 12345678 ms becomes 12345 through integer division.
        if(gameResult.getContent().getResult().getGame_end_time() == 0){
            parameters.put("end_time", System.currentTimeMillis() / 1000);
        }else{
            parameters.put("end_time", gameResult.getContent().getResult().getGame_end_time());
        }
        parameters.put("result_type", gameResult.getContent().getResult().getType());
        // Every result type other than 2 sends the winner's user id as result_data.
        if(gameResult.getContent().getResult().getType() != 2) {
            parameters.put("result_data", gameResult.getContent().getResult().getWinner_user_id());
        }else{
            //type 为 2 时，不传输 winner_user_id
            parameters.put("result_data", "");
        }
        parameters.put("pk_invite_type",inviteType);
        // Nested choice: an opponent that is not an AI gives 0, an AI whose hash id equals
        // AppInfo.customerServiceUserId gives 2, and any other AI gives 1.
        parameters.put("opponent_type", gameMatchUser.getContent().isAi() ? gameMatchUser.getContent().getHash_id().equals(AppInfo.customerServiceUserId) ? 2 : 1 : 0);
        // result_detail 以 json 字符串提交
        GameResult.ContentBean.ResultContentBean contentBean = new GameResult.ContentBean.ResultContentBean();
        // Only steps is copied into a fresh bean, so the JSON string carries the steps and no
        // other values from the game's own result content.
        contentBean.setSteps(gameResult.getContent().getResult_content().getSteps());
        parameters.put("result_detail", gson.toJson(contentBean));
        commonPost(url, parameters, listener);
    }

    public static void userBindConfirm(Map<String, Object> parameters, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_USER_BIND_CONFIRM);
        commonPost(url, parameters, listener);
    }

    public static void userReport(Map<String, Object> parameters, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_USER_REPORT);
        commonPost(url, parameters, listener);
    }

    public static void putBlacklist(String userHashId, APIListener listener) {
        String url = buildUrl(API_VERSION, URL_BLACKLIST_ADD);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("user_hash_id", userHashId);
        commonPost(url, parameters, listener);
    }

    /**
     * Headers are built afresh from HalloCommon on every call, and the parameter map is then
     * handed to NetworkUtils.postJson as the body.
     */
    private static void commonPost(String url, Map<String, Object> parameters, APIListener listener) {
        Map<String, String> headerMap = HalloCommon.buildHttpHeaderMap();
        HttpRequestListener requestListener = getHttpRequestListener(listener);
        NetworkUtils.postJson(url, headerMap, parameters, requestListener);
    }

    /**
     * GET counterpart of commonPost, with the same header and response handling.
     */
    private static void commonGet(String url, Map<String, Object> parameters, APIListener listener) {
        Map<String, String> headerMap = HalloCommon.buildHttpHeaderMap();
        HttpRequestListener requestListener = getHttpRequestListener(listener);
        NetworkUtils.get(url, headerMap, parameters, requestListener);
    }

    /**
     * Adapts NetworkUtils callbacks to an APIListener. A null listener makes the request
     * fire-and-forget, because both callbacks return at once.
     */
    private static HttpRequestListener getHttpRequestListener(APIListener listener) {
        HttpRequestListener requestListener = new HttpRequestListener() {

            @Override
            public void onSuccess(String jsonString) {
                if (listener == null) return;
                try {
                    // The try block also wraps the listener calls, so an exception thrown inside a
                    // caller's onSuccess or onFail comes back to that caller through onError.
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // Any success value other than 1 goes to onFail; for example,
                    // {"success":0,"error":{...}} calls onFail with the error object. A missing
                    // "success", "data" or "error" key throws and ends in onError.
                    boolean success = (jsonObject.getInt("success") == 1);
                    if (success) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        listener.onSuccess(data);
                    } else {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        listener.onFail(errorObject);
                    }
                } catch (Exception e) {
                    // The raw response body is passed as the message argument.
                    listener.onError("Json Exception " + e.toString(), jsonString);
                }
            }

            @Override
            public void onError(int error, String message) {
                if (listener == null) return;
                // Transport failures arrive here with a numeric code, which is forwarded as
                // "ResponseCode:" plus the code, together with the network layer's message.
                listener.onError("ResponseCode:" + error, message);
            }
        };
        return requestListener;
    }
}
