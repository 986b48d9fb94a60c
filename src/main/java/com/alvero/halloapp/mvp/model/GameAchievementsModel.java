/*
 * Fetches game achievements, either for a given user hash id or with no parameters when none is
 * given. It forwards the result, or the server's error message, to the listener set beforehand.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;

import com.alvero.halloapp.mvp.bean.HttpResponse;
import com.alvero.halloapp.mvp.bean.result.GameAchievement;
import com.alvero.halloapp.mvp.contract.GameAchievementsContract;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class GameAchievementsModel {

    private GameAchievementsContract.Model listener;

    public void setListener(GameAchievementsContract.Model listener) {
        this.listener = listener;
    }

    public void getGameAchievemnet(Context context, String userHashId) {
        Observable<HttpResponse<GameAchievement>> gameAchievementObservable;
        // A null id calls the parameterless overload; any non-null id is sent as the user_hash_id
        // query parameter.
        if (userHashId != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("user_hash_id", userHashId);
            gameAchievementObservable = RetrofitFactory.getInstance().getGameAchievements(params);
        } else {
            gameAchievementObservable = RetrofitFactory.getInstance().getGameAchievements();
        }


        // Only server-reported failures reach listener.onFail. Transport errors are just logged by
        // BaseObserver.onError, so the listener hears nothing in that case.
        gameAchievementObservable
                .compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<GameAchievement>(context) {
                    @Override
                    protected void onHandleSuccess(GameAchievement gameAchievement) {
                        listener.onSuccess(gameAchievement);
                    }

                    @Override
                    protected void onHandleError(int code, String message) {
                        super.onHandleError(code, message);
                        listener.onFail(message);
                    }
                });
    }

}
