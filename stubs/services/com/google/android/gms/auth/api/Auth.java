// Stand-in for Google Sign-In (com.google.android.gms.auth.api): the sign-in Intent carries the account named by the setting halloapp.google.account ("id|email|displayName|photoUrl"); the answered Intent gives that account back.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        public static final String ACTION_SIGN_IN = "standin.google.SIGN_IN";

        private static final String EXTRA_ID = "google.id";
        private static final String EXTRA_EMAIL = "google.email";
        private static final String EXTRA_DISPLAY_NAME = "google.displayName";
        private static final String EXTRA_PHOTO_URL = "google.photoUrl";

        // Status codes of a sign-in: done, or cancelled by the user (no message, as with a real cancel).
        private static final int SUCCESS = 0;
        private static final int SIGN_IN_CANCELLED = 12501;

        private SignInApi() {
        }

        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            String account = System.getProperty("halloapp.google.account");
            if (account == null || account.isEmpty()) {
                return intent;
            }
            String[] fields = account.split("\\|", -1);
            if (fields.length < 4) {
                Log.w("Auth", "halloapp.google.account is not id|email|displayName|photoUrl: " + account);
                return intent;
            }
            return intent.putExtra(EXTRA_ID, fields[0])
                    .putExtra(EXTRA_EMAIL, fields[1])
                    .putExtra(EXTRA_DISPLAY_NAME, fields[2])
                    .putExtra(EXTRA_PHOTO_URL, fields[3]);
        }

        /** With no Intent, or one that names no account, the user cancelled: the result is not a success. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(EXTRA_ID) == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, null));
            }
            String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME),
                    TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl));
            return new GoogleSignInResult(account, new Status(SUCCESS, null));
        }
    }
}
