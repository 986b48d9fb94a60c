/*
 * Callback receiving a JSON result on success or failure, or an error code and message.
 */
package com.alvero.halloapp.Listener;

import org.json.JSONObject;

public interface APIListener {
    void onSuccess(JSONObject result);
    void onFail(JSONObject result);
    void onError(String error_code, String error_msg);
}
