// Stand-in for RongCloud Push (io.rong.push): the MiPush registration is accepted and logged; no push arrives.
package io.rong.push;

import android.content.Context;
import android.util.Log;

public final class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
        Log.i("RongPushClient", "MiPush registration accepted for app " + appId);
    }
}
