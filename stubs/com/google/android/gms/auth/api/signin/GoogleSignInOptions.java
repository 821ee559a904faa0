// Stand-in for Google sign-in's options: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(Set.of(Games.SCOPE_GAMES_LITE));

    private final Set<Scope> scopes;

    private GoogleSignInOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes.toArray(new Scope[0]);
    }

    public static final class Builder {
        private final Set<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
