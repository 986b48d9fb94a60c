package com.alvero.halloapp.mvp.base;

/**
 * Creates the activity's presenter and attaches the view in onCreate, and detaches it in
 * onDestroy.
 */
public class ActivityDelegateImp<P extends MvpPresenter, V extends MvpView> implements ActivityDelegate {
    private final ActivityMvpDelegateCallback<P, V> callback;

    public ActivityDelegateImp(ActivityMvpDelegateCallback<P, V> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        callback.createPresenter().attachView(callback.getMvpView());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        callback.getPresenter().detachView();
    }
}
