/*
 * Callbacks through which a game cache task reports its progress and outcome.
 */
package com.alvero.halloapp.GameResourceCache;

public interface CachingListener {
    void onCacheBegin();
    void onCacheSuccess();
    void onCacheError(String err);
    void onDownloadProgress(int progress);
}
