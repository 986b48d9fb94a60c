// Stand-in for blankj utilcode: LogUtils, error logs to logcat.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    /**
     * The library tags each log with the calling class's name instead.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content);
        }
        Log.e(TAG, sb.toString());
    }
}
