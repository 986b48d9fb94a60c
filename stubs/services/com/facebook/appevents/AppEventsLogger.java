// Stand-in for the Facebook SDK (com.facebook.appevents): app events are logged, not sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    /**
     * The context goes unused in this stub.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i(TAG, eventName + " value=" + valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, eventName + " value=" + valueToSum + " " + parameters);
    }
}
