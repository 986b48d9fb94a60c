/*
 * Binds a presenter to one view with attachView and releases it with detachView.
 */
package com.alvero.halloapp.mvp.base;

/**
 * Description: <Mvp的Presenter><br>
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();
}
