/*
 * Contract for loading one game's achievements. The presenter is asked by game id, the Model
 * callbacks return a GameAchievement or an error message, and the view receives only the success
 * result.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.GameAchievement;

public interface GameAchievementsContract {
    interface Presenter extends MvpPresenter<View> {
        void getGameAchievements(String gameId);
    }

    interface View extends MvpView {
        void onGetGameAchievementSuccess(GameAchievement result);
    }

    interface Model {

        void onSuccess(GameAchievement result);

        void onFail(String msg);
    }
}
