/*
 * Empty view and presenter pair for the home screen; it only ties their types together through the
 * MvpPresenter generic.
 */
package com.alvero.halloapp.mvp.contract;

import com.alvero.halloapp.mvp.base.MvpPresenter;
import com.alvero.halloapp.mvp.base.MvpView;

public interface HomeContract {
    interface View extends MvpView{
    }

    interface Presenter extends MvpPresenter<View>{
    }

}
