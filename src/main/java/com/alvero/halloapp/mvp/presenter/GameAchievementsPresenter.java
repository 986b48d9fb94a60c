/*
 * Loads a game's achievements for a hash id through GameAchievementsModel and passes either the
 * result or the failure message to the view. There is no init: getGameAchievements caches the view
 * and registers this presenter as the listener on every call, before it issues the request.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.GameAchievement;
import com.alvero.halloapp.mvp.contract.GameAchievementsContract;
import com.alvero.halloapp.mvp.model.GameAchievementsModel;

public class GameAchievementsPresenter extends BasePresenter<GameAchievementsContract.View>
        implements GameAchievementsContract.Presenter, GameAchievementsContract.Model {
    private GameAchievementsContract.View view;
    private GameAchievementsModel model = new GameAchievementsModel();

    @Override
    public void getGameAchievements(String hashId) {
        // The callbacks below use this cached view, so they rely on this method having run first.
        view=getMvpView();
        model.setListener(this);
        model.getGameAchievemnet(view.getContext(),hashId);
    }

    @Override
    public void onSuccess(GameAchievement gameAchievement) {
        view.onGetGameAchievementSuccess(gameAchievement);
    }

    @Override
    public void onFail(String msg) {
        view.showFailureMessage(msg);
    }
}
