package com.alvero.halloapp.Utils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * RxJava bus singleton; unSubcribe disposes the subscriptions it holds.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public static RxBus getInstance() {
        return instance;
    }

    public void unSubcribe() {
        subscriptions.clear();
    }
}
