/*
 * Loads the home screen's data (chatrooms, active users, games and banners), with one independent
 * request per method. Each method forwards its result, or the server's error message, to the
 * matching callback on the listener set beforehand. Transport errors are only logged by
 * BaseObserver, and no callback fires. The game list is also cached: any cached copy is reported
 * at once, and the fresh list replaces it when the request succeeds.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.alvero.halloapp.APICache.GameListCache;
import com.alvero.halloapp.mvp.bean.result.ActiveUser;
import com.alvero.halloapp.mvp.bean.result.Banner;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.GameList;
import com.alvero.halloapp.mvp.contract.HomeFragmentContract;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.List;

public class HomeFragmentModel {

    private HomeFragmentContract.onGetData listener;

    public void setListener(HomeFragmentContract.onGetData listener) {
        this.listener = listener;
    }

    public void getChatrooms(Context context) {

        RetrofitFactory.getInstance()
                .getChatroomList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<Chatroom>>(context) {
                    @Override
                    protected void onHandleSuccess(List<Chatroom> chatrooms) {
                        listener.onChatroomSuccess(chatrooms);
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        listener.onChatroomFail(message);
                    }
                });
    }

    /**
     * Uses the POST-declared active-user endpoint, which sends no fields; the result arrives as a
     * list.
     */
    public void getActiveUser(final Context context) {
        RetrofitFactory.getInstance()
                .getActiveUser()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<ActiveUser>>(context) {
                    @Override
                    protected void onHandleSuccess(List<ActiveUser> activeUsers) {
                        listener.onActiveUserSuccess(activeUsers);
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        listener.onActiveUserFail(message);
                    }
                });
    }

    public void getGames(Context context) {
        // A cached list is delivered immediately, before the network answers. onGameListSuccess
        // can therefore fire twice, first with cached data and then with fresh data.
        GameList gameList = GameListCache.getInstance().gameList();
        if (gameList != null) {
            listener.onGameListSuccess(gameList.getGamelist());
        }
        RetrofitFactory.getInstance()
                .getGameList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameList>(context) {
                    @Override
                    protected void onHandleSuccess(GameList gameList) {
                        listener.onGameListSuccess(gameList.getGamelist());
                        Gson gson = new Gson();
                        // The whole GameList, not only its inner list, is serialised to JSON and
                        // handed to the cache.
                        String gamelistCache = gson.toJson(gameList);
                        GameListCache.getInstance().saveCache(gamelistCache);
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        // A server failure calls onGameListFail even after cached games were
                        // shown, so the listener may receive both callbacks.
                        listener.onGameListFail(message);
                    }
                });
    }

    public void getBanners(Context context) {
        // Unlike chatrooms and active users, the banner data arrives as one Banner object rather
        // than a list.
        RetrofitFactory.getInstance()
                .getBannerList()
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<Banner>(context) {

                    @Override
                    protected void onHandleSuccess(Banner banner) {
                        listener.onBannerSuccess(banner);
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        listener.onBannerFail(message);
                    }
                });
    }

}
