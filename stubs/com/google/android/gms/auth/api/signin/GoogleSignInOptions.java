/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin); no sign-in service is reached. The sign-in
 * screen is Android's account chooser, and the chosen account is remembered on the phone as the last signed-in one. The options carry nothing here.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {}

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
