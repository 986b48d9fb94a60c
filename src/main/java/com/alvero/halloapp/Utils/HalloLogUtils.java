/*
 * Writes debug and error lines to the Android log under the tag HalloLog, but only when
 * DevController reports that the app is not in production mode.
 */
package com.alvero.halloapp.Utils;

import android.util.Log;

import com.alvero.halloapp.DevController;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class HalloLogUtils {

    private static boolean inited = false;

    private static void init() {
        Logger.addLogAdapter(new AndroidLogAdapter());
    }


    public static void e(String msg) {
        if (!DevController.isProductionMode()) {
            Log.e("HalloLog", msg);
        }
    }

    public static void d(String msg) {
        if (!DevController.isProductionMode()) {
            Log.d("HalloLog", msg);
        }
    }
}
