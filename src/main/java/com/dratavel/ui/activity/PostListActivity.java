/*
 * Lists posts from a WordPress REST API ten per page with a bearer token, and opens
 * FormFieldActivity to create or edit a post. initData loads page 1 into postModelArrayList. Each
 * parsed post sends follow-up requests for its author name and its featured image or video
 * attachment. Each request writes into the entry at a stored index and bumps countItem or
 * countNameItem, and the reply whose count equals the list size refreshes the adapter. Scrolling
 * fires loadMore's listener, which shows a null placeholder row and, after a delay, fetches the
 * next page through getPostLoadMore. A returned "updated" extra reloads from page 1.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dratavel.R;
import com.dratavel.adapter.PostListAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.interfaces.OnLoadMoreListener;
import com.dratavel.model.PostModel;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListActivity extends BaseActivity implements PostListAdapter.ClickListener, PostListAdapter.ClickLongListener {

    /**
     * Tags every request sent from this screen so Volley can cancel them together by this tag.
     */
    public static final String REQUEST_TAG = "HomeScreen";

    RequestQueue mQueue;
    RecyclerView mPostLst;
    PostListAdapter postListAdapter;
    LinearLayout mPostLyt;
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    /**
     * page is the 1-based page sent in the query. countItem and countNameItem count image and
     * author replies starting at 1, so the reply that makes the count equal the list size triggers
     * a refresh. postCount is the list index the next parsed post will take.
     */
    int page = 1, countItem = 1, countNameItem = 1, postCount = 0;

    ProgressBar mProgressBar;
    TextView mEmptyTxt;
    LinearLayout mProgressLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        FloatingActionButton fab = findViewById(R.id.fab);
        mPostLst = findViewById(R.id.post_lst);
        mPostLyt = findViewById(R.id.post_lyt);
        mProgressLyt = findViewById(R.id.prgLout);
        mProgressBar = findViewById(R.id.progress_bar);
        mEmptyTxt = findViewById(R.id.create_post_btn);
        mPostLst.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPostLst.setLayoutManager(mLayoutManager);

        // Request code 3 is also used by onItemClick, so onActivityResult handles created and
        // updated posts the same way.
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(PostListActivity.this, FormFieldActivity.class);
            intent.putExtra("screenType", "Create Post");
            startActivityForResult(intent, 3);
        });

        // The adapter holds this list object from the start. Every later load changes the list in
        // place and only notifies, so the field must keep pointing at the same list.
        postListAdapter = new PostListAdapter(mPostLst, PostListActivity.this, postModelArrayList);
        postListAdapter.setOnItemClickListener(this);
        postListAdapter.setOnItemLongClickListener(this);
        mPostLst.setAdapter(postListAdapter);
        // This only registers the scroll listener; initData then sends the first page request.
        loadMore();
        initData();

    }


    @Override
    public boolean onSupportNavigateUp() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }


    private void loadMore() {
        postListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A list under 10 entries is taken as a short first page (per_page is 10), so no
                // further page is requested and nothing happens.
                if (postModelArrayList.size() >= 10) {
                    // The null entry is the placeholder last row while the next page is pending.
                    // It must be removed before new posts are appended, or it would sit between
                    // pages.
                    postModelArrayList.add(null);
                    // The insert notice is posted to the RecyclerView's message queue rather than
                    // sent at once, so the adapter gets it after the current listener call
                    // returns.
                    mPostLst.post(new Runnable() {
                        public void run() {
                            postListAdapter.notifyItemInserted(postModelArrayList.size() - 1);
                        }
                    });
                    // After 5000 ms the placeholder is dropped. For example, with 11 entries and
                    // null at index 10, remove leaves size 10 and notifyItemRemoved(10) names the
                    // old slot. page is raised before the request so the URL asks for the new
                    // page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postModelArrayList.remove(postModelArrayList.size() - 1);
                            postListAdapter.notifyItemRemoved(postModelArrayList.size());
                            page++;
                            getPostLoadMore();
                        }
                    }, 5000L);
                }
            }
        });

    }


    private void getPostLoadMore() {
        try {
            String postCat;
            // With a non-empty role every author's posts are listed. With an empty role the
            // author=userWordId filter limits the list to the user's own posts.
            if (!ConstantValues.userRole.equals("")) {
                postCat = "wp-json/wp/v2/posts?status=any&page=" + page + "&per_page=10";
            } else {
                postCat = "wp-json/wp/v2/posts?status=any&author=" + ConstantValues.userWordId + "&page=" + page + "&per_page=10";
            }
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            String url = "https://www.newsportal.example/" + postCat;
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        JSONObject result;
                        for (int i = 0; i < response.length(); i++) {
                            result = response.getJSONObject(i);
                            PostModel postModel = new PostModel();
                            if (result.has("id")) {
                                postModel.setId(result.getString("id"));
                            }
                            if (result.has("title")) {
                                JSONObject title = result.getJSONObject("title");
                                if (title.has("rendered")) {
                                    postModel.setTitle(title.getString("rendered"));
                                }
                            }
                            if (result.has("status")) {
                                postModel.setStatus(result.getString("status"));
                            }
                            if (result.has("date")) {
                                // The pattern has no zone field, so the date string is read in the
                                // device's default time zone.
                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                try {
                                    Date dt = input.parse(result.getString("date"));
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(dt);
                                    cal.add(Calendar.SECOND, 1);
                                    cal.getTime();
                                    // The label is computed once at parse time from the parsed
                                    // millis, so it does not advance while the screen stays open.
                                    postModel.setPostDur(uploadTimeStatus(dt.getTime()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Author names are fetched only when a role is set; each needs one
                            // extra request per post.
                            if (!ConstantValues.userRole.equals("")) {
                                if (result.has("author")) {
                                    // postCount, not i, is passed because this page goes after the
                                    // posts already listed. For example, on page 2 the first post
                                    // is i 0 but list index 10. postCount is raised just before
                                    // the add, so it matches the index the model lands at.
                                    getUserDetails(result.getString("author"), postCount);
                                }
                                postModel.setUserRole(ConstantValues.userRole);
                            }

                            if (result.has("featured_media")) {
                                // In WordPress a featured_media of "0" means no featured image, so
                                // the post's attached media is searched for a video instead.
                                if (!result.getString("featured_media").equals("0")) {
                                    getImage(result.getString("featured_media"), postCount);
                                } else {
                                    if (result.has("id")) {
                                        getVideoImage(result.getString("id"), postCount);
                                    }
                                }
                            }

                            postCount++;
                            postModelArrayList.add(postModel);


                        }
                        // The whole data set is refreshed here. setLoaded then lets the adapter
                        // fire the next load-more.
                        postListAdapter.notifyDataSetChanged();
                        postListAdapter.setLoaded();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                page--;
                postListAdapter.setLoaded();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };

            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    /*
    Fetches the author's display name for the post at itemPos
     */
    private void getUserDetails(String id, int itemPos) {
        try {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            String url = "https://www.newsportal.example/wp-json/wp/v2/users/" + id;
            CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.GET,
                    url, null, response -> {
                try {
                    if (response.has("name")) {
                        // itemPos is the index given when the request was made; the name is
                        // written into whichever model is at that index when the reply comes.
                        postModelArrayList.get(itemPos).setUserName(response.getString("name"));
                    }
                    // Only the reply whose count matches the list size refreshes the view. With 10
                    // posts, replies 1 to 9 just set names and the tenth (countNameItem 10) calls
                    // notifyDataSetChanged.
                    if (postModelArrayList.size() == countNameItem) {
                        postListAdapter.notifyDataSetChanged();
                    }
                    countNameItem++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, error -> {
                // A failed lookup still counts as a reply, so one error does not hold back the
                // final refresh.
                if (postModelArrayList.size() == countNameItem) {
                    postListAdapter.notifyDataSetChanged();
                }
                countNameItem++;
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Only the token is sent here; unlike the list requests, there is no
                    // Content-Type header.
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    /*
    Loads the first page of posts
     */
    private void initData() {
        try {
            // The reset runs only when the list holds data; on the first call every counter
            // already has its starting value. page returns to 1, so a reload after an edit starts
            // from the first page.
            if (postModelArrayList.size() > 0) {
                postModelArrayList.clear();
                countItem = 1;
                countNameItem = 1;
                postCount = 0;
                page = 1;
            }
            String postCat;
            if (!ConstantValues.userRole.equals("")) {
                postCat = "wp-json/wp/v2/posts?status=any&page=" + page + "&per_page=10";
            } else {
                postCat = "wp-json/wp/v2/posts?status=any&author=" + ConstantValues.userWordId + "&page=" + page + "&per_page=10";
            }
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            String url = "https://www.newsportal.example/" + postCat;
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        JSONObject result;
                        for (int i = 0; i < response.length(); i++) {
                            result = response.getJSONObject(i);
                            PostModel postModel = new PostModel();
                            if (result.has("id")) {
                                postModel.setId(result.getString("id"));
                            }
                            if (result.has("title")) {
                                JSONObject title = result.getJSONObject("title");
                                if (title.has("rendered")) {
                                    postModel.setTitle(title.getString("rendered"));
                                }
                            }
                            if (result.has("status")) {
                                postModel.setStatus(result.getString("status"));
                            }
                            if (result.has("date")) {
                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                try {
                                    Date dt = input.parse(result.getString("date"));
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(dt);
                                    cal.add(Calendar.SECOND, 1);
                                    cal.getTime();
                                    postModel.setPostDur(uploadTimeStatus(dt.getTime()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!ConstantValues.userRole.equals("")) {
                                if (result.has("author")) {
                                    // Here i is the list index, because the list was emptied above
                                    // and posts are appended in response order.
                                    getUserDetails(result.getString("author"), i);
                                }
                                postModel.setUserRole(ConstantValues.userRole);
                            }

                            if (result.has("featured_media")) {
                                if (!result.getString("featured_media").equals("0")) {
                                    getImage(result.getString("featured_media"), i);
                                } else {
                                    if (result.has("id")) {
                                        getVideoImage(result.getString("id"), i);
                                    }
                                }
                            }

                            postCount++;
                            postModelArrayList.add(postModel);


                        }
                        // An empty first page hides the list and shows the empty view in place of
                        // the spinner.
                        if (postModelArrayList.size() > 0) {
                            mPostLyt.setVisibility(View.VISIBLE);
                            mProgressLyt.setVisibility(View.GONE);
                            postListAdapter.notifyDataSetChanged();
                            postListAdapter.setLoaded();
                        } else {
                            mPostLyt.setVisibility(View.GONE);
                            mProgressLyt.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mEmptyTxt.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, error -> {
                // A failed first load shows the same empty view as an empty reply.
                mPostLyt.setVisibility(View.GONE);
                mProgressLyt.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /*
    Fetches the featured image URL for the post at itemPos
     */
    private void getImage(String id, int itemPos) {
        String url = "https://www.newsportal.example/wp-json/wp/v2/media/" + id;
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.GET,
                url, null, response ->

        {
            try {
                // The reply is parsed again from its string form; the fields read are the same.
                JSONObject mediaObj = new JSONObject(String.valueOf(response));
                if (mediaObj.has("source_url")) {
                    postModelArrayList.get(itemPos).setPostImg(mediaObj.getString("source_url"));
                }
                // This is the same counting as for author names, but on countItem. countItem is
                // shared with getVideoImage, so each post adds one image or video reply to the
                // count.
                if (postModelArrayList.size() == countItem) {
                    postListAdapter.notifyDataSetChanged();
                }
                countItem++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, error -> {
            if (postModelArrayList.size() == countItem) {
                postListAdapter.notifyDataSetChanged();
            }
            countItem++;

        });
        jsObjRequest.setTag(REQUEST_TAG);
        mQueue.add(jsObjRequest);

    }

    /*
    Converts a post timestamp into a relative "time ago" label
     */
    private String uploadTimeStatus(long time) {
        String postDuration = "";
        try {
            // If the post date is ahead of the device clock, the difference is negative, seconds
            // is below 1, and the label is just now.
            long time_difference = System.currentTimeMillis() - time;
            long seconds = time_difference / 1000;
            long minutes = time_difference / (60 * 1000);
            long hours = time_difference / (60 * 60 * 1000);
            long days = time_difference / (24 * 60 * 60 * 1000);
            // 7*24*60*60*1000 is 604,800,000, which still fits an int. years uses 365L because
            // 31,536,000,000 ms is past the int range.
            long weeks = time_difference / (7 * 24 * 60 * 60 * 1000);
            // average month length in milliseconds
            long months = (long) (time_difference / 2.6279999994240003E9);
            long years = time_difference / (365L * 24 * 60 * 60 * 1000);
            // Units are tested from small to large and the first one under 1 picks the label. For
            // example, 90 minutes (5,400,000 ms) gives minutes 90, hours 1, days 0, so "1 " plus
            // hours_ago. Ten days gives weeks 1, months 0, so "1 " plus weeks_ago.
            if (seconds < 1) {
                postDuration = getString(R.string.just_now);
            } else if (minutes < 1) {
                postDuration = String.valueOf(seconds) + " " + getString(R.string.seconds_ago);
            } else if (hours < 1) {
                postDuration = String.valueOf(minutes) + " " + getString(R.string.minutes_ago);
            } else if (days < 1) {
                postDuration = String.valueOf(hours) + " " + getString(R.string.hours_ago);
            } else if (weeks < 1) {
                postDuration = String.valueOf(days) + " " + getString(R.string.days_ago);
            } else if (months < 1) {
                postDuration = String.valueOf(weeks) + " " + getString(R.string.weeks_ago);
            } else if (years < 1) {
                postDuration = String.valueOf(months) + " " + getString(R.string.months_ago);
            } else {
                postDuration = String.valueOf(years) + " " + getString(R.string.years_ago);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // Any exception, such as a string lookup failing, falls back to the just now label.
            postDuration = getString(R.string.just_now);
        }
        return postDuration;
    }


    @Override
    public void onItemClick(int itemPosition, View view) {
        Intent intent = new Intent(PostListActivity.this, FormFieldActivity.class);
        // The id and title come from the list at the clicked position; the form opens in update
        // mode with the same request code 3.
        intent.putExtra("postId", postModelArrayList.get(itemPosition).getId());
        intent.putExtra("screenType", "Update Post");
        intent.putExtra("postTitle", postModelArrayList.get(itemPosition).getTitle());
        startActivityForResult(intent, 3);
    }

    @Override
    public void onItemLongClick(int itemPosition, View view) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying an "updated" extra reloads the list; a cancelled or plain
        // back-out leaves it as it is.
        if (requestCode == 3 && data != null) {
            if (data.getStringExtra("updated") != null) {
                // The adapter's load state is changed here, before initData clears and refills the
                // list.
                postListAdapter.setLoadedStop();
                initData();
            }
        }
    }


    /*
    Fetches the video attachment URL for the post at itemPos
     */
    private void getVideoImage(String id, int itemPos) {
        try {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            // parent=id lists the media items attached to this post, and the loop below keeps the
            // video ones.
            String url = "https://www.newsportal.example/wp-json/wp/v2/media?parent=" + id;
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET,
                    url, null, response -> {
                try {
                    JSONObject result;
                    // Every video attachment found overwrites the image; the reply advances
                    // countItem once, found or not, as an image reply does.
                    for (int i = 0; i < response.length(); i++) {
                        result = response.getJSONObject(i);
                        if (result.has("mime_type")) {
                            if (result.getString("mime_type").contains("video")) {
                                if (result.has("source_url")) {
                                    postModelArrayList.get(itemPos).setPostImg(result.getString("source_url"));
                                }
                            }
                        }
                    }
                    if (postModelArrayList.size() == countItem) {
                        postListAdapter.notifyDataSetChanged();
                    }
                    countItem++;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, error -> {
                if (postModelArrayList.size() == countItem) {
                    postListAdapter.notifyDataSetChanged();
                }
                countItem++;
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };
            int socketTimeOut = 120000;
            // 120000 ms first timeout and one retry; with a backoff multiplier of 1 the retry may
            // wait up to 240000 ms.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1);
            jsObjRequest.setRetryPolicy(retryPolicy);
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

}
