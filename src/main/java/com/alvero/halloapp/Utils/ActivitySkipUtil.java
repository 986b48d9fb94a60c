/*
 * Static helpers that start another Activity with an explicit Intent. Depending on the helper,
 * they also finish the caller, apply a system fade or copy map entries into Intent extras. The
 * fade variants delegate to the plain ones and then override the pending transition.
 */
package com.alvero.halloapp.Utils;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ActivitySkipUtil {
    /**
     * Always throws, so the class can be used only through its static methods.
     */
    public ActivitySkipUtil(){
        throw new UnsupportedOperationException("ActivitySkipUtil不能实例化");
    }

    /**淡入淡出跳转至某个Activity*/
    public static void skipAnotherActivityFadeIn(Activity activity, Class<? extends Activity> anotherActivity) {
        skipAnotherActivity(activity,anotherActivity);
        // Must come right after startActivity and finish to replace the default animation for this
        // switch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**淡入淡出跳转至某个Activity--不关闭本Activity*/
    public static void skipAnotherActivityFadeInNoFinish(Activity activity, Class<? extends Activity> anotherActivity) {
        skipAnotherActivityNoFinish(activity,anotherActivity);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * 跳转到某个Activity
     */
    public static void skipAnotherActivity(Activity activity, Class<? extends Activity> anotherActivity) {
        activity.startActivity(new Intent(activity, anotherActivity));
        // Finishing after starting removes the caller from the back stack, so pressing Back does
        // not return to it.
        activity.finish();
    }

    /**
     * 跳转到某个Activity--不关闭本Activity
     */
    public static void skipAnotherActivityNoFinish(Activity activity, Class<? extends Activity> anotherActivity) {
        activity.startActivity(new Intent(activity, anotherActivity));
    }


    /**
     * 跳转至某个Activity,通过Intent携带参数
     */
    public static void skipAnotherActivity(Activity activity, Class<? extends Activity> anotherActivity, HashMap<String, ? extends Object> param) {
        Intent mIntent = new Intent(activity, anotherActivity);
        // A null map throws NullPointerException here. Only String, Boolean, Integer, Float and
        // Double values become extras; values of any other type, and null values, are dropped
        // silently. Unlike the two-argument overload of the same name, this one leaves the caller
        // running.
        for (Map.Entry<String, ? extends Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String)
                mIntent.putExtra(key, (String) value);
            if (value instanceof Boolean)
                mIntent.putExtra(key, (boolean) value);
            if (value instanceof Integer)
                mIntent.putExtra(key, (int) value);
            if (value instanceof Float)
                mIntent.putExtra(key, (float) value);
            if (value instanceof Double)
                mIntent.putExtra(key, (double) value);
        }
        activity.startActivity(mIntent);
    }
}
