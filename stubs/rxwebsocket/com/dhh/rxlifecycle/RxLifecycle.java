// Stand-in for dhh RxLifecycle: ends an RxJava 1 stream when its activity is destroyed.
package com.dhh.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RxLifecycle {

    private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

    private RxLifecycle(final Activity activity) {
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    destroyed.onNext(true);
                }
            }
        });
    }

    public static RxLifecycle with(Activity activity) {
        return new RxLifecycle(activity);
    }

    /**
     * The stream completes, and its source is unsubscribed, when the activity is destroyed.
     */
    public <T> Observable.Transformer<T, T> bindOnDestroy() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(destroyed);
            }
        };
    }
}
