/*
 * Ties a fragment's presenter to its view. onCreateView inflates the subclass layout and hands
 * this fragment to a FragmentDelegateImp, which calls back createPresenter and getMvpView to build
 * and attach the presenter; only then does it call init. onDestroyView detaches the presenter
 * through the same delegate, so it stays attached between those two callbacks.
 */
package com.alvero.halloapp.mvp.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MVP base of the fragments. The presenter is created and attached in onCreateView, so it is
 * ready in onActivityCreated, and detached in onDestroyView.
 */
public abstract class BaseMvpFragment<P extends MvpPresenter, V extends MvpView> extends Fragment
        implements FragmentMvpDelegateCallback<P, V>, MvpView {
    private P mPresenter;
    private FragmentDelegate mFragmentDelegate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        mFragmentDelegate = new FragmentDelegateImp<>(this);
        // Must run before init, so a subclass can use getPresenter and the attached view inside
        // init.
        mFragmentDelegate.onCreateView();
        init();
        return view;
    }

    protected abstract int getLayoutResId();

    protected abstract P CreatePresenter();

    protected abstract void init();

    @Override
    public P createPresenter() {
        // Stores the subclass's new presenter, so getPresenter and the delegate's detach refer to
        // the same instance.
        mPresenter = CreatePresenter();
        return mPresenter;
    }

    @Override
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public V getMvpView() {
        // The subclass implements V.
        return (V) this;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mFragmentDelegate.onDestroyView();
    }
}
