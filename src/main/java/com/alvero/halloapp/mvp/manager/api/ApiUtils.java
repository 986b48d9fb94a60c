/*
 * Builds the versioned API base URL and copies a fetched UserInfo into the current-user record
 * held by AppManager.
 */
package com.alvero.halloapp.mvp.manager.api;

import com.alvero.halloapp.DevController;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.manager.AppManager;

public class ApiUtils {

    private static final int API_VERSION = 1;


    private static final String URL_DEVICE_OAUTH = "/device/oauth";

    private static final String URL_GAME_INIT = "/game/init";

    // GET
    private static final String URL_GAME_LIST = "/game/list";

    private static final String URL_IM_GET_USERID = "/im/get_user_id";
    // CHAT
    private static final String URL_CHAT_QUIT = "/chat/quit";


    private static final String URL_GAME_MATCH = "/game/match";
    private static final String URL_UPDATE_GAME_RESULT = "/game/result";

    private static final String URL_USER_OAUTH = "/user/oauth";
    private static final String URL_USER_BIND = "/user/bind";
    private static final String URL_USER_BIND_CONFIRM = "/user/bind_confirm";
    private static final String URL_USER_INFO = "/user/info";
    private static final String URL_CHAT_GAME_LIST = "/chat/game-list";
    private static final String URL_CHAT_GAME_AGREE = "/chat/game-agree";
    private static final String URL_CHAT_GAME_INVITE = "/chat/game-invite";
    private static final String URL_USER_UPDATE = "/user/update";
    private static final String URL_USER_LOGOUT = "/user/logout";
    private static final String URL_SEARCH_USER = "/search/user";
    private static final String URL_USER_REPORT = "/app/report";
    private static final String URL_APP_INFO = "/app/info";

    /**
     * Joins the configured base URL with a version segment and a trailing slash, so version 1
     * gives the base followed by "v1/". Retrofit requires a base URL ending in a slash, and
     * ApiService's relative paths resolve beneath it.
     */
    public static String buildUrl(int apiVersion, String url) {
        return DevController.apiBaseUrl() + "v" + apiVersion + "/";
    }

    /**
     * Maps the server's underscore-named UserInfo fields onto a new User, with user_hash_id
     * becoming userId and im_user_id becoming rongcloudId, then stores it. The current id is set
     * before the user is saved, so both refer to the same hash id.
     */
    public static void updateUserInfo(UserInfo userInfo) {
        User user = new User();
        user.userId = userInfo.getUser_hash_id();
        user.nickname = userInfo.getNickname();
        user.gender = userInfo.getGender();
        user.avatarUrl = userInfo.getAvatar_url();
        user.userType = userInfo.getUser_type();
        user.fightNumbers = userInfo.getFight_numbers();
        user.winNumbers = userInfo.getWin_numbers();
        user.age = userInfo.getAge();
        user.rongcloudId = userInfo.getIm_user_id();
        AppManager.setCurrentUserId(userInfo.getUser_hash_id());
        AppManager.updateCurrentUser(user);
    }

}
