// Stand-in for blankj utilcode: holds the application and tracks its live activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    private static Application sApp;
    static final List<Activity> ACTIVITIES = new ArrayList<>();
    static int startedCount;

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
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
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
