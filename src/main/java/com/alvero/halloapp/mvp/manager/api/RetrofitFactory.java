/*
 * Builds the single ApiService that every model uses, once per process when the class loads. Each
 * request passes through an interceptor that stamps the headers from AppManager onto it, then
 * through a body-level logger. Connect and read timeouts are 30 seconds, and Gson decodes
 * responses into the HttpResponse beans.
 */
package com.alvero.halloapp.mvp.manager.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.manager.AppManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static final long TIMEOUT = 30;

    private static OkHttpClient httpClient =
            new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            Request.Builder builder = original.newBuilder();
                            // The header map is fetched again for every request, so changes in
                            // AppManager apply to the next call without rebuilding the client.
                            // addHeader appends, so a header the request already carries would be
                            // sent twice.
                            Map<String, String> headers = AppManager.buildHttpHeaderMap();
                            Set<String> sets = headers.keySet();
                            Iterator<String> iterator = sets.iterator();
                            while (iterator.hasNext()) {
                                String headerKey = iterator.next();
                                builder.addHeader(headerKey, headers.get(headerKey));
                            }
                            Request request = builder.build();
                            return chain.proceed(request);
                        }
                    })
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            // The logger runs at BODY level, so full request and response bodies
                            // pass through here, but they are printed only outside production
                            // mode. This interceptor was added after the header one, so the
                            // printed requests already include those headers.
                            if (!DevController.isProductionMode()) {
                                HalloLogUtils.e(message);
                            }
                        }
                    }).setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();


    /**
     * Static fields initialise in textual order, so this must stay below httpClient, which it
     * reads.
     */
    private static ApiService retrofitService = new Retrofit.Builder()
            .baseUrl(ApiUtils.buildUrl(1, ""))
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build().create(ApiService.class);

    public static ApiService getInstance() {
        return retrofitService;
    }

    private static Gson buildGson() {
        // IDENTITY keeps Java field names as the JSON keys, which is why bean fields mirror the
        // server's underscore names; serializeNulls writes null fields out explicitly instead of
        // omitting them.
        return new GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }


}
