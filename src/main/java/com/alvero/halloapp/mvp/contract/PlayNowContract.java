/*
 * Contract whose presenter, view and model declare no methods, so it only fixes the
 * MvpPresenter-to-view type link.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

public interface PlayNowContract {

    interface Presenter extends MvpPresenter<View>{

    }

    interface View extends MvpView{

    }

    interface Model{

    }
}
