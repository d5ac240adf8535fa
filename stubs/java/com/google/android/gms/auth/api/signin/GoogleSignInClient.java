// Stand-in for Google sign-in's GoogleSignInClient: its sign-in Intent is answered by the caller
// (a test) with a result Intent that GoogleSignIn.getSignedInAccountFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
