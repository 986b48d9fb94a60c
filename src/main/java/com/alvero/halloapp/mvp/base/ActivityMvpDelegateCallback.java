package com.alvero.halloapp.mvp.base;

/**
 * Description: <ActivityMvpDelegateCallback><br>
 */
public interface ActivityMvpDelegateCallback<P extends MvpPresenter, V extends MvpView> extends BaseDelegateCallback<P, V> {
}
