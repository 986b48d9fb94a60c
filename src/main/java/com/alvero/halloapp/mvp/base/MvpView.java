/*
 * Calls a presenter can make on its view: context, loading indicator, messages, data and failure
 * text; BaseActivity supplies all of these except the context.
 */
package com.alvero.halloapp.mvp.base;

import android.content.Context;

/**
 * Description: <Mvp的View><br>
 */
public interface MvpView {
    Context getContext();
    void showLoading();//显示请求
    void hideLoading();//隐藏请求
    void showMsg(String msg);//显示提示消息

    void showData(String result);//显示数据

    void showFailureMessage(String msg);
}
