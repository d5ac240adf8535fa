// Stand-in for Google sign-in's GoogleSignIn. The sign-in Intent (GoogleSignInClient) is answered
// with a result Intent: with an account in the EXTRA_EMAIL, EXTRA_DISPLAY_NAME and EXTRA_ID_TOKEN
// extras the sign-in succeeds, without EXTRA_EMAIL it fails with an ApiException. The id tokens it
// handed out are kept so the Firebase auth stand-in can check a Google credential.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {

    /** Action of the sign-in Intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    /** Result Intent extras: the signed-in account. */
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";

    private static final Map<String, GoogleSignInAccount> ISSUED_ID_TOKENS = new HashMap<>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Task.forException(new ApiException("no account chosen"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        if (account.getIdToken() != null) {
            synchronized (ISSUED_ID_TOKENS) {
                ISSUED_ID_TOKENS.put(account.getIdToken(), account);
            }
        }
        return Task.forResult(account);
    }

    /** For the Firebase auth stand-in: the account an id token was issued to, or null. */
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        synchronized (ISSUED_ID_TOKENS) {
            return ISSUED_ID_TOKENS.get(idToken);
        }
    }
}
