// Stand-in for the Facebook SDK (com.facebook): start-up call; there is no Facebook server to reach.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "stand-in initialized for " + context.getPackageName());
    }
}
