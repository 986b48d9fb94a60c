/*
 * Sends a game invite with the caller-built parameter map and hands the returned GameInvite, or
 * the error message, to a TetrisContract.getData listener.
 */
package com.alvero.halloapp.mvp.model;

import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.mvp.bean.result.GameInvite;
import com.alvero.halloapp.mvp.contract.TetrisContract;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import java.util.Map;

public class TetrisModel {

    private TetrisContract.getData listener;

    public void setListener(TetrisContract.getData listener) {
        this.listener = listener;
    }

    /**
     * Uses the application instance as the observer context, so callers only supply the map. The
     * listener must already be set when the response arrives.
     */
    public void sendInvite(Map<String, Object> map) {

        RetrofitFactory
                .getInstance()
                .gameInvite(map)
                .compose(RxSchedulers.<GameInvite>compose())
                .subscribe(new BaseObserver<GameInvite>(HalloApplication.getIntance()){
                    @Override
                    protected void onHandleSuccess(GameInvite gameInvite) {
                        listener.onSuccess(gameInvite);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        listener.onFail(msg);
                    }
                });
    }
}
