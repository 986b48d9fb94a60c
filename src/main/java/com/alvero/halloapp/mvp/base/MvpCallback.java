package com.alvero.halloapp.mvp.base;

/**
 * Implementations must override onSuccesss with exactly that spelling.
 */
public interface MvpCallback {
    void onComplete();//请求完成
    void onSuccesss(String result);//请求成功
    void onFailure(String msg);//请求失败
    void onError();//请求异常
}
