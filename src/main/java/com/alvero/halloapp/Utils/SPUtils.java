/*
 * Stores and reads single values in the app's private SharedPreferences, getting the context
 * through Utils.getApp on every call. Values are split by type across three preference files:
 * ints, longs and floats share IntConfig, strings go to StringConfig, and Booleans go to
 * BooleanConfig. Every method guards the same way: with no context or an empty key, a save does
 * nothing and a read returns the given default.
 */
package com.alvero.halloapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

public class SPUtils {
    private static Context getContext() {
        return Utils.getApp();
    }

    public static void saveInt(String key, int value) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }
        // commit writes to storage synchronously on the calling thread, and its boolean result is
        // ignored.
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static int getInt(String key, int defaultValue) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // getSharedPreferences returns the same instance for a given name, so looking it up on
        // each call reads the values held in memory.
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void saveLong(String key, long value) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }
        // This is the same file as ints and floats, so one key names one entry across the three
        // types. Reading it with another type's getter makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(String key, long defaultValue) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        // A key that was never saved returns defaultValue.
        return settings.getLong(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences settings = cxt.getSharedPreferences("StringConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // The editor accepts a null value, and putting null removes the key.
        edit.putString(key, value);
        edit.commit();
    }

    public static String getString(String key, String defaultValue) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences settings = cxt.getSharedPreferences("StringConfig", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }
        // FirebaseStat.logFirstTimeEvent keeps its once-only flags in this file.
        SharedPreferences settings = cxt.getSharedPreferences("BooleanConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences settings = cxt.getSharedPreferences("BooleanConfig", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void saveFloat(String key, float value) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }
        // Floats also go to IntConfig rather than a file of their own.
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    public static float getFloat(String key, float defaultValue) {
        Context cxt = getContext();
        if (cxt == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences settings = cxt.getSharedPreferences("IntConfig", Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    public static final String DeviceUUID = "DEVICE_UUID";

}
