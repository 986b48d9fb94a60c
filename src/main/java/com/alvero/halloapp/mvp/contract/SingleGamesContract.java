/*
 * Contract for a single-player game page. The presenter initializes, submits a result and quits.
 * The view supplies the game hash id and parameters and can send a message into the H5 page.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

public interface SingleGamesContract {

    interface Presenter extends MvpPresenter<View>{
        void initGame();
        void sendGameResult();
        void gameQuit();
    }

    interface View extends MvpView{
        String getGameHashId();
        String getGamePara();
        void sendMessageToH5();
    }

    interface Model{

    }
}
