// Stand-in for the Facebook SDK's LoginManager. A login starts an Intent for result (ACTION_LOGIN,
// request code REQUEST_CODE) that the caller (a test) answers: a result carrying EXTRA_TOKEN (and
// EXTRA_EMAIL, EXTRA_NAME) succeeds and becomes the current AccessToken, one carrying EXTRA_ERROR
// fails, any other is a cancel. The result reaches the registered FacebookCallback through the
// CallbackManager that the fragment hands its activity results to.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 7001;
    /** Result Intent extras. */
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.getStringExtra(EXTRA_ERROR) != null) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK && data != null
                        && data.getStringExtra(EXTRA_TOKEN) != null) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                            data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
