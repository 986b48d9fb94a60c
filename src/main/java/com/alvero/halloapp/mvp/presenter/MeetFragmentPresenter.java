/*
 * Ties MeetFragmentContract's view to the base presenter and implements both contract interfaces,
 * adding no members.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.contract.MeetFragmentContract;

public class MeetFragmentPresenter extends BasePresenter<MeetFragmentContract.View>
        implements MeetFragmentContract.Presenter, MeetFragmentContract.onGetData {

}
