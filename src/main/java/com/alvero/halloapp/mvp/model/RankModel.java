/*
 * Fetches ranking data and forwards it to a RankContract.Model listener. queryRankList requests a
 * list filtered by type and game, and querySingleRankList requests a single-game ranking. Both
 * report failures through the same onFail callback, so the listener cannot tell from the callback
 * which query failed.
 */
package com.alvero.halloapp.mvp.model;

import android.content.Context;

import com.alvero.halloapp.mvp.bean.result.Rank;
import com.alvero.halloapp.mvp.bean.result.SingleGameRank;
import com.alvero.halloapp.mvp.contract.RankContract;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.HashMap;
import java.util.Map;

public class RankModel {
    /**
     * Receives results from both queries; it must be set before either query starts.
     */
    private RankContract.Model listener;

    public void setListener(RankContract.Model listener) {
        this.listener = listener;
    }

    /**
     * Puts both arguments into the request map as given, so a null game_hash_id is sent as a null
     * value rather than being left out.
     */
    public void queryRankList(Context context, int type, String game_hash_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("game_hash_id", game_hash_id);
        RetrofitFactory.getInstance()
                .getRankList(map)
                .compose(RxSchedulers.<Rank>compose())
                .subscribe(new BaseObserver<Rank>(context) {
                    @Override
                    protected void onHandleSuccess(Rank rank) {
                        listener.onSuccess(rank);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        // The base observer handles the error before the listener receives the
                        // message.
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }


                });
    }

    /**
     * Sends only the game id, with no type, and delivers the result through onSingleSuccess
     * instead of onSuccess.
     */
    public void querySingleRankList(Context context,  String game_hash_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("game_hash_id", game_hash_id);
        RetrofitFactory.getInstance()
                .getSingleRank(map)
                .compose(RxSchedulers.<SingleGameRank>compose())
                .subscribe(new BaseObserver<SingleGameRank>(context) {
                    @Override
                    protected void onHandleSuccess(SingleGameRank rank) {
                        listener.onSingleSuccess(rank);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }


                });
    }
}
