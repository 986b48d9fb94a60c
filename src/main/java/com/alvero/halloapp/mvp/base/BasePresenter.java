package com.alvero.halloapp.mvp.base;

/**
 * Holds the view between attachView and detachView. After detachView, getMvpView returns null.
 */
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private V mvpView;

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    protected V getMvpView() {
        return mvpView;
    }

    protected boolean isAttach() {
        return mvpView != null;
    }
}
