/*
 * Callback receiving an HTTP response body as a string, or an error code and message.
 */
package com.alvero.halloapp.Listener;

public interface HttpRequestListener {
    void onSuccess(String responseStr);

    void onError(int code, String message);
}
