/*
 * Contract for sending a game invitation. The view supplies the game id, and getData relays the
 * request and returns a GameInvite or an error. The view's success callback takes a GameMatchUser,
 * a different type from the GameInvite.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.GameInvite;

public interface TetrisContract {
    interface Presenter extends MvpPresenter<View> {
        void sendInvite();
    }

    interface View extends MvpView {

        String getGameId();

        void onInviteSuccess(GameMatchUser gameMatchUser);

    }

    interface getData{
        void sendInvite();
        void onSuccess(GameInvite result);
        void onFail(String msg);
    }
}
