/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin); no sign-in service is reached. The sign-in
 * screen is Android's account chooser, and the chosen account is remembered on the phone as the last signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String SIGN_IN_STORE = "sign_in_stand_in";
    private static final String ACCOUNT_NAME_KEY = "account_name";

    /** The application that asked for a client; a sign-in result is remembered in its storage. */
    private static Context appContext;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = store(context).getString(ACCOUNT_NAME_KEY, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /**
     * A result that carries an account name signs that account in and remembers it; without one (the person
     * cancelled) the task fails with an ApiException.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        store(appContext).edit().putString(ACCOUNT_NAME_KEY, name).apply();
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(SIGN_IN_STORE, Context.MODE_PRIVATE);
    }
}
