// Stand-in for Firebase auth's GoogleAuthProvider: a credential from a Google id token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(AuthCredential.GOOGLE, idToken);
    }
}
