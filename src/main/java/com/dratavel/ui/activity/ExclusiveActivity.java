/*
 * Shows a paged list of posts from one of two categories, chosen by the screen title the caller
 * passes, and lets the reader like, react to, share or open each one. onCreate wires the adapter's
 * listeners and starts getExclusiveNews, which fetches a first page of five posts; scrolling to
 * the end runs getLoadMoreLst with an offset that grows by five. Each parsed post fires its own
 * view-count, comment-count and media requests that write back into exclusiveModelArray by row
 * index, so the list and the index counters must stay in step. Every network request carries
 * REQUEST_TAG, which lets a refresh cancel replies meant for the old rows.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dratavel.R;
import com.dratavel.adapter.ExclusiveAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.model.HomeModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;
import com.dratavel.utils.util;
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

public class ExclusiveActivity extends BaseActivity implements ExclusiveAdapter.ILikeListener {

    RecyclerView mRecyclerList;
    /**
     * Tag put on every request here; getExclusiveNews cancels all requests with it before it
     * replaces the list.
     */
    public static final String REQUEST_TAG = "Exclusive";
    /**
     * Reassigned to the shared queue before each request rather than fetched once.
     */
    RequestQueue mQueue;
    /**
     * The adapter's backing list, indexed by the positions that the row listeners and the per-row
     * count and image callbacks use; while a load more waits, it ends with a null entry.
     */
    ArrayList<HomeModel> exclusiveModelArray = new ArrayList<>();
    ExclusiveAdapter exclusiveAdapter;
    LinearLayout mProgressLyt;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerScrollListener scrollListener;
    /**
     * Read from the "screenType" extra. It titles the toolbar and, by matching the fixed Tamil
     * title, picks category 11 (or 14926 otherwise) for every URL, so the methods that call equals
     * on it need it set.
     */
    String screenType;
    /**
     * Holds the delayed load-more step, so a refresh can drop it with removeCallbacksAndMessages.
     */
    private Handler listHandler = new Handler();
    /**
     * Index of the last row added. The first page sets it to its last loop index, and load more
     * raises it before each new row; with five first rows it reads 4, and the next page's rows get
     * 5 to 9.
     */
    int positionQty = 0;
    /**
     * Offset sent with the load-more query. It is raised by five before each fetch, lowered again
     * when that fetch fails or cannot start, and reset to 0 by a refresh.
     */
    int offset = 0;
    /**
     * Formats the comment and view counts through prettyCount before they are stored on a row.
     */
    private GetViewCount getViewCount = new GetViewCount();
    public FavouriteViewModel mFavouriteViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenType = bundle.getString("screenType");
        }

        // ViewModel over the local favourites store that each row's like state is read from and
        // written to.
        mFavouriteViewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(screenType);
        setSupportActionBar(mToolbar);
        // The toolbar was just set as the action bar, so requireNonNull only guards the up arrow
        // call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mRecyclerList = findViewById(R.id.exclusive_lst);
        mProgressLyt = findViewById(R.id.prgLout);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A pull to refresh reloads the first page through loadMultiData.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        final WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerList.setLayoutManager(linearLayoutManager);
        exclusiveAdapter = new ExclusiveAdapter(this, exclusiveModelArray);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(exclusiveAdapter);
        scrollListener = new RecyclerScrollListener(linearLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // Load more appends a null row and announces it. After 1.5 s it removes that row, moves
        // the offset to the next five posts and fetches them. The removal reports the size after
        // remove as the removed index: 6 rows become 5, and index 5 is reported.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            exclusiveModelArray.add(null);
            exclusiveAdapter.notifyItemInserted(exclusiveModelArray.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    // On an empty list remove(-1) throws; the catch drops the step, so no fetch
                    // follows.
                    exclusiveModelArray.remove(exclusiveModelArray.size() - 1);
                    exclusiveAdapter.notifyItemRemoved(exclusiveModelArray.size());

                    // The offset change and fetch are posted to the list, so they run on a later
                    // pass after the removal has been handed to the RecyclerView.
                    mRecyclerList.post(() -> {
                        offset += 5;
                        getLoadMoreLst();

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }, 1500);
        }));

        // Like toggles the favourite in the local store. No record inserts it, a record equal to
        // the row's id deletes it, and any other returned value inserts it. The row's isLiked flag
        // follows, and the whole list is redrawn.
        exclusiveAdapter.setOnWorldLikeListener((position, view) -> {
            String checkLikeStatus = mFavouriteViewModel.isAlreadyAdded(exclusiveModelArray.get(position).getId());
            FavouriteDao currentArticle = new FavouriteDao();
            currentArticle.setId(exclusiveModelArray.get(position).getId());
            if (checkLikeStatus != null) {
                if (!checkLikeStatus.equals(exclusiveModelArray.get(position).getId())) {
                    currentArticle.setLikeId("1");
                    exclusiveModelArray.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(currentArticle);
                    exclusiveAdapter.notifyDataSetChanged();
                } else {
                    exclusiveModelArray.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(exclusiveModelArray.get(position).getId());
                    exclusiveAdapter.notifyDataSetChanged();
                }
            } else {
                exclusiveModelArray.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(currentArticle);
                exclusiveAdapter.notifyDataSetChanged();
            }
        });

        // Reaction taps go to onLikeClick below.
        exclusiveAdapter.setOnLikeListener(this);

        // Share sends the row's link as plain text through the system chooser; offline it only
        // shows the connection toast.
        exclusiveAdapter.setOnWorldShareListener((position, view) -> {
            if (ConnectionReceiver.isConnected()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Newsroom TV");
                share.putExtra(Intent.EXTRA_TEXT, exclusiveModelArray.get(position).getLinkURl());
                startActivity(Intent.createChooser(share, "Share link via..."));
            } else {
                Toast.makeText(ExclusiveActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        // Opening a row passes the post id, a fixed channel id of "3", the screen title, and a
        // posts query for the same category. That query is bounded by before= the row's detail
        // time, which sits one second past the post's own date.
        exclusiveAdapter.setOnWorldListener((position, view) -> {
            if (ConnectionReceiver.isConnected()) {
                Intent nextScreen = new Intent(ExclusiveActivity.this, DetailPageActivity.class);
                nextScreen.putExtra("newsid", exclusiveModelArray.get(position).getId());
                nextScreen.putExtra("channelId", "3");
                if (screenType.equals("பிரத்தியேக செய்திகள்")) {
                    nextScreen.putExtra("detailDateTime", "https://www.news-portal.example/wp-json/wp/v2/posts?categories=11&before=" + exclusiveModelArray.get(position).getDetailTime());
                } else {
                    nextScreen.putExtra("detailDateTime", "https://www.news-portal.example/wp-json/wp/v2/posts?categories=14926&before=" + exclusiveModelArray.get(position).getDetailTime());
                }
                nextScreen.putExtra("title", screenType);
                startActivity(nextScreen);
            } else {
                Toast.makeText(ExclusiveActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // First page load; the progress layout stays up until it replies.
        getExclusiveNews();
    }

    /**
     * A reaction tap, as on the tabs: a signed-in reader removes the reaction the row has, or picks
     * one in the reaction dialog.
     */
    @Override
    public void onLikeClick(int position, View v) {
        // An empty stored email means no reader is signed in, so no request is made.
        if (ConstantValues.userEmail.equals("")) {
            Toast.makeText(this, "Please login to continue", Toast.LENGTH_SHORT).show();
        } else if (exclusiveModelArray.get(position).getCommentId() != null) {
            sendReaction(position, Request.Method.DELETE, "/" + exclusiveModelArray.get(position).getCommentId(), null);
        } else {
            View dialogView = getLayoutInflater().inflate(R.layout.react_dialog_layout, null);
            AlertDialog reactDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            int[] buttons = {R.id.imgButtonOne, R.id.imgButtonTwo, R.id.imgButtonThree, R.id.imgButtonFour, R.id.imgButtonFive, R.id.imgButtonSix};
            for (int i = 0; i < buttons.length; i++) {
                // The server receives the button's index, 0 (like) to 5 (angry).
                final int reaction = i;
                // Each of the six buttons posts the same body, with only the reaction index
                // differing.
                dialogView.findViewById(buttons[i]).setOnClickListener(view -> {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("email", ConstantValues.userEmail);
                        json.put("name", ConstantValues.userName);
                        json.put("comment", reaction);
                        json.put("post_id", exclusiveModelArray.get(position).getId());
                        sendReaction(position, Request.Method.POST, "", json);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // The row shows the chosen reaction at once, before the server replies, and
                    // the dialog closes even if building the body failed.
                    exclusiveModelArray.get(position).setComment(String.valueOf(reaction));
                    exclusiveAdapter.notifyDataSetChanged();
                    reactDialog.dismiss();
                });
            }
            // The dialog window gets the rounded drawable and full width before show, since the
            // window exists only once create has run.
            Objects.requireNonNull(reactDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
            reactDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            reactDialog.show();
        }
    }

    /**
     * Posts a reaction (the row then keeps the returned comment_id, so the next tap removes it) or
     * deletes the row's reaction (its comment and comment id are then cleared).
     */
    private void sendReaction(int position, int method, String path, JSONObject json) {
        // Offline, only the toast appears and the row is not touched.
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonObjectRequest reactionRequest = new CustomJsonObjectRequest(method,
                    "https://www.news-portal.example/wp-json/sathyam/v1/mobile_comments" + path,
                    json,
                    response -> {
                        try {
                            // Rows change only on a reply whose success is true. A failed or
                            // errored request leaves the row as it was, including a reaction that
                            // onLikeClick already set.
                            if (response.has("success") && response.getBoolean("success")) {
                                HomeModel homeModel = exclusiveModelArray.get(position);
                                if (method == Request.Method.DELETE) {
                                    homeModel.setComment(null);
                                    homeModel.setCommentId(null);
                                } else if (response.has("comment_id")) {
                                    homeModel.setCommentId(response.getString("comment_id"));
                                }
                                exclusiveAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            });
            // Volley waits 120000 ms and retries once with backoff 1, so the retry's timeout grows
            // to 240000 ms.
            reactionRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            reactionRequest.setTag(REQUEST_TAG);
            mQueue.add(reactionRequest);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swipe refresh: the list is redrawn now, and after 2 s the spinner stops and clear reloads
     * the first page through loadData.
     */
    private void loadMultiData() {
        exclusiveAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        getExclusiveNews();
        exclusiveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Hands RESULT_OK with an empty intent back to the calling screen before leaving.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        return false;
    }

    /**
     * Get Exclusive news from server
     */
    private void getExclusiveNews() {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(this).getRequestQueue().cancelAll(REQUEST_TAG);
            // The reset runs only when rows exist; on the first load the list is already empty and
            // the offset is still zero.
            if (exclusiveModelArray.size() > 0) {
                offset = 0;
                exclusiveModelArray.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                exclusiveAdapter.notifyDataSetChanged();
            }
            // Both URLs ask for page 1, five posts, offset 0 and newest first; only the category
            // differs.
            String exclusiveNewsUrl = "";
            if (screenType.equals("பிரத்தியேக செய்திகள்")) {
                exclusiveNewsUrl = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=11&order=desc&page=1&per_page=5&offset=0";
            } else {
                exclusiveNewsUrl = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=14926&order=desc&page=1&per_page=5&offset=0";
            }
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonArrayRequest exclusiveNewsReq = new CustomJsonArrayRequest(Request.Method.GET,
                    exclusiveNewsUrl,
                    null,
                    response -> {
                        try {
                            // The reply is turned back into text and parsed again as a JSONArray;
                            // a parse error skips the whole page through the outer catch.
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeModel homeDetails = new HomeModel();
                                JSONObject jsonObjectOne = jsonArray.getJSONObject(i);
                                if (jsonObjectOne.has("title")) {
                                    JSONObject object = jsonObjectOne.getJSONObject("title");
                                    if (object.has("rendered")) {
                                        homeDetails.setTitle(object.getString("rendered"));
                                    }
                                }
                                if (jsonObjectOne.has("link")) {
                                    homeDetails.setLinkURl(jsonObjectOne.getString("link"));
                                }
                                // The per-row requests use i as the row index, which is this row's
                                // place once added, because the list was emptied before the
                                // request.
                                if (jsonObjectOne.has("id")) {
                                    homeDetails.setId(jsonObjectOne.getString("id"));
                                    getCommentsCnt(i, jsonObjectOne.getString("id"));
                                    getViewsCnt(i, jsonObjectOne.getString("id"));
                                    // isAlreadyAdded returning this same id means liked; null or
                                    // any other value means not liked.
                                    String checkLikeStatus = mFavouriteViewModel.isAlreadyAdded(jsonObjectOne.getString("id"));
                                    if (checkLikeStatus != null) {
                                        if (checkLikeStatus.equals(jsonObjectOne.getString("id"))) {
                                            homeDetails.setIsLiked("1");
                                        } else {
                                            homeDetails.setIsLiked("0");
                                        }
                                    } else {
                                        homeDetails.setIsLiked("0");
                                    }
                                }
                                if (jsonObjectOne.has("date")) {
                                    // The date is parsed as local time in the default time zone. A
                                    // parse failure leaves the row without age text and detail
                                    // time, but the row is still added.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date date = dateFormat.parse(jsonObjectOne.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        // The detail time is the post date plus one second, kept
                                        // apart from the unshifted epoch used for the age text.
                                        cal.add(Calendar.SECOND, 1);
                                        Date newDate = cal.getTime();
                                        long epoch = date.getTime();
                                        homeDetails.setTime(uploadTimeStatus(epoch));
                                        homeDetails.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The media id is kept, and its image URL is fetched into row i.
                                if (jsonObjectOne.has("featured_media")) {
                                    homeDetails.setImageModel(jsonObjectOne.getString("featured_media"));
                                    getImagePosition(jsonObjectOne.getString("featured_media"), i);
                                }
                                if (jsonObjectOne.has("format")) {
                                    homeDetails.setFormatType(jsonObjectOne.getString("format"));
                                }
                                // Left at the last index, so the first load-more row continues
                                // from it.
                                positionQty = i;
                                exclusiveModelArray.add(homeDetails);
                            }
                            // The progress layout gives way to the list after any parsed page,
                            // even an empty one.
                            if (exclusiveModelArray.size() > 0) {
                                mProgressLyt.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                mProgressLyt.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // No page: the empty list, as an empty first page shows it, not the progress view.
                mProgressLyt.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            });
            exclusiveNewsReq.setTag(REQUEST_TAG);
            mQueue.add(exclusiveNewsReq);
        } else {
            Toast.makeText(ExclusiveActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats a post's age as a count plus a unit string, stepping up units until the next larger
     * one reads zero; every count uses whole-number division. For example, 90 s gives minutes 1
     * and hours 0, so "1" plus minutes_ago; 10 days gives weeks 1 and months 0, so "1" plus
     * weeks_ago. A date in the future makes the difference negative, so elapsedSeconds is below 1
     * and the result is just_now.
     */
    private String uploadTimeStatus(long epochTime) {
        String returnTimeStatus;
        try {
            long different = System.currentTimeMillis() - epochTime;
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            long weeksInMilli = daysInMilli * 7;
            long elapsedSeconds = different / secondsInMilli;
            long elapsedMinutes = different / minutesInMilli;
            long elapsedHours = different / hoursInMilli;
            long elapsedDays = different / daysInMilli;
            long elapsedWeeks = different / weeksInMilli;
            // The month divisor is about 30.4 days of milliseconds and the year divisor is 365
            // days, so 40 days gives months 1 and years 0.
            long elapsedMonths = (long) (different / 2.6279999994240003E9);
            long elapsedYears = different / 31536000000L;
            if (elapsedSeconds < 1) {
                returnTimeStatus = getString(R.string.just_now);
            } else if (elapsedMinutes < 1) {
                returnTimeStatus = elapsedSeconds + " " + getString(R.string.seconds_ago);
            } else if (elapsedHours < 1) {
                returnTimeStatus = elapsedMinutes + " " + getString(R.string.minutes_ago);
            } else if (elapsedDays < 1) {
                returnTimeStatus = elapsedHours + " " + getString(R.string.hours_ago);
            } else if (elapsedWeeks < 1) {
                returnTimeStatus = elapsedDays + " " + getString(R.string.days_ago);
            } else if (elapsedMonths < 1) {
                returnTimeStatus = elapsedWeeks + " " + getString(R.string.weeks_ago);
            } else if (elapsedYears < 1) {
                returnTimeStatus = elapsedMonths + " " + getString(R.string.months_ago);
            } else {
                returnTimeStatus = elapsedYears + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            return getString(R.string.just_now);
        }
        return returnTimeStatus;
    }

    /**
     * Fetches a media object by id and stores its source_url as the image of the row at position.
     * A reply without that field still redraws the list, and errors are ignored.
     */
    private void getImagePosition(String mediaImage, int position) {
        if (ConnectionReceiver.isConnected()) {
            String featuredMediaUrl = "https://www.news-portal.example/wp-json/wp/v2/media/" + mediaImage;
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonObjectRequest imageRequest = new CustomJsonObjectRequest(Request.Method.GET,
                    featuredMediaUrl,
                    null,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            if (jsonObject.has("source_url")) {
                                // The row is looked up when the reply arrives, so the position
                                // must still point at the same post then.
                                exclusiveModelArray.get(position).setImageUrl(jsonObject.getString("source_url"));
                            }
                            exclusiveAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            });
            imageRequest.setTag(REQUEST_TAG);
            mQueue.add(imageRequest);
        } else {
            Toast.makeText(ExclusiveActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a post's comment count and stores it on the row at position, formatted by
     * prettyCount. A reply without a count leaves the row's value as it was.
     */
    private void getCommentsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String commentsCountURL = "https://www.news-portal.example/wp-json/sathyam/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
                CustomJsonObjectRequest commentRequest = new CustomJsonObjectRequest(Request.Method.GET,
                        commentsCountURL,
                        null,
                        response -> {
                            try {
                                if (response != null) {
                                    if (response.has("count")) {
                                        exclusiveModelArray.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                                    }
                                }
                                exclusiveAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                // Uses the same long timeout and single retry as the other count and reaction
                // requests.
                commentRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
                commentRequest.setTag(REQUEST_TAG);
                mQueue.add(commentRequest);
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches a post's view count as plain text, not JSON, and stores the formatted number on the
     * row at position.
     */
    private void getViewsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String commentsViewsURL = "https://www.news-portal.example/wp-json/sathyam/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
                StringRequest viewsRequest = new StringRequest(Request.Method.GET,
                        commentsViewsURL,
                        response -> {
                            try {
                                if (response != null) {
                                    // The reply is read as a quoted number with thousands
                                    // separators: the quoted text 1,234 becomes 1234 before
                                    // prettyCount. A reply that is not a number throws inside the
                                    // try and leaves the row unchanged.
                                    String unquoted = response.replaceAll("^\"|\"$", "");
                                    String views = unquoted.replaceAll(",", "");
                                    int viewsCnt = Integer.parseInt(views);
                                    String viewsCount = getViewCount.prettyCount(viewsCnt);
                                    exclusiveModelArray.get(position).setViewsCnt(viewsCount);
                                } else {
                                    // A null reply shows "0" views.
                                    exclusiveModelArray.get(position).setViewsCnt("0");
                                }
                                exclusiveAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                viewsRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
                viewsRequest.setTag(REQUEST_TAG);
                mQueue.add(viewsRequest);
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the five posts after the ones already shown, using the offset the load-more step
     * raised, then appends them and redraws.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String loadMoreUrl = "";
            if (screenType.equals("பிரத்தியேக செய்திகள்")) {
                // The page stays 1, so the offset alone moves the window: offset 5 asks for posts
                // six to ten of the category.
                loadMoreUrl = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=11&order=desc&page=1&per_page=5&offset=" + offset;
            } else {
                loadMoreUrl = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=14926&order=desc&page=1&per_page=5&offset=" + offset;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonArrayRequest loadMoreReq = new CustomJsonArrayRequest(Request.Method.GET,
                    loadMoreUrl,
                    null,
                    response -> {
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // positionQty is raised first, so that this row's requests target
                                // the index it will hold once appended.
                                positionQty = positionQty + 1;
                                HomeModel homeDetails = new HomeModel();
                                JSONObject jsonObjectOne = jsonArray.getJSONObject(i);
                                if (jsonObjectOne.has("title")) {
                                    JSONObject titleObject = jsonObjectOne.getJSONObject("title");
                                    if (titleObject.has("rendered")) {
                                        homeDetails.setTitle(titleObject.getString("rendered"));
                                    }
                                }
                                if (jsonObjectOne.has("id")) {
                                    homeDetails.setId(jsonObjectOne.getString("id"));
                                    // Counts, like state, date and media are handled as on the
                                    // first page, but they are keyed by positionQty instead of the
                                    // loop index.
                                    getViewsCnt(positionQty, jsonObjectOne.getString("id"));
                                    getCommentsCnt(positionQty, jsonObjectOne.getString("id"));
                                    String checkLikeStatus = mFavouriteViewModel.isAlreadyAdded(jsonObjectOne.getString("id"));
                                    if (checkLikeStatus != null) {
                                        if (checkLikeStatus.equals(jsonObjectOne.getString("id"))) {
                                            homeDetails.setIsLiked("1");
                                        } else {
                                            homeDetails.setIsLiked("0");
                                        }
                                    } else {
                                        homeDetails.setIsLiked("0");
                                    }
                                }
                                if (jsonObjectOne.has("date")) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date date = dateFormat.parse(jsonObjectOne.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        cal.add(Calendar.SECOND, 1);
                                        Date newDate = cal.getTime();
                                        long epoch = date.getTime();
                                        homeDetails.setTime(uploadTimeStatus(epoch));
                                        homeDetails.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObjectOne.has("format")) {
                                    homeDetails.setFormatType(jsonObjectOne.getString("format"));
                                }
                                if (jsonObjectOne.has("link")) {
                                    homeDetails.setLinkURl(jsonObjectOne.getString("link"));
                                }
                                if (jsonObjectOne.has("featured_media")) {
                                    homeDetails.setImageModel(jsonObjectOne.getString("featured_media"));
                                    getImagePosition(jsonObjectOne.getString("featured_media"), positionQty);
                                }
                                exclusiveModelArray.add(homeDetails);
                            }
                            // The item animator is cleared again before the redraw, so appended
                            // rows arrive without animation.
                            mRecyclerList.setItemAnimator(null);
                            exclusiveAdapter.notifyDataSetChanged();
                            // setLoaded lets the scroll listener fire load-more again. An
                            // unparsable page never reaches this line, so paging stays blocked
                            // until the list is refreshed.
                            scrollListener.setLoaded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset -= 5;
                scrollListener.setLoaded();
            });
            loadMoreReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            loadMoreReq.setTag(REQUEST_TAG);
            mQueue.add(loadMoreReq);
        } else {
            Toast.makeText(ExclusiveActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            // Offline, the offset raise made before this call is undone and paging is unblocked,
            // as on a failed request.
            offset -= 5;
            scrollListener.setLoaded();
        }
    }
}
