// Stand-in for Firebase auth's FirebaseAuth. A credential signs in with the account its token was
// issued to by the Google sign-in stand-in, or with the current Facebook AccessToken's; the user has
// that account's email and name, and a uid made from the email (so one email is one user), and stays
// signed in (in memory) until signOut.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.nio.charset.Charset;
import java.util.UUID;

public final class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        String email = null;
        String name = null;
        if (credential.token != null && AuthCredential.GOOGLE.equals(credential.provider)) {
            GoogleSignInAccount account = GoogleSignIn.accountForIdToken(credential.token);
            if (account != null) {
                email = account.getEmail();
                name = account.getDisplayName();
            }
        } else if (credential.token != null && AuthCredential.FACEBOOK.equals(credential.provider)) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && credential.token.equals(token.getToken())) {
                email = token.getEmail();
                name = token.getName();
            }
        }
        String key = email != null ? email : credential.provider + ":" + name;
        String uid = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8"))).toString();
        currentUser = new FirebaseUser(uid, email, name);
        return Task.forResult(currentUser);
    }
}
