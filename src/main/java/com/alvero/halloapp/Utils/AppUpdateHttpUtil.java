/*
 * Implements HttpManager for the app update flow. asyncGet fetches a text response through OkGo
 * and passes its body, or an error string, to the callback. download writes a URL to path/fileName
 * on a new thread. During a download, each change in whole-number percent is posted to the main
 * thread, followed by either onResponse with the file or onError with the exception text. Every
 * download posts through one main-looper Handler, so its messages arrive in the order they were
 * posted.
 */
package com.alvero.halloapp.Utils;

import android.os.Handler;
import android.os.Looper;

import com.alvero.halloapp.update_app.HttpManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The update check's HttpManager over OkGo. The apk download streams to a file through OkGo's
 * client on a worker thread. Callbacks arrive on the main thread.
 */
public class AppUpdateHttpUtil implements HttpManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, final Callback callBack) {
        OkGo.<String>get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The error text is the HTTP status code and message joined by a space.
                callBack.onError(response.code() + " " + response.message());
            }
        });
    }

    @Override
    public void download(final String url, final String path, final String fileName, final FileCallback callback) {
        // Each call starts its own thread because execute() below blocks until the response
        // arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path, fileName);
                // try-with-resources closes the response, and with it the body, on success and on
                // every exception.
                try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes through the same catch as network errors, so the
                        // callback receives text such as "java.io.IOException: HTTP 404".
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length; progress then stays at
                    // 0 until the download completes.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // For example, 3,000,000 of 12,000,000 bytes gives 25. done * 100 is
                            // computed in long, so large files don't overflow.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only on a change of percent caps progress callbacks at about
                            // 101, however many reads happen.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    // This is posted after the inner streams have closed, so the file is fully
                    // flushed when onResponse sees it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
