/*
 * Contract for leaderboards with two queries. queryRankList pairs with setRankList and a Rank, and
 * querySingleRankList pairs with setSingleList and a SingleGameRank. The view supplies the game
 * hash id and rank type as inputs, and Model reports either result or an error message.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;
import com.alvero.halloapp.mvp.bean.result.Rank;
import com.alvero.halloapp.mvp.bean.result.SingleGameRank;

public interface RankContract {
    interface Presenter extends MvpPresenter<View>{
        void queryRankList();

        void querySingleRankList();
    }

    interface View extends MvpView{
        void setRankList(Rank list);

        void setSingleList(SingleGameRank singleList);

        String getGameHashId();

        int getRankType();
    }

    interface Model{
        void onSuccess(Rank list);

        void onSingleSuccess(SingleGameRank Singlelist);

        void onFail(String msg);
    }
}
