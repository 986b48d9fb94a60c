/*
 * Holds one cached API response string in memory and persists it through SPUtils under a per-API
 * key; subclasses choose the key by overriding apiName() and the fallback by overriding
 * defaultString().
 */
package com.alvero.halloapp.APICache;

import android.text.TextUtils;

import com.alvero.halloapp.Utils.SPUtils;

public class BaseCache {

    private static final String SP_Prefix = "API_CACHE";

    protected String cacheString;

    public void saveCache(String value){
        cacheString = value;
        SPUtils.saveString(SPKey(), value);
    }

    /**
     * An empty stored value is replaced by the default and written back, so the next read finds it
     * already stored.
     */
    protected void readCache() {
        cacheString = SPUtils.getString(SPKey(), "");
        if (TextUtils.isEmpty(cacheString)) {
            cacheString = defaultString();
            saveCache(cacheString);
        }
    }

    protected String SPKey() {
        String version = "117";
        return SP_Prefix + "_" + version + "_" + apiName();
    }

    protected String apiName() {
        return "Base";
    }

    protected String defaultString() {
        return "{}";
    }

}
