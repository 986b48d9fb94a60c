// Stand-in for the Facebook SDK (com.facebook): the Graph "me" request, answered on the main thread with the signed-in account's fields.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        // The answer always holds id, name and picture, whatever fields are asked for.
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no account signed in there is nothing to answer: the object is null.
                JSONObject me = accessToken == null ? null : me();
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        try {
            return new JSONObject()
                    .put("id", accessToken.userId)
                    .put("name", accessToken.name)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
