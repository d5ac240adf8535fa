/*
 * Shows either the signed-in reader's profile or the sign-in buttons, and signs the reader in
 * through Google or Facebook into Firebase Auth, then registers and logs them in to the site's
 * REST endpoints. A sign-in button starts the provider flow, and onActivityResult or the Facebook
 * callback hands a credential to Firebase. The Firebase success listener copies name, email, uid
 * and photo into static ConstantValues fields and calls initSignUp, which chains to initSignIn
 * and, when no site id is known, getUserDetails. Those static fields are the shared state: the
 * lifecycle methods choose the layout from them and sign-out blanks them.
 */
package com.dratavel.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.dratavel.R;
import com.dratavel.constants.ConstantValues;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment {

    private static final String TAG = "GoogleActivity";
    /**
     * onActivityResult compares against this code so that only the Google sign-in result is parsed
     * as a GoogleSignInAccount.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Set on each Volley request this fragment queues, so they can be cancelled together with
     * RequestQueue.cancelAll on this tag.
     */
    public static final String REQUEST_TAG = "Recommended";

    /**
     * Profile views filled from ConstantValues; mUserPrfSign is the sign-out control.
     */
    TextView mUserName,mUserEmail,mUserPrfSign;
    /**
     * The code toggles these two as a pair, so one is shown and the other is gone.
     */
    LinearLayout mProfileLout,mSignInLout;
    ImageView mUserPrfImg;

    /**
     * Both provider flows end by calling signInWithCredential on this instance and then reading
     * getCurrentUser.
     */
    private FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives the Facebook login result; it has to be fed from onActivityResult, or the callback
     * registered in onCreate never fires.
     */
    CallbackManager callbackManager;

    /**
     * Shared queue from CustomVolleyRequestQueue, fetched again before each request rather than
     * cached once.
     */
    RequestQueue mQueue;

    /**
     * Dismissed after a successful Google sign-in, but only when non-null.
     */
    ProgressDialog mDialog;

    SharedPreferences prefsStore;
    /**
     * The keysCred file holds the site token and site user id written by initSignIn and
     * getUserDetails, and sign-out clears it.
     */
    SharedPreferences mSharedPreferences;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        initGoogleClient();

        callbackManager = CallbackManager.Factory.create();
        // Only success is handled; cancel and error leave the UI and ConstantValues unchanged.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The rest of the Facebook flow continues in the Firebase listener inside
                // handleFacebookAccessToken.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        prefsStore = getActivity().getSharedPreferences("appliedParticipate", Context.MODE_PRIVATE);

        mSharedPreferences = getActivity().getSharedPreferences("keysCred", Context.MODE_PRIVATE);

    }

    /**
     * Asks Google sign-in for an ID token for the web client id in resources.
     * firebaseAuthWithGoogle builds its credential from that token, and without requestIdToken
     * getIdToken returns null.
     */
    public void initGoogleClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView googleSignIn = view.findViewById(R.id.signInGoogle);
        TextView facebookSignIn = view.findViewById(R.id.signInFacebook);

        mUserName = view.findViewById(R.id.userNameTxt);
        mUserEmail = view.findViewById(R.id.userEmailTxt);
        mUserPrfSign = view.findViewById(R.id.signOut);

        mUserPrfImg = view.findViewById(R.id.userPrfImg);

        mProfileLout = view.findViewById(R.id.profileLout);
        mSignInLout = view.findViewById(R.id.signInLout);

        TextView userAdvWithUs = view.findViewById(R.id.userAdvtWithUs);
        userAdvWithUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConnectionReceiver.isConnected()) {

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // setData below clears this type, so the intent resolves on the mailto scheme
                // alone and only mail handlers are offered.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Advertisement with us"); // subject
                intent.setData(Uri.parse("mailto:webteam@newsportal.example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),R.string.internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView userFeedBack = view.findViewById(R.id.userFeedBack);
        // Uses the same mail intent as the advertising link, but it is launched only from the ok
        // button of a dialog that cannot be cancelled.
        userFeedBack.setOnClickListener(v -> {

            if (ConnectionReceiver.isConnected()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Your mail app opens with a message to the news desk.")
                        .setTitle("Feedback")
                        .setCancelable(false)
                        .setPositiveButton("ok", (dialog, which) -> {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback"); // subject
                            intent.setData(Uri.parse("mailto:webteam@newsportal.example"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }else{
                Toast.makeText(getActivity(),R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        // Clears both preference files and the site credentials first, then signs out of the
        // provider recorded in ConstantValues.userAccount. Any exception in the block is caught
        // and dropped, leaving the later steps undone.
        mUserPrfSign.setOnClickListener(v -> {

            try {

                // Only the preferences and the credential fields depend on an attached activity;
                // the provider sign-out below runs either way.
                if (getActivity() != null) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                    prefs.edit().clear().apply();

                    mSharedPreferences.edit().clear().apply();

                    ConstantValues.userWordId = "";
                    ConstantValues.userId = "";
                    ConstantValues.userEmail = "";
                    ConstantValues.userToken = "";
                }

                // Only the values Gmail and Facebook are handled. Any other account value clears
                // preferences and credentials but leaves the profile layout on screen.
                if(ConstantValues.userAccount.equals("Gmail")) {
                    // Firebase and the Google client each hold a session, so both are signed out
                    // before the layouts are swapped.
                    FirebaseAuth.getInstance().signOut();
                    googleLogOut();
                    mProfileLout.setVisibility(View.GONE);
                    mSignInLout.setVisibility(View.VISIBLE);
                    ConstantValues.userName = "";
                    ConstantValues.userEmail = "";
                    ConstantValues.userAccount = "";


                    mGoogleSignInClient.signOut()
                            .addOnCompleteListener(getActivity(), task -> {
                            });
                }else  if(ConstantValues.userAccount.equals("Facebook")){

                    // Only Firebase is signed out in this branch; no LoginManager call is made.
                    FirebaseAuth.getInstance().signOut();
                    mProfileLout.setVisibility(View.GONE);
                    mSignInLout.setVisibility(View.VISIBLE);
                    ConstantValues.userName = "";
                    ConstantValues.userEmail = "";
                    ConstantValues.userAccount = "";
                }


            }catch (Exception e){
                e.fillInStackTrace();
            }
        });

        googleSignIn.setOnClickListener(v -> {

            // The Google sign-in activity reports back through onActivityResult under RC_SIGN_IN.
            if (ConnectionReceiver.isConnected()) {
                signIn();
            }else{
                Toast.makeText(getActivity(),R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        facebookSignIn.setOnClickListener(v -> {

            if (ConnectionReceiver.isConnected()) {
                // Asks only for the email read permission. Passing the fragment routes the result
                // to this fragment's onActivityResult, where callbackManager consumes it.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
            }else{
                Toast.makeText(getActivity(),R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the id as the mailId query parameter of a GET. The response and error handlers are
     * empty, so the outcome is never observed.
     */
    private void sendParticipation(String id) {

        if (ConnectionReceiver.isConnected()) {

            String url = "https://www.newsportal.example/portal/participate.php" + "?mailId=" + id;

            JSONObject postData = new JSONObject();
            try {

                postData.put("url", id);

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    response -> {

                    }, error -> {


            });


            stringRequest.setTag(REQUEST_TAG);
            mQueue.add(stringRequest);
        }else{
            Toast.makeText(getActivity(),R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Signs the Google client out asynchronously; the completion listener does nothing.
     */
    private void googleLogOut(){
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), task -> {
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!ConstantValues.userName.equals("")){
            mUserName.setText(ConstantValues.userName);
            mProfileLout.setVisibility(View.VISIBLE);
            mSignInLout.setVisibility(View.GONE);
        }else{

            mSignInLout.setVisibility(View.VISIBLE);
            mProfileLout.setVisibility(View.GONE);

        }
        if(!ConstantValues.userEmail.equals("")){
            mUserEmail.setText(ConstantValues.userEmail);

        }
        if(!ConstantValues.userImage.equals("")){
            Glide.with(getActivity()).load(ConstantValues.userImage).into(mUserPrfImg);
        }
    }

    private void signIn() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent()
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
            }
        }

        // Unlike onActivityCreated, there is no else branch: an empty userName leaves both layouts
        // as they are.
        if(!ConstantValues.userName.equals("")){
            mUserName.setText(ConstantValues.userName);
            mProfileLout.setVisibility(View.VISIBLE);
            mSignInLout.setVisibility(View.GONE);
        }
        if(!ConstantValues.userEmail.equals("")){
            mUserEmail.setText(ConstantValues.userEmail);

        }
        if(!ConstantValues.userImage.equals("")){
            Glide.with(getActivity()).load(ConstantValues.userImage).into(mUserPrfImg);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase sign-in. On success it copies the user's name,
     * email and uid into ConstantValues, shows the profile, records Gmail in both ConstantValues
     * and Prefs, and starts the site sign-up chain. A failed task does nothing.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // The credential uses the ID token only; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        FirebaseUser user = mAuth.getCurrentUser();

                        ConstantValues.userName = user.getDisplayName();
                        ConstantValues.userEmail = user.getEmail();
                        ConstantValues.userId = user.getUid();

                        mProfileLout.setVisibility(View.VISIBLE);
                        mSignInLout.setVisibility(View.GONE);

                        mUserEmail.setText(user.getEmail());
                        mUserName.setText(user.getDisplayName());

                        ConstantValues.userAccount = "Gmail";

                        if(user.getPhotoUrl()==null){

                            Glide.with(getActivity()).load(user.getPhotoUrl()).into(mUserPrfImg);
                        }else {

                            // Only a non-null photo URL is stored in userImage, which
                            // onActivityCreated and onActivityResult load again later.
                            ConstantValues.userImage = String.valueOf(user.getPhotoUrl());
                            Glide.with(getActivity()).load(user.getPhotoUrl()).into(mUserPrfImg);
                        }

                        if(mDialog!=null) {
                            mDialog.dismiss();
                        }

                        // userAuth records which provider was used; sign-out clears the whole
                        // Prefs file.
                        SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = prefs.edit();
                        mEditor.putString("userAuth", "Gmail");
                        mEditor.apply();

                        // Runs only after ConstantValues holds the Firebase uid, because
                        // initSignUp sends that uid as the password.
                        initSignUp();
                    }
                });
    }

    /**
     * Follows the Google path, but with a Facebook credential, a null check on the current user,
     * Facebook as the account value, and a toast when the Firebase task fails. A null user after
     * success skips everything, including initSignUp.
     */
    private void handleFacebookAccessToken(AccessToken token) {

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        FirebaseUser user = mAuth.getCurrentUser();
                        if (user != null) {

                            ConstantValues.userName = user.getDisplayName();
                            ConstantValues.userEmail = user.getEmail();
                            ConstantValues.userId = user.getUid();
                            ConstantValues.userAccount = "Facebook";

                            mProfileLout.setVisibility(View.VISIBLE);
                            mSignInLout.setVisibility(View.GONE);

                            mUserEmail.setText(user.getEmail());
                            mUserName.setText(user.getDisplayName());

                            if(user.getPhotoUrl()!= null) {
                                ConstantValues.userImage = String.valueOf(user.getPhotoUrl());
                                Glide.with(getActivity()).load(user.getPhotoUrl()).into(mUserPrfImg);
                            }

                            SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = prefs.edit();
                            mEditor.putString("userAuth", "Facebook");
                            mEditor.apply();

                            initSignUp();

                        }
                    } else {
                        // If sign in fails, display a message to the user.
                        Toast.makeText(getActivity(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Registers the signed-in user on the site by POSTing name, email, the Firebase uid as
     * password and a single role, author. Both the success and error listeners continue with
     * initSignIn, so login is tried whether the account was just created or already existed.
     * ConstantValues must already be filled by a Firebase listener.
     */
    private void initSignUp() {

        try {
            JSONObject postData = new JSONObject();
            postData.put("username", ConstantValues.userName);
            postData.put("email", ConstantValues.userEmail);
            postData.put("password", ConstantValues.userId);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put("author");

            postData.put("roles", jsonArray);

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(Request.Method.POST,
                    "https://www.newsportal.example/wp-json/portal/v1/create-custom-user", postData,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // Without an id the previous userWordId stays. If that value is
                                // empty, initSignIn falls back to getUserDetails.
                                if (response.has("id")) {

                                    ConstantValues.userWordId = response.getString("id");
                                }

                                initSignIn();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            try {
                                // networkResponse is null for errors that have no HTTP reply, such
                                // as a timeout. The resulting exception is caught below and no
                                // toast appears, but initSignIn still runs.
                                if (error.networkResponse.data != null) {
                                    String errorMsg = new String(error.networkResponse.data, "utf-8");

                                    JSONObject jsonObject = new JSONObject(errorMsg);

                                    // Shows the server's message field when present, otherwise a
                                    // generic toast.
                                    if (jsonObject.has("message")) {
                                        String errmsg = jsonObject.getString("message");
                                        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();

                                    } else {
                                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                            // The account may exist already (a returning reader): it is signed
                            // in to all the same.
                            initSignIn();
                        }
                    });


            // Each attempt waits 120000 ms. With Volley's default of one retry and a backoff
            // multiplier of 1, the retry's timeout is 120 + 120 × 1 = 240 s, so an unresponsive
            // server delays the error listener by up to about 360 s.
            int socketTimeout = 120000;// 120 seconds
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            jsonObjReq.setTag(REQUEST_TAG);
            mQueue.add(jsonObjReq);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Logs in to the site with the same email and uid pair that initSignUp sent, and stores the
     * returned token in keysCred. A returned user_email replaces ConstantValues.userEmail. If
     * sign-up supplied no id, getUserDetails fetches it with the new token; otherwise the known id
     * is saved directly.
     */
    private void initSignIn() {

        try {
            JSONObject postData = new JSONObject();
            postData.put("email", ConstantValues.userEmail);
            postData.put("password", ConstantValues.userId);

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(Request.Method.POST,
                    "https://www.newsportal.example/wp-json/portal/v1/custom-user-login", postData,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (response.has("token")) {
                                    ConstantValues.userToken = response.getString("token");
                                }

                                if (response.has("user_email")) {
                                    ConstantValues.userEmail = response.getString("user_email");
                                }

                                // Written even when the response had no token, in which case the
                                // previous ConstantValues.userToken value is stored.
                                mSharedPreferences.edit().putString("token", ConstantValues.userToken).apply();

                                if (!ConstantValues.userWordId.equals("")) {

                                    mSharedPreferences.edit().putString("userWordId", ConstantValues.userWordId).apply();
                                } else {
                                    // getUserDetails authorizes with userToken, so it must run
                                    // after the token is set above.
                                    getUserDetails();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            try {
                                // Expects an errors array whose first element has a message. Any
                                // other shape throws and is caught, so no toast appears. Unlike
                                // sign-up, no further step follows an error here.
                                if (error.networkResponse.data != null) {
                                    String errorMsg = new String(error.networkResponse.data, "utf-8");
                                    JSONObject object = new JSONObject(errorMsg);

                                    String errmsg = object.getJSONArray("errors").getJSONObject(0).getString("message");

                                    Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }

                        }
                    });

            // Same 120 s timeout and default retry policy as in initSignUp.
            int socketTimeout = 120000;// 120 seconds
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            jsonObjReq.setTag(REQUEST_TAG);
            mQueue.add(jsonObjReq);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the current site user with the bearer token and saves its id as userWordId in
     * keysCred. The request has no body; authorization comes only from the header built in
     * getHeaders. Errors are ignored, so userWordId may stay empty.
     */
    private void getUserDetails() {

        try {
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(Request.Method.POST,
                    "https://www.newsportal.example/wp-json/wp/v2/users/me?context=edit", null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.has("id")) {

                                    ConstantValues.userWordId = response.getString("id");
                                }

                                // Saved even without an id in the reply, in which case the
                                // existing value, possibly empty, is written.
                                mSharedPreferences.edit().putString("userWordId", ConstantValues.userWordId).apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                        }
                    }) {
                // Volley calls getHeaders when the request is sent, so userToken is read at that
                // moment, not when the request object is built.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };

            jsonObjReq.setTag(REQUEST_TAG);
            mQueue.add(jsonObjReq);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
