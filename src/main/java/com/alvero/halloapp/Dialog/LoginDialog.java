/*
 * Login popup offering Facebook sign-in and a link to the terms of service. The caller must hand
 * over a CallbackManager and a FacebookCallback through setFacebookCallbackListener before the
 * Facebook button is tapped, because the click handler uses both directly.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.R;

import java.util.ArrayList;

public class LoginDialog extends BaseDialog {

    private Activity mContext;
    private Button facebookButton;
    private Button termButton;

    private CallbackManager facebookCallbackManager;
    private FacebookCallback<LoginResult> facebookLoginCallback;


    public LoginDialog(Context context) {
        super(context);
        mContext = (Activity) context;
    }

    /**
     * Stores both for the Facebook button; nothing registers them until that button is pressed
     * without a valid token.
     */
    public void setFacebookCallbackListener(CallbackManager callbackManager,
                                            FacebookCallback<LoginResult> callback) {
        facebookCallbackManager = callbackManager;
        facebookLoginCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(View.inflate(mContext, R.layout.dialog_login,null));
        setDialogsize(260,290);
        initViews();
        initButtonListeners();
    }

    private void initViews() {
        facebookButton = (Button) findViewById(R.id.btn_facebook);
        termButton = (Button) findViewById(R.id.btn_term);
    }

    private void initButtonListeners() {
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a still-valid Facebook token, no new login is started and the callback's
                // onSuccess is called with a null LoginResult, so that callback must handle null.
                // Otherwise, a login flow is launched with no extra read permissions and its
                // outcome goes to the same callback through the given CallbackManager.
                if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                    facebookLoginCallback.onSuccess(null);
                }
                else {
                    LoginManager.getInstance().logInWithReadPermissions(mContext, new ArrayList<String>());
                    LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookLoginCallback);
                }
            }
        });

        termButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the terms page in the app's web view screen, passing the page title from
                // string resources under TITLE and the address from DevController under URL.
                Intent intent = new Intent(mContext,SimpleWebViewActivity.class);
                intent.putExtra("TITLE",
                        mContext.getResources().getString(R.string.term_of_service));
                intent.putExtra("URL",
                        DevController.termPageUrl());
                mContext.startActivity(intent);
            }
        });
    }
}
