package com.dratavel.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * About Us Screen
 * Loading Static Content from API & Setting in the View
 */
public class AboutActivity extends BaseActivity {

    //Getting a text view
    TextView content;
    /**
     * image holds the featured media id from the page list, not a URL; the URL is looked up in
     * getImage.
     */
    ImageView imagelogo;
    String image = null;
    RequestQueue mQueue;
    LinearLayout mPrgLout;
    NestedScrollView mAboutLout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        //Getting a view component
        content = findViewById(R.id.content);
        imagelogo = findViewById(R.id.image);

        //Getting a progressbar and loading bar
        mPrgLout = findViewById(R.id.prgLout);
        mAboutLout = findViewById(R.id.aboutLout);

        //Setting about us toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Assumes the theme has no action bar of its own, so setSupportActionBar leaves a non-null
        // one here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setting the click listener for social media
        ImageView twitter = findViewById(R.id.twitterLout);
        // Each social button opens its page in a browser only when connected; otherwise it shows
        // the same offline toast.
        twitter.setOnClickListener(view -> {
            //Checking the internet connection
            if (ConnectionReceiver.isConnected()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/newschannel"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        //Setting the click listener for social media
        ImageView facebook = findViewById(R.id.facebookLout);
        facebook.setOnClickListener(view -> {
            //Checking the internet connection
            if (ConnectionReceiver.isConnected()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/newschannel"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        //Setting the click listener for social media
        ImageView instagram = findViewById(R.id.instgramLout);
        instagram.setOnClickListener(view -> {
            //Checking the internet connection
            if (ConnectionReceiver.isConnected()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/newschannel/"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        //Setting the click listener for social media
        ImageView youtube = findViewById(R.id.youtubeLout);
        youtube.setOnClickListener(view -> {
            //Checking the internet connection
            if (ConnectionReceiver.isConnected()) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/newschannel"));
                startActivity(browserIntent);
            } else {
                Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        //Getting the about page content
        getAboutContent();

    }

    /**
     * Returning false after finish leaves up navigation to this result-and-close path only.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }


    /**
     * Loading the about page content from the server
     */
    private void getAboutContent() {
        //Checking the internet connection
        if (ConnectionReceiver.isConnected()) {
            // Uses the app-wide queue so requests outlive this call; the same queue is reused by
            // getImage.
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();

            //Creating a json array object Request
            CustomJsonArrayRequest postRequest = new CustomJsonArrayRequest(Request.Method.GET, "https://www.newschannel.example/wp-json/wp/v2/pages?slug=about-sathiyam-tv", null,
                    response -> {
                        try {
                            //Getting the list of values
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));

                            // Every page in the array overwrites the same text view, so with
                            // several matches the last page wins.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("content")) {
                                    JSONObject contentObject = jsonObject.getJSONObject("content");
                                    if (contentObject.has("rendered")) {
                                        //Setting in the view
                                        content.setText(Html.fromHtml(contentObject.getString("rendered")));
                                    }
                                }
                                if (jsonObject.has("featured_media")) {
                                    image = jsonObject.getString("featured_media");
                                    // A second request per page; an id of 0 or a missing media
                                    // record leaves the logo empty.
                                    getImage(image);
                                }


                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // No page: the links without the text, and the failure said.
                mAboutLout.setVisibility(View.VISIBLE);
                mPrgLout.setVisibility(View.GONE);
                Toast.makeText(AboutActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            });
            // A 30000 ms timeout, longer than Volley's default, with the default retry count and
            // backoff.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mQueue.add(postRequest);
        } else {
            Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loading the featured image by its media id
     *
     * @param mediaId
     */
    private void getImage(String mediaId) {

        //Checking the internet connection
        if (ConnectionReceiver.isConnected()) {

            String url = "https://www.newschannel.example/wp-json/wp/v2/media/" + mediaId;

            //Request Queue
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();

            //Creating a json object Request
            CustomJsonObjectRequest imageRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            //Getting the list of values
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            if (jsonObject.has("source_url")) {
                                Glide.with(AboutActivity.this).load(jsonObject.getString("source_url")).into(imagelogo);
                            }

                            //Setting the view
                            mAboutLout.setVisibility(View.VISIBLE);
                            mPrgLout.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // No logo: the text already loaded shows without it.
                        mAboutLout.setVisibility(View.VISIBLE);
                        mPrgLout.setVisibility(View.GONE);
                    });

            //Setting a retry policy
            imageRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Making a request
            mQueue.add(imageRequest);

        } else {
            Toast.makeText(AboutActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The result must be set before the activity finishes; super.onBackPressed already finishes,
     * so the later finish is repeated.
     */
    @Override
    public void onBackPressed() {
        //setting the result
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        finish();
    }
}
