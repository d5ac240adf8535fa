// Stand-in for Firebase auth's FacebookAuthProvider: a credential from a Facebook access token.
package com.google.firebase.auth;

public final class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(AuthCredential.FACEBOOK, accessToken);
    }
}
