// Stand-in for Google sign-in's client: the intent of Google's sign-in screen, and a silent
// sign-in that gives back the last signed-in account when it holds the requested scopes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // A bare action naming no Google sign-in activity, so something else must answer it.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            return new Task<>(account, null);
        }
        return new Task<>(null, new ApiException(4, "sign-in required"));
    }
}
