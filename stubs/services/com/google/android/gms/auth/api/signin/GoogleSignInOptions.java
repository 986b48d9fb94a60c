// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): sign-in options; the stand-in always gives id, email, name and photo.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
