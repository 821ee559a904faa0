// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn). The sign-in
// screen is Google's, not here: whoever plays it answers the sign-in intent with an activity result
// whose extras "accountId" and "displayName" name the chosen account (no account: the user
// cancelled). The account signed in last is kept in memory for the life of the process and is
// granted the games sign-in scopes.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public final class GoogleSignIn {
    /**
     * Lost when the process ends; Google's sign-in remembers the last account across restarts.
     */
    private static volatile GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("accountId");
        if (id == null) {
            return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
        }
        // Always grants the games scopes, not the requested ones as Google does.
        lastAccount = new GoogleSignInAccount(id, data.getStringExtra("displayName"),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray());
        return new Task<>(lastAccount, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }
}
