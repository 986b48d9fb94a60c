/*
 * Wraps OkGo POST and GET calls for callers that pass plain maps and an HttpRequestListener. Both
 * methods copy headers and parameters into OkGo objects and start the request asynchronously. They
 * forward the outcome to the listener: the response body on success, or the status code and
 * message on error.
 */
package com.alvero.halloapp.Utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.alvero.halloapp.Listener.HttpRequestListener;

import java.io.File;
import java.util.Map;

public class NetworkUtils {
    public static void postJson(String url, Map<String, String> headers, Map<String, Object> parameters, HttpRequestListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // headers is iterated without a null check, so callers must pass a map, even an empty one.
        for (String key : headers.keySet()) {
            httpHeaders.put(key, headers.get(key));
        }
        StringCallback callback = new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The listener is optional; when it is null the response is dropped.
                if (listener != null) {
                    listener.onSuccess(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (listener != null) {
                    listener.onError(response.code(), response.message());
                }
            }
        };

        // parameters may be null, but each value must be non-null because toString is called on
        // it. File values are added as files and every other value as its string form.
        HttpParams params = new HttpParams();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                if(value instanceof File){
                    params.put(key, (File) value);
                }else{
                    params.put(key, value.toString());
                }
            }
        }
        // Parameters go out as OkGo params; no JSON body is set here.
        PostRequest request = OkGo.post(url);
        request.headers(httpHeaders);
        request.params(params);
        request.execute(callback);
    }

    public static void get(String url, Map<String, String> headers, Map<String, Object> parameters, HttpRequestListener listener) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (String key : headers.keySet()) {
            httpHeaders.put(key, headers.get(key));
        }
        HttpParams params = new HttpParams();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                // Unlike postJson there is no File branch, so every value, a File included, is
                // sent as its toString form.
                params.put(key, parameters.get(key).toString());
            }
        }
        GetRequest request = OkGo.get(url);
        request.headers(httpHeaders);
        request.params(params);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                if (listener != null) {
                    listener.onSuccess(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (listener != null) {
                    listener.onError(response.code(), response.message());
                }
            }
        });
    }
}
