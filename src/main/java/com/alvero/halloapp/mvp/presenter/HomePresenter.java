/*
 * Binds HomeContract.View to the base presenter; the class adds no members of its own.
 */
package com.alvero.halloapp.mvp.presenter;

import com.alvero.halloapp.mvp.base.BasePresenter;
import com.alvero.halloapp.mvp.contract.HomeContract;

public class HomePresenter extends BasePresenter<HomeContract.View>
        implements HomeContract.Presenter{

}
