// Stand-in for dhh RxWebSocket: a websocket as an RxJava 1 Observable, over OkHttp's WebSocket.
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

public class RxWebSocketUtil {

    private static final RxWebSocketUtil INSTANCE = new RxWebSocketUtil();

    private final Scheduler mainThread;
    private OkHttpClient client;

    private RxWebSocketUtil() {
        final Handler handler = new Handler(Looper.getMainLooper());
        mainThread = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    public static RxWebSocketUtil getInstance() {
        return INSTANCE;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Each subscription opens its own socket. Events arrive on the main thread: the open socket,
     * each text or binary message, then a close event and completion when the socket closes. A
     * failure ends the stream with onError; unsubscribing closes the socket.
     */
    public Observable<WebSocketInfo> getWebSocketInfo(final String url) {
        // The dhh library keeps one shared socket per URL and reconnects after a failure. This
        // stub opens a new socket for each subscription and never retries.
        return Observable.create(new Action1<Emitter<WebSocketInfo>>() {
            @Override
            public void call(final Emitter<WebSocketInfo> emitter) {
                OkHttpClient okHttpClient = client != null ? client : new OkHttpClient();
                final WebSocket socket = okHttpClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        emitter.onNext(new WebSocketInfo(webSocket, null, null, true));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        emitter.onNext(new WebSocketInfo(webSocket, text, null, false));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        emitter.onNext(new WebSocketInfo(webSocket, null, bytes, false));
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(code, null);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        emitter.onNext(new WebSocketInfo(webSocket, null, null, false));
                        emitter.onCompleted();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        emitter.onError(t);
                    }
                });
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        socket.close(1000, null);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).observeOn(mainThread);
    }
}
