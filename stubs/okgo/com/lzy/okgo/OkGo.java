// Stand-in for OkGo: the shared settings and the entry points for requests, over OkHttp.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;
    private int retryCount;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /**
     * Nothing app-wide needs setting up: there is no response cache.
     */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /**
     * Only NO_CACHE exists here: every request goes to the network.
     */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * How many more times a request that fails to connect or read is sent again.
     */
    public OkGo setRetryCount(int count) {
        retryCount = Math.max(count, 0);
        return this;
    }

    /**
     * A plain client is made on first use when none was set.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Callbacks run on the main thread. */
    public Handler getDelivery() {
        return delivery;
    }
}
