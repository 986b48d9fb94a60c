package com.alvero.halloapp.Utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET for TransApi: call it off the main thread.
 */
public class HttpGet {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the response body, or null when the request fails.
     */
    public static String get(String host, Map<String, String> params) {
        HttpUrl url = HttpUrl.parse(host);
        if (url == null) {
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        try (Response response = client.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            HalloLogUtils.e("HttpGet error " + e.toString());
            return null;
        }
    }
}
