package com.alvero.halloapp.mvp.base;

/**
 * Description: <FragmentMvpDelegateCallback><br>
 */
public interface FragmentMvpDelegateCallback<P extends MvpPresenter, V extends MvpView> extends BaseDelegateCallback<P, V> {
}
