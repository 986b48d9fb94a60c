// Stand-in for blankj utilcode: SPUtils, one named SharedPreferences file per instance.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final Context app = Utils.getApp();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The library maps a null or blank name to its default file "spUtils"; this stub uses the name
     * as given.
     */
    public static synchronized SPUtils getInstance(String name) {
        SPUtils instance = INSTANCES.get(name);
        // One instance per name for the running Application; a new one (each test's) has its own files.
        if (instance == null || instance.app != Utils.getApp()) {
            instance = new SPUtils(name);
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
