/*
 * Searches the news server's posts for the typed words and lists the matches ten at a time,
 * filling in each row through its own follow-up requests. A new search cancels pending requests by
 * tag, resets offset and the list, and asks for the first page. Scrolling to the end adds a null
 * loading row, moves offset on by ten and asks again. Each returned post triggers requests for its
 * picture, view count and comment count, plus the reader's own reaction when signed in, each
 * writing into the row's model and redrawing the adapter. searchWords, offset and searchModelList
 * are shared by all these callbacks.
 */
package com.dratavel.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.dratavel.R;
import com.dratavel.adapter.SearchAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.model.SearchModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;
import com.dratavel.utils.util;
import com.dratavel.viewModel.FavouriteViewModel;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news server's posts matching the words typed in the search field (searched on the keyboard's
 * search action), ten at a time, with favourite, share, reaction and a tap to the detail page.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Every request here carries this tag, so a new search cancels every pending reply, including
     * reaction posts and deletes.
     */
    public static final String REQUEST_TAG = "Search";
    /**
     * Base of every endpoint: wp/v2 for posts and media, and newschannel/v1 for view counts,
     * comment counts and reactions.
     */
    private static final String HOST = "https://www.newschannel.example/wp-json/";
    RecyclerView recyclerView;
    /**
     * Rows in display order; a null entry is the loading row while the next page is fetched.
     */
    ArrayList<SearchModel> searchModelList = new ArrayList<>();
    SearchAdapter searchAdapter;
    RecyclerScrollListener scrollListener;
    public FavouriteViewModel mFavouriteViewModel;
    RequestQueue mQueue;
    private GetViewCount getViewCount = new GetViewCount();
    // The words of the list shown, URL-encoded
    String searchWords = "";
    /**
     * Number of posts the next page request skips: 0 for the first page, then 10, 20 and so on.
     */
    int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mFavouriteViewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.nav_search);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        EditText searchEdtTxt = findViewById(R.id.searchEdtTxt);
        searchEdtTxt.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions and blank text return false, so the default handling applies.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText().toString().trim().isEmpty()) {
                return false;
            }
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Offline, the results shown stay
            if (!ConnectionReceiver.isConnected()) {
                Toast.makeText(SearchActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
                return true;
            }
            try {
                // Encoded so spaces and non-ASCII words fit the query string, e.g. "two words"
                // becomes two+words; if encoding throws, the previous words are searched again.
                searchWords = URLEncoder.encode(v.getText().toString().trim(), "UTF-8");
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Replies still due for the words before are not delivered
            CustomVolleyRequestQueue.getInstance(this).getRequestQueue().cancelAll(REQUEST_TAG);
            // The list is emptied only after the cancel, so no reply for the old words can append
            // to it.
            offset = 0;
            searchModelList.clear();
            searchAdapter.notifyDataSetChanged();
            scrollListener.setLoaded();
            getSearchList();
            return true;
        });

        recyclerView = findViewById(R.id.searchLst);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        searchAdapter = new SearchAdapter(this, searchModelList);
        recyclerView.setAdapter(searchAdapter);
        scrollListener = new RecyclerScrollListener(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // A null row shows the loading row until the next page arrives
        scrollListener.setOnLoadMoreListener(() -> recyclerView.post(() -> {
            // This runs through recyclerView.post, outside the scroll callback, where adapter
            // changes are not allowed.
            searchModelList.add(null);
            searchAdapter.notifyItemInserted(searchModelList.size() - 1);
            // offset is advanced before the request so it fetches the next ten; the third page
            // moves it from 10 to 20.
            offset = offset + 10;
            getSearchList();
        }));

        searchAdapter.setOnSearchListener((position, view) -> {
            SearchModel model = searchModelList.get(position);
            Intent mIntent = new Intent(SearchActivity.this, DetailPageActivity.class);
            mIntent.putExtra("newsid", model.getId());
            mIntent.putExtra("title", model.getTitle());
            // The detail page lists the same search up to one second after this post, so this post
            // comes first there.
            mIntent.putExtra("detailDateTime", HOST + "wp/v2/posts?search=" + searchWords + "&before=" + model.getDetailTime());
            startActivity(mIntent);
        });

        searchAdapter.setOnSearchLikeListener((position, view) -> {
            SearchModel model = searchModelList.get(position);
            // isAlreadyAdded is compared with the id: a match means the post is saved on the
            // device, so this tap removes it.
            if (model.getId().equals(mFavouriteViewModel.isAlreadyAdded(model.getId()))) {
                model.setIsLiked("0");
                mFavouriteViewModel.delete(model.getId());
            } else {
                FavouriteDao favouriteDao = new FavouriteDao();
                favouriteDao.setId(model.getId());
                favouriteDao.setLikeId("1");
                model.setIsLiked("1");
                // Saving is local only; the row's isLiked flag changes at once and the adapter is
                // redrawn.
                mFavouriteViewModel.insert(favouriteDao);
            }
            searchAdapter.notifyDataSetChanged();
        });

        searchAdapter.setOnSearchShareListener((position, view) -> {
            Intent shareInt = new Intent(Intent.ACTION_SEND).setType("text/plain");
            shareInt.putExtra(Intent.EXTRA_SUBJECT, "News Channel");
            shareInt.putExtra(Intent.EXTRA_TEXT, searchModelList.get(position).getLinkUrl());
            startActivity(Intent.createChooser(shareInt, "Share link via..."));
        });

        searchAdapter.setOnLikeListener((position, view) -> onLikeClick(searchModelList.get(position)));
    }

    /**
     * A reaction tap, as on the tabs: a signed-in reader removes the reaction the row has, or picks
     * one in the reaction dialog.
     */
    private void onLikeClick(SearchModel model) {
        // Without a stored user email, only the toast shows and nothing is sent.
        if (ConstantValues.userEmail.equals("")) {
            Toast.makeText(this, "Please login to continue", Toast.LENGTH_SHORT).show();
        } else if (model.getCommentId() != null) {
            sendReaction(model, Request.Method.DELETE, "/" + model.getCommentId(), null);
        } else {
            View dialogView = getLayoutInflater().inflate(R.layout.react_dialog_layout, null);
            AlertDialog reactDialog = new AlertDialog.Builder(this).setView(dialogView).create();
            // The order of these ids sets each button's value.
            int[] buttons = {R.id.imgButtonOne, R.id.imgButtonTwo, R.id.imgButtonThree, R.id.imgButtonFour, R.id.imgButtonFive, R.id.imgButtonSix};
            for (int i = 0; i < buttons.length; i++) {
                // The server receives the button's index, 0 (like) to 5 (angry).
                final int reaction = i;
                dialogView.findViewById(buttons[i]).setOnClickListener(view -> {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("email", ConstantValues.userEmail);
                        json.put("name", ConstantValues.userName);
                        json.put("comment", reaction);
                        json.put("post_id", model.getId());
                        sendReaction(model, Request.Method.POST, "", json);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // The chosen reaction shows at once, before the server answers; the comment id
                    // only comes with a successful reply.
                    model.setComment(String.valueOf(reaction));
                    searchAdapter.notifyDataSetChanged();
                    reactDialog.dismiss();
                });
            }
            // create() has built the window, so its background and full width can be set before
            // show().
            Objects.requireNonNull(reactDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
            reactDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            reactDialog.show();
        }
    }

    /**
     * Posts a reaction (the row then keeps the returned comment_id, so the next tap removes it) or
     * deletes the row's reaction (its comment and comment id are then cleared).
     */
    private void sendReaction(SearchModel model, int method, String path, JSONObject json) {
        // Offline nothing is sent, and the row keeps whatever onLikeClick already set.
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            // path is empty for a post and "/<comment id>" for a delete, e.g. mobile_comments/42.
            CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(method, HOST + "newschannel/v1/mobile_comments" + path, json, response -> {
                try {
                    // Only an explicit true success changes the row; any other reply or an error
                    // leaves it unchanged. A failed post therefore keeps the shown reaction but no
                    // comment id, and the next tap opens the dialog again.
                    if (response.has("success") && response.getBoolean("success")) {
                        if (method == Request.Method.DELETE) {
                            model.setComment(null);
                            model.setCommentId(null);
                        } else if (response.has("comment_id")) {
                            model.setCommentId(response.getString("comment_id"));
                        }
                        searchAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            // Each attempt gets 120000 ms, with one retry; a multiplier of 1 makes Volley double
            // the timeout, so the retry waits 240000 ms.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // API for fetching a page of the posts matching the words
    private void getSearchList() {
        if (ConnectionReceiver.isConnected()) {
            // Ten matches per page, newest first; offset 20 asks for the 21st to 30th.
            String mUrl = HOST + "wp/v2/posts?search=" + searchWords + "&order=desc&per_page=10&offset=" + offset;
            mQueue = CustomVolleyRequestQueue.getInstance(SearchActivity.this).getRequestQueue();
            CustomJsonArrayRequest mRequest = new CustomJsonArrayRequest(Request.Method.GET, mUrl, null, response -> {
                try {
                    // the loading row of a next page
                    searchModelList.remove(null);
                    for (int i = 0; i < response.length(); i++) {
                        SearchModel mModel = new SearchModel();
                        JSONObject mObject = response.getJSONObject(i);
                        mModel.setTitle(mObject.getJSONObject("title").getString("rendered"));
                        mModel.setId(mObject.getString("id"));
                        mModel.setLinkUrl(mObject.getString("link"));
                        mModel.setFormatType(mObject.getString("format"));
                        // Saved state comes from the local favourites: "1" when the post is saved,
                        // "0" otherwise.
                        mModel.setIsLiked(mModel.getId().equals(mFavouriteViewModel.isAlreadyAdded(mModel.getId())) ? "1" : "0");
                        Date mDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(mObject.getString("date"));
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTime(mDate);
                        // One second later, so the detail page's "before" query holds this post
                        mCalendar.add(Calendar.SECOND, 1);
                        mModel.setDetailTime(util.getISO8601StringForDate(mCalendar.getTime()));
                        // The age text is computed once here and stays as it is while the list is
                        // open.
                        mModel.setDate(uploadTimeStatus(mDate.getTime()));
                        searchModelList.add(mModel);
                        // Each row fires three follow-up requests, or four when signed in, so a
                        // full page of ten adds 30 or 40 requests after this one.
                        getImage(mModel, mObject.getString("featured_media"));
                        getViewsCnt(mModel);
                        getCommentsCnt(mModel);
                        if (!ConstantValues.userEmail.equals("")) {
                            getComments(mModel);
                        }
                    }
                    // The redraw and setLoaded also run for an empty reply, which adds no rows.
                    searchAdapter.notifyDataSetChanged();
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            mRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            // Offline, the loading row added by the scroll listener is removed and setLoaded is
            // called, as after a reply.
            searchModelList.remove(null);
            searchAdapter.notifyDataSetChanged();
            scrollListener.setLoaded();
            Toast.makeText(SearchActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // API for fetching the image url of a media item
    private void getImage(SearchModel model, String mediaId) {
        mQueue = CustomVolleyRequestQueue.getInstance(SearchActivity.this).getRequestQueue();
        CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(Request.Method.GET, HOST + "wp/v2/media/" + mediaId, null, response -> {
            try {
                model.setImage(response.getString("source_url"));
                searchAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        // No retry policy is set here, so the image request uses Volley's default.
        mRequest.setTag(REQUEST_TAG);
        mQueue.add(mRequest);
    }

    // The view count comes as a quoted number with commas, e.g. "1,234"
    private void getViewsCnt(SearchModel model) {
        mQueue = CustomVolleyRequestQueue.getInstance(SearchActivity.this).getRequestQueue();
        StringRequest mRequest = new StringRequest(Request.Method.GET, HOST + "newschannel/v1/get-post-view-count/" + model.getId(), response -> {
            try {
                // Quotes and commas are stripped before parsing, so a quoted 1,234 becomes 1234; a
                // non-numeric or too-large value throws and leaves the count unset.
                model.setViewsCnt(getViewCount.prettyCount(Integer.parseInt(response.replaceAll("[\",]", ""))));
                searchAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        mRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
        mRequest.setTag(REQUEST_TAG);
        mQueue.add(mRequest);
    }

    private void getCommentsCnt(SearchModel model) {
        mQueue = CustomVolleyRequestQueue.getInstance(SearchActivity.this).getRequestQueue();
        CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(Request.Method.GET, HOST + "newschannel/v1/all/mobile_comments/count/" + model.getId(), null, response -> {
            try {
                // The count field of the reply object is read as an int; if it is missing, this
                // throws and the count stays unset.
                model.setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                searchAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        mRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
        mRequest.setTag(REQUEST_TAG);
        mQueue.add(mRequest);
    }

    // The reaction the signed-in reader gave this post, if any
    private void getComments(SearchModel model) {
        mQueue = CustomVolleyRequestQueue.getInstance(SearchActivity.this).getRequestQueue();
        // The email and post id narrow the comments to this reader's comments on this post.
        CustomJsonArrayRequest mRequest = new CustomJsonArrayRequest(Request.Method.GET, HOST + "newschannel/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + model.getId(), null, response -> {
            try {
                // Only the first match is used; an empty array leaves the row without a reaction.
                if (response.length() > 0) {
                    model.setCommentId(response.getJSONObject(0).getString("id"));
                    model.setComment(response.getJSONObject(0).getString("comment"));
                    searchAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        });
        mRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
        mRequest.setTag(REQUEST_TAG);
        mQueue.add(mRequest);
    }

    // time ago
    private String uploadTimeStatus(long timeStamp) {
        // A future time gives a negative diff, shown as "just now".
        long diff = System.currentTimeMillis() - timeStamp;
        if (diff < 1000) {
            return getString(R.string.just_now);
        } else if (diff < 60 * 1000L) {
            return diff / 1000 + " " + getString(R.string.seconds_ago);
        } else if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down: diff 90000 ms is not under a minute but is under an
            // hour, so 90000/60000 gives "1 " plus minutes_ago.
            return diff / (60 * 1000) + " " + getString(R.string.minutes_ago);
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000) + " " + getString(R.string.hours_ago);
        } else if (diff < 604800000L) {
            return diff / (24 * 60 * 60 * 1000) + " " + getString(R.string.days_ago);
        } else if (diff < 2628000000L) {
            return diff / 604800000L + " " + getString(R.string.weeks_ago);
        } else if (diff < 31536000000L) {
            return diff / 2628000000L + " " + getString(R.string.months_ago);
        }
        return diff / 31536000000L + " " + getString(R.string.years_ago);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one that opened it.
        finish();
        return true;
    }
}
