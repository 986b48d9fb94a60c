// Stand-in for blankj utilcode: ActivityUtils, finishes the app's live activities.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Finishes every created and not yet destroyed activity, newest first.
     */
    public static void finishAllActivities() {
        List<Activity> activities = new ArrayList<>(Utils.ACTIVITIES);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
