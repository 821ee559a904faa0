// Stand-in for Facebook login's access token (com.facebook.AccessToken): there is no current
// token until a login sets one; here a run or a test plays the login.
package com.facebook;

public final class AccessToken {
    /**
     * Memory only; Facebook's SDK stores the token across app restarts.
     */
    private static volatile AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
