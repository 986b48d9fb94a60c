/*
 * Presenter and view accessors that BaseActivity implements; its createPresenter caches the
 * presenter returned later by getPresenter.
 */
package com.alvero.halloapp.mvp.base;

/**
 * Description: <BaseDelegateCallback><br>
 */
public interface BaseDelegateCallback<P extends MvpPresenter, V extends MvpView> {
    /**
     * 创建Presenter
     */
    P createPresenter();

    V getMvpView();

    P getPresenter();

    void setPresenter();
}
