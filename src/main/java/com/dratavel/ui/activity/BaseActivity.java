/*
 * Sets up each screen that extends it: on creation it starts the Mobile Ads SDK, requests two FCM
 * topic subscriptions, copies the signed-in Firebase user's profile into static ConstantValues
 * fields, then restores the saved token, word id and role from the keysCred preferences. All
 * results are shared through ConstantValues, so later code reads them there rather than from this
 * activity.
 */
package com.dratavel.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratavel.constants.ConstantValues;

/**
 * Initializing Firebase
 * Getting firebase reference
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the keysCred file, which is separate from the Prefs file read for userAuth.
     */
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The completion callback is empty, so nothing waits for ads setup to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Subscribe to topic
        FirebaseMessaging.getInstance().subscribeToTopic("sathiyam");
        FirebaseMessaging.getInstance().subscribeToTopic("sathiyamtestv3");

        //initializing
        initFireBaseReference();

        //Getting preference
        mSharedPreferences = getSharedPreferences("keysCred", MODE_PRIVATE);
        // A key with no saved value leaves the ConstantValues field as it was rather than clearing
        // it.
        if (mSharedPreferences.getString("token", null) != null) {
            ConstantValues.userToken = mSharedPreferences.getString("token", null);
        }

        if (mSharedPreferences.getString("userWordId", null) != null) {
            ConstantValues.userWordId = mSharedPreferences.getString("userWordId", null);
        }

        if (mSharedPreferences.getString("userRole", null) != null) {
            ConstantValues.userRole = mSharedPreferences.getString("userRole", null);
        }

    }

    /**
     * initialize firebase
     */
    private void initFireBaseReference() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user, none of the user fields are touched.
        if (user != null) {

            //Getting a shared preference
            SharedPreferences sharedPreferences = getSharedPreferences("Prefs", MODE_PRIVATE);
            // A missing userAuth key gives the four-letter string "null", not a Java null.
            ConstantValues.userAccount = sharedPreferences.getString("userAuth", "null");
            ConstantValues.userEmail = user.getEmail();
            if (user.getEmail() == null) {
                ConstantValues.userEmail = "";
            }
            ConstantValues.userName = user.getDisplayName();
            ConstantValues.userId = user.getUid();

            // A user with no profile photo gets a fixed default image link instead.
            if (user.getPhotoUrl() == null) {
                ConstantValues.userImage = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/Images%2FCircled%20User%20Male-50.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
            } else {
                ConstantValues.userImage = String.valueOf(user.getPhotoUrl());
            }
        }
    }


}
