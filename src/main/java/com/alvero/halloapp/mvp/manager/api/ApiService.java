/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable that emits one HttpResponse wrapping the typed result. RetrofitFactory builds the
 * single implementation against the versioned base URL. Model classes subscribe through
 * BaseObserver, which splits each response on its success flag. Form-encoded POSTs send every map
 * entry as a form field, and GETs with a QueryMap append the entries to the query string. The
 * multipart update sends each entry as its own part next to the avatar file.
 */
package com.alvero.halloapp.mvp.manager.api;

import com.alvero.halloapp.mvp.bean.HttpResponse;
import com.alvero.halloapp.mvp.bean.result.ActiveUser;
import com.alvero.halloapp.mvp.bean.result.AppInfo;
import com.alvero.halloapp.mvp.bean.result.Banner;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.bean.result.BindUser;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.DeviceOAuth;
import com.alvero.halloapp.mvp.bean.result.ExaUser;
import com.alvero.halloapp.mvp.bean.result.GameAccept;
import com.alvero.halloapp.mvp.bean.result.GameAchievement;
import com.alvero.halloapp.mvp.bean.result.GameInvite;
import com.alvero.halloapp.mvp.bean.result.GameList;
import com.alvero.halloapp.mvp.bean.result.ImUserId;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.Rank;
import com.alvero.halloapp.mvp.bean.result.SingleGameRank;
import com.alvero.halloapp.mvp.bean.result.SingleInit;
import com.alvero.halloapp.mvp.bean.result.UpdateUserInfo;
import com.alvero.halloapp.mvp.bean.result.UserInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Paths carry no leading slash, so Retrofit resolves them under the base URL's path, which ends in
 * a slash; a leading slash would drop the version segment.
 */
public interface ApiService {

    /**
     * Form fields for device authorisation; the DeviceOAuth result comes back inside the same
     * success/error envelope as every other call.
     */
    @FormUrlEncoded
    @POST("device/oauth")
    Observable<HttpResponse<DeviceOAuth>> deviceOAuth(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("game/single-init")
    Observable<HttpResponse<SingleInit>> singleInit(@FieldMap Map<String, Object> params);

    /**
     * Reads the single-game ranking, so the map goes into the query string rather than a form
     * body.
     */
    @GET("game/single-rank")
    Observable<HttpResponse<SingleGameRank>> getSingleRank(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("game/single-quit")
    Observable<HttpResponse<BaseResult>> singleQuit(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("game/single-result")
    Observable<HttpResponse<BaseResult>> singleResult(@FieldMap Map<String, Object> params);

    /**
     * Takes no parameters and expects the data field to be a JSON array, which is decoded into a
     * list.
     */
    @GET("user/pk_history")
    Observable<HttpResponse<List<PkHistory>>> getPkHistory();

    /**
     * Post game invite to specific chatroom
     */
    @FormUrlEncoded
    @POST("chatroom/game_invite")
    Observable<HttpResponse<GameInvite>> chatRoomGameInvite(@FieldMap Map<String, Object> params);

    /**
     * Accept a game invite in a chatroom
     */
    @FormUrlEncoded
    @POST("chatroom/game_accept")
    Observable<HttpResponse<GameAccept>> chatroomAccept(@FieldMap Map<String, Object> params);

    /**
     * The report and system-error posts only need to know whether the call succeeded, so they
     * decode into the generic BaseResult.
     */
    @FormUrlEncoded
    @POST("app/report")
    Observable<HttpResponse<BaseResult>> report(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/social_login")
    Observable<HttpResponse<ExaUser>> exLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/online")
    Observable<HttpResponse<BaseResult>> postOnlineStatus(@FieldMap Map<String, Object> params);

    /**
     * Same user area as the online post above, but reads the status back through query parameters.
     */
    @GET("user/online-status")
    Observable<HttpResponse<BaseResult>> getOnlineStatus(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("app/system-error")
    Observable<HttpResponse<BaseResult>> postSystemError(@FieldMap Map<String, Object> params);

    // Bind user account
    @FormUrlEncoded
    @POST("user/bind")
    Observable<HttpResponse<BindUser>> bindFaceBook(@FieldMap Map<String, Object> params);

    /**
     * Returns the same GameInvite type as the chatroom invite, but posts under the chat path.
     */
    @FormUrlEncoded
    @POST("chat/game-invite")
    Observable<HttpResponse<GameInvite>> gameInvite(@FieldMap Map<String, Object> params);

    // Get Game Achievements
    @GET("user/game-achievements")
    Observable<HttpResponse<GameAchievement>> getGameAchievements();

    // Get Game Achievements with params
    @GET("user/game-achievements")
    Observable<HttpResponse<GameAchievement>> getGameAchievements(@QueryMap Map<String, Object> params);

    // Get Game List
    @GET("game/list")
    Observable<HttpResponse<GameList>> getGameList();

    // Get Rank List
    @GET("game/rank")
    Observable<HttpResponse<Rank>> getRankList(@QueryMap Map<String, Object> params);

    // Get User Info
    @GET("user/info")
    Observable<HttpResponse<UserInfo>> getUserInfo(@QueryMap Map<String, Object> params);

    // Get App Information
    @GET("app/info")
    Observable<HttpResponse<AppInfo>> getAppInfo();

    // Update User Information
    @Multipart
    @POST("user/update")
    Observable<HttpResponse<UpdateUserInfo>> updateUserInfo(@Part Map<String, Object> params, @Part("avatar") MultipartBody.Part avatar);

    /**
     * Declared as POST yet sends no fields, so the request carries an empty body; the data is a
     * JSON array of active users.
     */
    @POST("user/active")
    Observable<HttpResponse<List<ActiveUser>>> getActiveUser();

    @GET("chatroom/lists")
    Observable<HttpResponse<List<Chatroom>>> getChatroomList();

    @GET("app/banners")
    Observable<HttpResponse<Banner>> getBannerList();

    /**
     * Takes no parameters, so any user context comes only from the headers RetrofitFactory adds to
     * every request.
     */
    @GET("im/get_user_id")
    Observable<HttpResponse<ImUserId>> getImUserId();


}
