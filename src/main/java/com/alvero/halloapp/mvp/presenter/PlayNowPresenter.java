/*
 * Ties PlayNowContract's view to the base presenter and implements both contract interfaces, with
 * no members.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.contract.PlayNowContract;

public class PlayNowPresenter extends BasePresenter<PlayNowContract.View>
        implements PlayNowContract.Presenter, PlayNowContract.Model {
}
