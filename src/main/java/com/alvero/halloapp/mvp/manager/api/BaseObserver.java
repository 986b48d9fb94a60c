/*
 * Adapts RxJava's Observer to the server's response envelope, so each API call site only overrides
 * the success handler and, if needed, the error handler.
 */
package com.alvero.halloapp.mvp.manager.api;

import android.content.Context;

import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.bean.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 对Observer接口进行初步的封装。
 * @param <T>
 */
public abstract class BaseObserver<T> implements Observer<HttpResponse<T>> {

    private static final String TAG = "BaseObserver";
    private Context mContext = HalloApplication.getIntance();

    protected BaseObserver(Context context) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(HttpResponse<T> httpResponse) {
        // Only a success flag of exactly 1 counts as success; any other value, such as 0, is
        // passed on as the error object's code and message.
        if (httpResponse.getSuccess() == 1) {
            onHandleSuccess(httpResponse.getData());
        } else {
            onHandleError(httpResponse.getError().getCode(), httpResponse.getError().getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Transport and parse failures are only logged here, so a subclass that does not override
        // this reports nothing to its caller.
        HalloLogUtils.e("BaseObserver onError " + e.toString());
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onHandleSuccess(T t);

    /**
     * 当服务返回的是失败的code时，处理错误(不会处理请求错误链接，链接错误已经在{@link #onError(Throwable)}处理)。
     *
     * @param code
     * @param message
     */
    protected void onHandleError(int code, String message) {
    }
}
