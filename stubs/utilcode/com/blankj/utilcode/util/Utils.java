// Stand-in for blankj utilcode: holds the application and tracks its live activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Utils {

    private static Application sApp;
    static final List<Activity> ACTIVITIES = new ArrayList<>();
    /** The started activities; a set, as an activity may report its stop twice (onStop called from onPause). */
    static final Set<Activity> STARTED = new HashSet<>();

    private Utils() {
    }

    /**
     * Later calls with the same application do nothing; the lifecycle callbacks are registered once.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Application app = (Application) context.getApplicationContext();
        if (app == null && context instanceof Application) {
            app = (Application) context;
        }
        if (app == null || app == sApp) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                STARTED.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                STARTED.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
