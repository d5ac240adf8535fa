/*
 * Shows a paged list of posts for one category, given by the channelId and title extras, and lets
 * the user like, share or open each post. onCreate fetches the first five posts. The scroll
 * listener's load-more callback then shows a placeholder row, waits 1.5 seconds, raises offset by
 * 5 and fetches the next five. Each post in a reply becomes a SearchModel appended to
 * pageModelArrayList, and a featured_media id starts a second request that later writes the image
 * URL into the row at a stored index. Likes are kept through FavouriteViewModel, and tapping a row
 * opens DetailPageActivity.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.MoreAdapter;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.model.SearchModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.viewModel.FavouriteViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"MissingPermission", "CanBeFinal"})
public class MoreActivity extends BaseActivity implements MoreAdapter.ISearchMoreListener {

    // Category id and toolbar title read from the launching Intent; titleId also goes into every
    // load-more URL and into the extras sent to the detail screen.
    String titleId, titleName;
    RecyclerView recyclerView;
    // Rows behind moreAdapter, in the order they were appended; during a load-more wait the list
    // briefly ends in a null placeholder. The indexes that the adapter listeners and
    // getImagePosition receive all point into this list.
    ArrayList<SearchModel> pageModelArrayList = new ArrayList<>();
    LinearLayout mProgressLyt;
    // Delays removal of the placeholder row by 1500 ms; it is created in onCreate, so it exists
    // before any scroll can trigger a load.
    protected Handler listHandler;
    public FavouriteViewModel mFavouriteViewModel;
    MoreAdapter moreAdapter;
    RecyclerScrollListener scrollListener;
    // Number of posts to skip in the next load-more request. It is raised by 5 before each request
    // and lowered by 5 again when that request fails or there is no connection, so it tracks the
    // posts fetched so far: after two successful loads it is 10 and the URL ends in offset=10.
    int offset = 0;
    // Tag set on every request this screen queues, from all three fetch methods.
    public static final String REQUEST_TAG = "More";
    RequestQueue mQueue;
    // Category id used by the first fetch; onMoreClick builds the detail URL from it.
    String selectedId = "";
    // List index of the row whose image is being looked up. The first page sets it to each loop
    // index, so after five posts it is 4. Each later post adds one before it is appended, giving
    // 5, 6 and so on, which matches that row's index while the list holds positionQty + 1 rows
    // when a page arrives.
    int positionQty = 0;

    // Reads the extras, starts the first fetch, then sets up the toolbar, the list, scroll paging
    // and the adapter's like, share and click listeners. The fetch is queued before recyclerView,
    // mProgressLyt and moreAdapter are assigned, and its reply listeners use all three, so those
    // assignments must stay in onCreate ahead of any reply being handled.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            titleId = bundle.getString("channelId");
            titleName = bundle.getString("title");
        }
        mFavouriteViewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);
        getCategoryItemList(titleId);
        listHandler = new Handler();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleName);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

// initializing the views
        recyclerView = findViewById(R.id.moreLst);
        mProgressLyt = findViewById(R.id.prgLout);

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        moreAdapter = new MoreAdapter(this, pageModelArrayList);
        recyclerView.setAdapter(moreAdapter);
// scrollListener
        scrollListener = new RecyclerScrollListener(mLinearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);

// Set the listener to the adapter
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
//add progress bar or null
            pageModelArrayList.add(null);
            moreAdapter.notifyItemInserted(pageModelArrayList.size() - 1);
//load list from menu
            listHandler.postDelayed(() -> {
                try {
                    // Removes the null row added above. notifyItemRemoved gets the new size, which
                    // is the old last index: 6 rows become 5 and index 5 is reported removed.
                    pageModelArrayList.remove(pageModelArrayList.size() - 1);
                    moreAdapter.notifyItemRemoved(pageModelArrayList.size());
//load list
                    recyclerView.post(() -> {
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));
        // Like toggle. isAlreadyAdded returns the stored id for a post, or null. A different id
        // inserts a favourite with like id "1" and marks the row liked. Null also inserts and
        // marks the row liked, without setting a like id. A matching id deletes the favourite and
        // marks the row "0". The whole list is redrawn after every change.
        moreAdapter.setOnMoreLikeListener((mPos, mView) -> {
            String mId = mFavouriteViewModel.isAlreadyAdded(pageModelArrayList.get(mPos).getId());
            FavouriteDao mModel = new FavouriteDao();
            mModel.setId(pageModelArrayList.get(mPos).getId());
            if (mId != null) {
                if (!mId.equals(pageModelArrayList.get(mPos).getId())) {
                    mModel.setLikeId("1");
                    pageModelArrayList.get(mPos).setIsLiked("1");
                    mFavouriteViewModel.insert(mModel);
                    moreAdapter.notifyDataSetChanged();
                } else {
                    pageModelArrayList.get(mPos).setIsLiked("0");
                    mFavouriteViewModel.delete(pageModelArrayList.get(mPos).getId());
                    moreAdapter.notifyDataSetChanged();
                }
            } else {
                pageModelArrayList.get(mPos).setIsLiked("1");
                mFavouriteViewModel.insert(mModel);
                moreAdapter.notifyDataSetChanged();
            }
        });

        moreAdapter.setOnMoreShareListener((mPos, mView) -> {
            // Shares the post's link as plain text through the system chooser.
            Intent shareInt = new Intent(Intent.ACTION_SEND).setType("text/plain");
            shareInt.putExtra(Intent.EXTRA_SUBJECT, "News Channel");
            shareInt.putExtra(Intent.EXTRA_TEXT, pageModelArrayList.get(mPos).getLinkUrl());
            startActivity(Intent.createChooser(shareInt, "Share link via..."));
        });

        // Row taps arrive in onMoreClick.
        moreAdapter.setOnMoreListener(this);

    }

    // API for fetching list
    private void getCategoryItemList(String categoryId) {
        // Fetches the first five posts of categoryId with offset 0 and appends each as a row; with
        // no connection it only shows a toast and the screen is otherwise left unchanged.
        if (ConnectionReceiver.isConnected()) {
            String mUrl = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=" + categoryId + "&order=desc&page=1&per_page=5&offset=0";
            selectedId = categoryId;
            mQueue = CustomVolleyRequestQueue.getInstance(MoreActivity.this).getRequestQueue();
            CustomJsonArrayRequest mRequest = new CustomJsonArrayRequest(Request.Method.GET, mUrl, null, response -> {
                try {
                    // The reply is rebuilt as a JSONArray from its string form. Any parse or field
                    // error jumps to the catch below, which ends the loop and skips the visibility
                    // and notify steps; rows already appended stay in the list.
                    JSONArray mArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < mArray.length(); i++) {
                        SearchModel mModel = new SearchModel();
                        JSONObject mObject = mArray.getJSONObject(i);
                        if (mObject.has("title")) {
                            JSONObject titleObject = mObject.getJSONObject("title");
                            if (titleObject.has("rendered")) {
                                mModel.setTitle(titleObject.getString("rendered"));
                            }
                        }
                        if (mObject.has("id")) {
                            mModel.setId(mObject.getString("id"));
                            // Marked liked only when the favourites store returns this same id;
                            // null or another id gives "0".
                            mModel.setIsLiked(mModel.getId().equals(mFavouriteViewModel.isAlreadyAdded(mModel.getId())) ? "1" : "0");
                        }
                        if (mObject.has("link")) {
                            mModel.setLinkUrl(mObject.getString("link"));
                        }
                        if (mObject.has("date")) {
                            // Parsed in the device's default time zone; a date that fails to parse
                            // leaves both time fields unset, but the row is still kept.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date mDate = simpleDateFormat.parse(mObject.getString("date"));
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(mDate);
                                // The detail time is the post time plus one second, so 10:15:30
                                // becomes 10:15:31.
                                mCalendar.add(Calendar.SECOND, 1);
                                mModel.setDetailTime(getISO8601StringForDate(mCalendar.getTime()));
                                // The shown age is computed from the unshifted post time.
                                mModel.setDate(uploadTimeStatus(mDate.getTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mObject.has("featured_media")) {
                            // Until its lookup returns, the image field holds the media id.
                            // getImagePosition replaces it with the source URL at index i, which
                            // is this row's index when the list started empty.
                            mModel.setImage(mObject.getString("featured_media"));
                            getImagePosition(mObject.getString("featured_media"), i);
                        }
                        positionQty = i;
                        pageModelArrayList.add(mModel);
                    }
                    // The rows show now; each image lookup fills its own row when it comes back.
                    if (pageModelArrayList.size() > 0) {
                        mProgressLyt.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    moreAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // No page: the empty list, not the progress layout, and the failure said.
                mProgressLyt.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Toast.makeText(MoreActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            });
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            Toast.makeText(MoreActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // API for fetching the next page of the list
    private void getLoadMoreLst() {
        // Fetches the five posts after offset and appends them. setLoaded is called after a parsed
        // page, after a failed request and when offline, and the last two also take back the
        // offset step.
        if (ConnectionReceiver.isConnected()) {
            String mUrl = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=" + titleId + "&order=desc&page=1&per_page=5&offset=" + offset;
            mQueue = CustomVolleyRequestQueue.getInstance(MoreActivity.this).getRequestQueue();
            CustomJsonArrayRequest mRequest = new CustomJsonArrayRequest(Request.Method.GET, mUrl, null, response -> {
                try {
                    JSONArray mArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < mArray.length(); i++) {
                        // Advanced before the row is built, so it equals the index this row gets
                        // when it is appended below.
                        positionQty = positionQty + 1;
                        SearchModel mModel = new SearchModel();
                        JSONObject mObject = mArray.getJSONObject(i);
                        if (mObject.has("title")) {
                            JSONObject titleObject = mObject.getJSONObject("title");
                            if (titleObject.has("rendered")) {
                                mModel.setTitle(titleObject.getString("rendered"));
                            }
                        }
                        if (mObject.has("id")) {
                            mModel.setId(mObject.getString("id"));
                            mModel.setIsLiked(mModel.getId().equals(mFavouriteViewModel.isAlreadyAdded(mModel.getId())) ? "1" : "0");
                        }
                        if (mObject.has("link")) {
                            mModel.setLinkUrl(mObject.getString("link"));
                        }
                        if (mObject.has("date")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date mDate = simpleDateFormat.parse(mObject.getString("date"));
                                Calendar mCalendar = Calendar.getInstance();
                                mCalendar.setTime(mDate);
                                mCalendar.add(Calendar.SECOND, 1);
                                mModel.setDetailTime(getISO8601StringForDate(mCalendar.getTime()));
                                mModel.setDate(uploadTimeStatus(mDate.getTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mObject.has("link")) {
                            mModel.setLinkUrl(mObject.getString("link"));
                        }
                        if (mObject.has("featured_media")) {
                            mModel.setImage(mObject.getString("featured_media"));
                            getImagePosition(mObject.getString("featured_media"), positionQty);
                        }
                        pageModelArrayList.add(mModel);
                    }
                    // Item animations stay off from here on, since nothing turns them back on.
                    recyclerView.setItemAnimator(null);
                    moreAdapter.notifyDataSetChanged();
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            Toast.makeText(MoreActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            // Offline the request is never sent, so the offset raised by the load-more callback is
            // taken back.
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    private static String getISO8601StringForDate(Date date) {
        // Uses the same pattern that parses post dates, so the output text has the same form as
        // the post's own date field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    // API for fetching the image url of a media item
    private void getImagePosition(String mediaId, final int position) {
        // Requests one media item and writes its source_url into the row at position. The error
        // listener is empty, so after a failed lookup the row's image field still holds the media
        // id.
        if (ConnectionReceiver.isConnected()) {
            String mUrl = "https://www.newschannel.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(MoreActivity.this).getRequestQueue();
            CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(Request.Method.GET, mUrl, null, response -> {
                try {
                    JSONObject mObject = new JSONObject(String.valueOf(response));
                    if (mObject.has("source_url")) {
                        pageModelArrayList.get(position).setImage(mObject.getString("source_url"));
                    }
                    // The first page's reply has already shown its rows; this keeps them shown.
                    if (pageModelArrayList.size() > 0) {
                        mProgressLyt.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mProgressLyt.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    moreAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {

            });
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            Toast.makeText(MoreActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // time ago
    @SuppressWarnings("ConstantConditions")
    private String uploadTimeStatus(long timeStamp) {
        // Turns an epoch-millisecond time into an age label. Elapsed whole units are checked from
        // smallest to largest, and the first unit still under 1 selects the unit below it. Week,
        // month and year are 7 days, 365/12 days (2.628e9 ms) and 365 days. For example, 90
        // minutes ago gives minutes 90, hours 1 and days 0, so the result is 1 followed by the
        // hours_ago text. A future time gives a negative diff and the just_now text.
        try {
            long diff = System.currentTimeMillis() - timeStamp;
            long seconds = diff / 1000;
            long minutes = diff / (60 * 1000);
            long hours = diff / (60 * 60 * 1000);
            long days = diff / (24 * 60 * 60 * 1000);
            long weeks = diff / (604800000);
            long months = (long) (diff / (2.6279999994240003E09));
            long year = diff / (31536000000L);

            if (seconds < 1) {
                return getString(R.string.just_now);
            } else if (minutes < 1) {
                return seconds + " " + getString(R.string.seconds_ago);
            } else if (hours < 1) {
                return minutes + " " + getString(R.string.minutes_ago);
            } else if (days < 1) {
// getting daily hours i.e 00 - 23
                return hours + " " + getString(R.string.hours_ago);
            } else if (weeks < 1) {
// getting daily days i.e 00 - 06
                return days + " " + getString(R.string.days_ago);
            } else if (months < 1) {
                return weeks + " " + getString(R.string.weeks_ago);
            } else if (year < 1) {
// getting monthly months i.e 00 - 11
                return months + " " + getString(R.string.months_ago);
            } else {
                return year + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            return getString(R.string.just_now);
        }
    }

    // Opens the detail screen for the tapped row with its title, id and category id. Under
    // detailDateTime it sends a posts URL for selectedId with before set to the row's detail time.
    @Override
    public void onMoreClick(int position, View view) {
        Intent mIntent = new Intent(MoreActivity.this, DetailPageActivity.class);
        mIntent.putExtra("title", pageModelArrayList.get(position).getTitle());
        mIntent.putExtra("newsid", pageModelArrayList.get(position).getId());
        mIntent.putExtra("detailDateTime", pageModelArrayList.get(position).getDetailTime());
        mIntent.putExtra("detailDateTime", "https://www.newschannel.example/wp-json/wp/v2/posts?categories=" + selectedId + "&before=" + pageModelArrayList.get(position).getDetailTime());
        mIntent.putExtra("channelId", titleId);
        startActivity(mIntent);
    }

    // Returns RESULT_OK with an empty Intent to the caller; the result is set before
    // super.onBackPressed, so it is in place when the activity finishes.
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        setResult(Activity.RESULT_OK, mIntent);
        super.onBackPressed();
        finish();
    }

    // Up navigation finishes with the same RESULT_OK result as back and returns false.
    @Override
    public boolean onSupportNavigateUp() {
        Intent mIntent = new Intent();
        setResult(Activity.RESULT_OK, mIntent);
        finish();
        return false;
    }
}
