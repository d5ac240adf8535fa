/*
 * Shows one post with a list of the following posts under it. onCreate either runs the query from
 * the intent through getPosts, or, from a notification, reads that post and builds a query
 * starting at it. getPosts fills postModels and keeps the raw array in posts. It also starts one
 * media request per post, which fills the image later, and then calls showPost(0). showPost makes
 * the post at an index the shown one and rebuilds nextModels from the posts after it. A tap on the
 * list calls showPost again, so all the state stays within the one loaded array.
 */
package com.dratavel.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.NewsNextAdapter;
import com.dratavel.model.MoreModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail page: the first post of the query in "detailDateTime" (the tapped one, by its before=
 * or include= filter), then the next posts of that query; a next post opens in its place.
 * A notification sends only "newsid": that post is read first, then the latest posts from it on.
 */
public class DetailPageActivity extends BaseActivity {

    /**
     * Base for the single-post and media calls; getPosts itself receives complete urls.
     */
    private static final String API = "https://www.newschannel.example/wp-json/wp/v2/";
    TextView mTitle, mDate, mContent;
    ImageView mImage;
    NestedScrollView mScroll;
    /**
     * Raw response kept so showPost can read a post's content by the same index it uses in
     * postModels.
     */
    JSONArray posts;
    ArrayList<MoreModel> postModels = new ArrayList<>();
    /**
     * Always the tail of postModels after the shown post, rebuilt in place by showPost because the
     * adapter holds this list.
     */
    ArrayList<MoreModel> nextModels = new ArrayList<>();
    NewsNextAdapter nextAdapter;
    /**
     * Index in postModels of the post on screen; getImage compares against it to decide whether to
     * refresh the big image.
     */
    int shown;
    RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mTitle = findViewById(R.id.detailTitle);
        mDate = findViewById(R.id.detailDate);
        mImage = findViewById(R.id.detailImage);
        mContent = findViewById(R.id.detailContent);
        mScroll = findViewById(R.id.detailScroll);
        RecyclerView nextLst = findViewById(R.id.nextLst);
        nextLst.setLayoutManager(new LinearLayoutManager(this));
        nextAdapter = new NewsNextAdapter(this, nextModels);
        nextLst.setAdapter(nextAdapter);
        // A list position counts from the post after the shown one: with shown 2, tapping position
        // 0 calls showPost(3).
        nextAdapter.setOnNextClickListener((position, view) -> showPost(shown + 1 + position));

        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String query = getIntent().getStringExtra("detailDateTime");
        // A query in the intent takes precedence; "newsid" is only read when "detailDateTime" is
        // absent.
        if (query != null) {
            getPosts(query);
        } else {
            getNotifiedPost(getIntent().getStringExtra("newsid"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // The posts of the query: the first is shown, the others listed under it
    private void getPosts(String url) {
        if (ConnectionReceiver.isConnected()) {
            CustomJsonArrayRequest request = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    posts = response;
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject post = response.getJSONObject(i);
                        MoreModel model = new MoreModel();
                        model.setTitle(post.getJSONObject("title").getString("rendered"));
                        // The relative time is worked out once at load, so it does not change
                        // while the page stays open.
                        model.setDate(uploadTimeStatus(postDate(post).getTime()));
                        postModels.add(model);
                        // Each media request carries its index, so answers that arrive in any
                        // order fill the right model.
                        getImage(post.getString("featured_media"), i);
                    }
                    // An empty response leaves the page blank, because showPost(0) would index an
                    // empty list.
                    if (postModels.size() > 0) {
                        showPost(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            mQueue.add(request);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // A notification's post, then the latest posts from it on (one second after it, so it comes first)
    private void getNotifiedPost(String newsId) {
        if (ConnectionReceiver.isConnected()) {
            CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.GET, API + "posts/" + newsId, null, response -> {
                try {
                    // The bound is one second after the post's own time, so the post falls just
                    // inside the "before" filter and, with WordPress's default newest-first order,
                    // comes first. For example, a post at 10:00:00 gives before=10:00:01.
                    getPosts(API + "posts?before=" + util.getISO8601StringForDate(new Date(postDate(response).getTime() + 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            mQueue.add(request);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // The image url of a post's featured media
    private void getImage(String mediaId, final int index) {
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.GET, API + "media/" + mediaId, null, response -> {
            postModels.get(index).setImage(response.optString("source_url"));
            // Only the shown post's image view is loaded directly; images of listed posts appear
            // through the adapter refresh below.
            if (index == shown) {
                Glide.with(getApplicationContext()).load(postModels.get(index).getImage()).into(mImage);
            }
            nextAdapter.notifyDataSetChanged();
        }, error -> {
        });
        mQueue.add(request);
    }

    private void showPost(int index) {
        shown = index;
        MoreModel model = postModels.get(index);
        mTitle.setText(Html.fromHtml(model.getTitle()));
        mDate.setText(model.getDate());
        // Content is read from the raw JSON at the same index rather than stored in the model.
        mContent.setText(Html.fromHtml(posts.optJSONObject(index).optJSONObject("content").optString("rendered")));
        Glide.with(getApplicationContext()).load(model.getImage()).placeholder(R.drawable.ic_app_grey).into(mImage);
        nextModels.clear();
        // For the last post, subList(size, size) is empty, so the next list clears.
        nextModels.addAll(postModels.subList(index + 1, postModels.size()));
        nextAdapter.notifyDataSetChanged();
        // Scrolls back to the top, because a tapped next post replaces the text in the same views.
        mScroll.scrollTo(0, 0);
    }

    private static Date postDate(JSONObject post) throws ParseException {
        // The pattern has no zone, so the text is read in the device's default time zone; a new
        // formatter per call avoids sharing SimpleDateFormat across threads.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(post.optString("date"));
    }

    // time ago, as the lists show it
    private String uploadTimeStatus(long timeStamp) {
        // Each unit is a whole-number division of the same difference, and the first unit that is
        // still below 1 picks the next smaller unit. For example, 3 days gives days 3 and weeks 0,
        // which prints "3" with days_ago; 10 days gives weeks 1, which prints "1" with weeks_ago.
        long diff = System.currentTimeMillis() - timeStamp;
        long seconds = diff / 1000;
        long minutes = diff / (60 * 1000);
        long hours = diff / (60 * 60 * 1000);
        long days = diff / (24 * 60 * 60 * 1000);
        long weeks = diff / (604800000);
        long months = (long) (diff / (2.6279999994240003E09));
        long year = diff / (31536000000L);
        // A timestamp in the future gives a negative difference, which also lands here as just
        // now.
        if (seconds < 1) {
            return getString(R.string.just_now);
        } else if (minutes < 1) {
            return seconds + " " + getString(R.string.seconds_ago);
        } else if (hours < 1) {
            return minutes + " " + getString(R.string.minutes_ago);
        } else if (days < 1) {
            return hours + " " + getString(R.string.hours_ago);
        } else if (weeks < 1) {
            return days + " " + getString(R.string.days_ago);
        } else if (months < 1) {
            return weeks + " " + getString(R.string.weeks_ago);
        } else if (year < 1) {
            return months + " " + getString(R.string.months_ago);
        } else {
            return year + " " + getString(R.string.years_ago);
        }
    }
}
