/*
 * Contract for the home tab's four separate feeds: active users, banners, chatrooms and games. The
 * presenter has one loader per feed plus init. onGetData reports each feed's success or failure on
 * its own pair of methods. The view has one setter per feed, so each feed can be filled or fail
 * independently of the rest.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.ActiveUser;
import com.alvero.halloapp.mvp.bean.result.Banner;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.Game;

import java.util.List;

public interface HomeFragmentContract {
    interface Presenter extends MvpPresenter<View> {
        void init();

        void getActiveUser();

        void getBannerList();

        void getChatrooms();

        void getGameList();
    }

    interface View extends MvpView {
        void setActiveUser(List<ActiveUser> activeUserList);
        /**
         * Unlike the other three setters, this takes a single Banner object rather than a list.
         */
        void setBanners(Banner banner);
        void setChatrooms(List<Chatroom> chatroomList);
        void setGameList(List<Game> gameList);
    }

    interface onGetData {
        void onActiveUserSuccess(List<ActiveUser> activeUserList);
        void onActiveUserFail(String message);

        void onBannerSuccess(Banner banner);
        void onBannerFail(String message);

        void onChatroomSuccess(List<Chatroom> chatroomList);
        void onChatroomFail(String message);

        void onGameListSuccess(List<Game> gameList);
        void onGameListFail(String message);

    }
}
