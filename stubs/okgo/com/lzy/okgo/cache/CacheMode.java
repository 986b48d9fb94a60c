// Stand-in for OkGo: cache modes (only the one the app uses).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
