/*
 * Binds a presenter to the lifetime of the fragment's view. onCreateView builds the presenter
 * through the callback and attaches the callback's view, and onDestroyView detaches it; the other
 * lifecycle hooks do nothing.
 */
package com.alvero.halloapp.mvp.base;

/**
 * Fragment counterpart of ActivityDelegateImp: the presenter lives as long as the fragment's view.
 */
public class FragmentDelegateImp<P extends MvpPresenter, V extends MvpView> implements FragmentDelegate {
    private final FragmentMvpDelegateCallback<P, V> callback;

    public FragmentDelegateImp(FragmentMvpDelegateCallback<P, V> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreateView() {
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
    public void onDestroyView() {
        // Relies on getPresenter returning the instance made in onCreateView.
        callback.getPresenter().detachView();
    }
}
