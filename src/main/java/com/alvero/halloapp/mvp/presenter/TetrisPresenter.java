/*
 * Starts a Tetris match against the customer-service account. sendInvite posts an invite for that
 * account with the view's game id, and onSuccess turns the returned GameInvite into a
 * GameMatchUser that the view can open. sendInvite caches the view and sets the listener, so it
 * must come before the callbacks. Loading is shown when the invite is sent and hidden on either
 * outcome.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.bean.result.GameInvite;
import com.alvero.halloapp.mvp.contract.TetrisContract;
import com.alvero.halloapp.mvp.model.TetrisModel;

import java.util.HashMap;
import java.util.Map;

public class TetrisPresenter extends BasePresenter<TetrisContract.View>
        implements TetrisContract.Presenter, TetrisContract.getData {
    private TetrisContract.View view;
    private TetrisModel model = new TetrisModel();

    @Override
    public void onSuccess(GameInvite gameInvite) {
        GameMatchUser info = new GameMatchUser();
        GameMatchUser.ContentBean bean = new GameMatchUser.ContentBean();
        // The opponent is marked as AI and filled from AppInfo's customer-service id, nickname and
        // avatar, with gender 0; only the game parameters and the room id come from the invite.
        bean.setAi(true);
        bean.setHash_id(AppInfo.customerServiceUserId);
        bean.setIm_user_id(AppInfo.customerServiceUserId);
        bean.setB_nickname(AppInfo.customerServiceNickname);
        bean.setNickname(AppInfo.customerServiceNickname);
        bean.setAvatar_url(AppInfo.customerServiceAvatarUrl);
        bean.setGame_para(gameInvite.getGamepara());
        bean.setGender(0);
        bean.setRoom_id(gameInvite.getRoom_id());
        info.setContent(bean);
        view.hideLoading();
        view.onInviteSuccess(info);


    }

    @Override
    public void onFail(String msg) {
        view.hideLoading();
        view.showFailureMessage(msg);
    }

    @Override
    public void sendInvite() {
        view = getMvpView();
        model.setListener(this);
        view.showLoading();
        Map<String, Object> map = new HashMap<>();
        // The invited user is always the customer-service account; only the game id varies.
        map.put("b_user_hash_id", AppInfo.customerServiceUserId);
        map.put("game_hash_id", view.getGameId());
        model.sendInvite(map);

    }
}
