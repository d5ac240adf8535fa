/*
 * Lists video category rows, each filled with that category's newest posts, and starts a prepared
 * detail page when a post is tapped. getVideoCategories adds one empty row per category and calls
 * getVideos for each. Each getVideos reply fills its row's sub list, stores a detail Intent per
 * post in detailPages, and calls getImage for the post's picture. Replies arrive in any order,
 * change the shared lists in place and then redraw the whole adapter. Every request carries
 * REQUEST_TAG.
 */
package com.dratavel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.YoutubeListAdapter;
import com.dratavel.adapter.YoutubeSubListAdapter;
import com.dratavel.model.YoutubeModel;
import com.dratavel.model.YoutubeSubModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.utils.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The live screen (toolbar action_live): one row per video category (the child categories the
 * Video tab reads), each with that category's latest video posts; a tap opens the post's detail.
 */
public class LiveActivity extends BaseActivity implements YoutubeSubListAdapter.IVideoInterfaceListener {

    public static final String REQUEST_TAG = "Live";
    RequestQueue mQueue;
    RecyclerView mRecyclerList;
    LinearLayout mProgressLyt;
    /**
     * One model per category, in the order the categories reply lists them; replies add to this
     * list rather than replacing it.
     */
    ArrayList<YoutubeModel> youtubeModels = new ArrayList<>();
    YoutubeListAdapter youtubeListAdapter;
    /**
     * The detail page of every listed video; a video's count is its index here.
     */
    ArrayList<Intent> detailPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.live_title);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mRecyclerList = findViewById(R.id.live_lst);
        mProgressLyt = findViewById(R.id.prgLout);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        youtubeListAdapter = new YoutubeListAdapter(this, youtubeModels);
        mRecyclerList.setAdapter(youtubeListAdapter);
        // The video listener is static, so setting it once serves the sub list of every row.
        new YoutubeSubListAdapter().setOnVideoListener(this);
        getVideoCategories();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void onItemVideoClick(int position, int count, View view) {
        if (ConnectionReceiver.isConnected()) {
            // count, not position, is the index: detailPages spans the posts of every row, and
            // getVideos set each post's count to its index there.
            startActivity(detailPages.get(count));
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Video tab's child categories, in its order: one row each.
     */
    private void getVideoCategories() {
        // Offline, only the toast shows: the progress layout stays and nothing is requested later.
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonArrayRequest categoriesReq = new CustomJsonArrayRequest(Request.Method.GET,
                    "https://www.news-portal.example/wp-json/wp/v2/categories?parent=15&order=asc",
                    null,
                    response -> {
                        try {
                            // Each row is added with an empty sub list before its posts are
                            // requested, so the getVideos reply can add to it as soon as it lands.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject category = response.getJSONObject(i);
                                YoutubeModel youtubeModel = new YoutubeModel();
                                youtubeModel.setTitle(category.getString("name"));
                                youtubeModel.setYoutubeSubModelArrayList(new ArrayList<>());
                                youtubeModels.add(youtubeModel);
                                // The requests for all categories are queued together, so their
                                // replies may come back in any order.
                                getVideos(youtubeModel, category.getString("id"));
                            }
                            mProgressLyt.setVisibility(View.GONE);
                            mRecyclerList.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            });
            // The empty error handler leaves the progress layout showing; each attempt gets 120000
            // ms under Volley's default retry count and backoff.
            categoriesReq.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            categoriesReq.setTag(REQUEST_TAG);
            mQueue.add(categoriesReq);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A category's first page of posts, as the Video tab asks for it; a row shows once it has one.
     */
    private void getVideos(YoutubeModel youtubeModel, String categoryId) {
        // page=1, per_page=5 and offset=0 take the category's first five posts, and order=desc
        // puts the newest first.
        CustomJsonArrayRequest videosReq = new CustomJsonArrayRequest(Request.Method.GET,
                "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categoryId + "&order=desc&page=1&per_page=5&offset=0",
                null,
                response -> {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject post = response.getJSONObject(i);
                            YoutubeSubModel video = new YoutubeSubModel();
                            video.setTitle(post.getJSONObject("title").getString("rendered"));
                            // The date string carries no zone, so it is read in the device's
                            // default time zone; a parse error ends the rest of this reply.
                            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(post.getString("date"));
                            video.setDescription(uploadTimeStatus(date.getTime()));
                            // As on the Video tab: the detail lists the category's posts up to one
                            // second after this one, so it comes first.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.SECOND, 1);
                            Intent detailPage = new Intent(this, DetailPageActivity.class);
                            detailPage.putExtra("title", youtubeModel.getTitle());
                            detailPage.putExtra("newsid", post.getString("id"));
                            detailPage.putExtra("detailDateTime", "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categoryId + "&before=" + util.getISO8601StringForDate(calendar.getTime()));
                            // count is set before the add, so it equals this Intent's index. For
                            // example, if another category's five posts were stored first, this
                            // reply's posts get counts 5 to 9, whatever order the replies came in.
                            video.setCount(detailPages.size());
                            detailPages.add(detailPage);
                            youtubeModel.getYoutubeSubModelArrayList().add(video);
                            getImage(video, post.getString("featured_media"));
                        }
                        // The adapter is redrawn once per category reply, after all its posts are
                        // in; each picture redraws again as it arrives.
                        youtubeListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
        });
        videosReq.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        videosReq.setTag(REQUEST_TAG);
        mQueue.add(videosReq);
    }

    /**
     * featured_media is a media id; its source_url is the video's picture.
     */
    private void getImage(YoutubeSubModel video, String mediaId) {
        CustomJsonObjectRequest imageReq = new CustomJsonObjectRequest(Request.Method.GET,
                "https://www.news-portal.example/wp-json/wp/v2/media/" + mediaId,
                null,
                response -> {
                    try {
                        video.setImage(response.getString("source_url"));
                        youtubeListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
        });
        // No retry policy is set here, so Volley's default timeout and retries apply, not the
        // 120000 ms of the list requests.
        imageReq.setTag(REQUEST_TAG);
        mQueue.add(imageReq);
    }

    /**
     * A post's age as the lists show it, e.g. "5 hours ago"; a future time is "just now".
     */
    private String uploadTimeStatus(long time) {
        // For a future time diff is negative, so the first quotient is at most zero and passes the
        // first test.
        long diff = System.currentTimeMillis() - time;
        if (diff / 1000 < 1) {
            return getString(R.string.just_now);
        } else if (diff / (60 * 1000) < 1) {
            return (diff / 1000) + " " + getString(R.string.seconds_ago);
        } else if (diff / (60 * 60 * 1000) < 1) {
            return (diff / (60 * 1000)) + " " + getString(R.string.minutes_ago);
        } else if (diff / (24 * 60 * 60 * 1000) < 1) {
            // Example: diff 5400000 ms (90 minutes) gives 5400 seconds and 90 minutes, so the
            // first two tests fail. 5400000/3600000 is 1, so the hour test fails, but the day
            // quotient is 0, so the result is "1 " plus hours_ago.
            return (diff / (60 * 60 * 1000)) + " " + getString(R.string.hours_ago);
        } else if (diff / (7 * 24 * 60 * 60 * 1000) < 1) {
            return (diff / (24 * 60 * 60 * 1000)) + " " + getString(R.string.days_ago);
        } else if ((long) (diff / 2.6279999994240003E9) < 1) {
            return (diff / (7 * 24 * 60 * 60 * 1000)) + " " + getString(R.string.weeks_ago);
        } else if (diff / (365L * 24 * 60 * 60 * 1000) < 1) {
            return ((long) (diff / 2.6279999994240003E9)) + " " + getString(R.string.months_ago);
        }
        // 365L makes the year product a long: 31,536,000,000 would overflow an int.
        return (diff / (365L * 24 * 60 * 60 * 1000)) + " " + getString(R.string.years_ago);
    }
}
