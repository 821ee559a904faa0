// Stand-in for Google sign-in's account: its id, display name and granted scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String displayName, Scope[] grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = Set.of(grantedScopes);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
