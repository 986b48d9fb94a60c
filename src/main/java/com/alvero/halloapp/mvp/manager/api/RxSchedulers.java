/*
 * Supplies a reusable transformer that moves API calls off the main thread and delivers their
 * results back on it.
 */
package com.alvero.halloapp.mvp.manager.api;

import com.alvero.halloapp.mvp.bean.HttpResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Runs the request on the io scheduler and delivers the envelope on the main thread.
     */
    public static <T> ObservableTransformer<HttpResponse<T>, HttpResponse<T>> compose() {
        return new ObservableTransformer<HttpResponse<T>, HttpResponse<T>>() {
            @Override
            public ObservableSource<HttpResponse<T>> apply(Observable<HttpResponse<T>> upstream) {
                // subscribeOn puts the network call on the io pool. observeOn makes subscriber
                // callbacks run on the main thread, where views may be touched.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
