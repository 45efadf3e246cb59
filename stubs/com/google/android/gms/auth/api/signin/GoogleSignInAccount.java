/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin); no sign-in service is reached. The sign-in
 * screen is Android's account chooser, and the chosen account is remembered on the phone as the last signed-in one. An account is its name.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
