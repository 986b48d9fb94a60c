/*
 * Fetches four home-screen lists through HomeFragmentModel: active users, chatrooms, banners and
 * games. Each has its own success and failure callback that feeds the view. init caches the view
 * and registers this presenter as the model's listener, and it must run before any get method. A
 * chatroom failure hands the view null instead of a message, while the other failures show their
 * text.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.ActiveUser;
import com.alvero.halloapp.mvp.bean.result.Banner;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.contract.HomeFragmentContract;
import com.alvero.halloapp.mvp.model.HomeFragmentModel;

import java.util.List;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentContract.View>
        implements HomeFragmentContract.Presenter, HomeFragmentContract.onGetData {
    private HomeFragmentContract.View view;
    private HomeFragmentModel model = new HomeFragmentModel();

    @Override
    public void init() {
        view = getMvpView();
        model.setListener(this);
    }

    @Override
    public void getActiveUser() {
        // Uses the application context, so unlike the other three requests it does not read the
        // cached view.
        model.getActiveUser(HalloApplication.getIntance());
    }

    @Override
    public void getChatrooms() {
        model.getChatrooms(view.getContext());
    }

    @Override
    public void getBannerList() {
        model.getBanners(view.getContext());
    }

    @Override
    public void getGameList() {
        model.getGames(view.getContext());
    }

    @Override
    public void onActiveUserSuccess(List<ActiveUser> activeUsers) {
        view.setActiveUser(activeUsers);
    }

    @Override
    public void onChatroomSuccess(List<Chatroom> chatrooms) {
        view.setChatrooms(chatrooms);
    }

    @Override
    public void onChatroomFail(String msg) {
        // A null list tells the view that the fetch failed; the message is not passed on.
        view.setChatrooms(null);
    }

    @Override
    public void onGameListSuccess(List<Game> games) {
        view.setGameList(games);
    }

    @Override
    public void onActiveUserFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onGameListFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onBannerFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onBannerSuccess(Banner banner) {
        // Banners arrive as a single Banner object, not as a list like the other three.
        view.setBanners(banner);
    }
}
