/*
 * Loads either an overall ranking or a single-game ranking through RankModel and hands the result
 * to the view. Each query method re-reads the view and re-registers this presenter as the listener
 * before it calls the model, so either one can be the first call. The model answers with onSuccess
 * for the overall list, onSingleSuccess for the single-game list, or onFail.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.Rank;
import com.alvero.halloapp.mvp.bean.result.SingleGameRank;
import com.alvero.halloapp.mvp.contract.RankContract;
import com.alvero.halloapp.mvp.model.RankModel;

public class RankPresenter extends BasePresenter<RankContract.View>
        implements RankContract.Presenter, RankContract.Model {
    private RankContract.View view;
    private RankModel model = new RankModel();

    @Override
    public void onSuccess(Rank rank) {
        view.setRankList(rank);
    }

    @Override
    public void onFail(String msg) {
        view.showFailureMessage(msg);
    }

    @Override
    public void onSingleSuccess(SingleGameRank singleGameRanks) {
        view.setSingleList(singleGameRanks);
    }


    @Override
    public void queryRankList() {
        view = getMvpView();
        model.setListener(this);
        // The rank type and the game hash id are read from the view at call time.
        model.queryRankList(view.getContext(), view.getRankType(),
                view.getGameHashId());
    }

    @Override
    public void querySingleRankList() {
        view = getMvpView();
        model.setListener(this);
        model.querySingleRankList(view.getContext(), view.getGameHashId());
    }
}
