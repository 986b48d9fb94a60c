/*
 * Presenter for the single-game screen; it pairs SingleGamesContract.View with a SingleGamesModel
 * and implements both contract interfaces.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.contract.SingleGamesContract;
import com.alvero.halloapp.mvp.model.SingleGamesModel;

public class SingleGamesPresenter extends BasePresenter<SingleGamesContract.View>
        implements SingleGamesContract.Presenter, SingleGamesContract.Model {
    private SingleGamesContract.View view;
    /**
     * Created with the presenter, so each presenter owns its own model instance.
     */
    private SingleGamesModel model = new SingleGamesModel();

    @Override
    public void initGame() {

    }

    @Override
    public void gameQuit() {

    }

    @Override
    public void sendGameResult() {

    }
}
