/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin); no sign-in service is reached. The sign-in
 * screen is Android's account chooser, and the chosen account is remembered on the phone as the last signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Succeeds with the remembered account, else fails with an ApiException asking for sign-in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        return Tasks.forResult(account);
    }

    /** The account chooser: its result carries the chosen account's name, or nothing when cancelled. */
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] {GOOGLE_ACCOUNT_TYPE},
                null, null, null, null);
    }
}
