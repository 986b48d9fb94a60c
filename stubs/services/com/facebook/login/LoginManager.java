// Stand-in for the Facebook SDK (com.facebook.login): login asks for the account named by the setting halloapp.facebook.account ("id|name|pictureUrl|token") through a recorded Activity request; its answer reaches the registered callback through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "standin.facebook.LOGIN";
    private static final String EXTRA_ID = "facebook.id";
    private static final String EXTRA_NAME = "facebook.name";
    private static final String EXTRA_PICTURE_URL = "facebook.pictureUrl";
    private static final String EXTRA_TOKEN = "facebook.token";

    // Fits the 16 bits that a support Fragment allows for a request code.
    private static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(), REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(), REQUEST_CODE);
    }

    /**
     * Answered with RESULT_OK and an Intent holding the account's extras, the login succeeds and
     * its token becomes current; any other answer is a cancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_ID),
                        data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_PICTURE_URL));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    private static Intent loginIntent() {
        Intent intent = new Intent(ACTION_LOGIN);
        String account = System.getProperty("halloapp.facebook.account");
        if (account == null || account.isEmpty()) {
            return intent;
        }
        String[] fields = account.split("\\|", -1);
        if (fields.length < 4) {
            Log.w("LoginManager", "halloapp.facebook.account is not id|name|pictureUrl|token: " + account);
            return intent;
        }
        return intent.putExtra(EXTRA_ID, fields[0])
                .putExtra(EXTRA_NAME, fields[1])
                .putExtra(EXTRA_PICTURE_URL, fields[2])
                .putExtra(EXTRA_TOKEN, fields[3]);
    }
}
