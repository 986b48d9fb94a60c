// Stand-in for OkGo: a request being built, sent with OkHttp and answered on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        headers.headersMap.putAll(httpHeaders.headersMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        params.fileParamsMap.putAll(httpParams.fileParamsMap);
        return (R) this;
    }

    /** The OkHttp request for this url, method and body, without headers. */
    abstract okhttp3.Request.Builder build();

    /**
     * A 2xx response goes to onSuccess; any other status, or a failure after the retries, to onError.
     */
    public void execute(final Callback<T> callback) {
        // This stub only ever calls onSuccess or onError, unlike OkGo, whose callback also gets
        // onStart before the request is sent and onFinish after the outcome.
        okhttp3.Request.Builder builder = build();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        enqueue(call, OkGo.getInstance().getRetryCount(), callback);
    }

    private void enqueue(Call call, final int retriesLeft, final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(call.clone(), retriesLeft - 1, callback);
                } else {
                    deliver(callback, false, new Response<T>(null, -1, e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    T body = callback.convertResponse(response);
                    deliver(callback, response.isSuccessful(), new Response<>(body, response.code(), response.message()));
                } catch (Throwable t) {
                    deliver(callback, false, new Response<T>(null, response.code(), t.toString()));
                } finally {
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final boolean success, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
