/*
 * Contract for the meet tab; only the view declares a method, a conversation callback, while
 * presenter and onGetData stay empty.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

public interface MeetFragmentContract {
    interface Presenter extends MvpPresenter<View>{
    }

    interface View extends MvpView{
        void onConversationCallBack();

    }
    interface onGetData{
    }
}
