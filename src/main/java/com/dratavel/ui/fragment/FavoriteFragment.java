/*
 * Lists the posts the user has saved locally, fetching them five at a time from the site's REST
 * posts endpoint in the reverse of their stored order. onViewCreated reads the saved ids, joins
 * them into one include list and requests the first page, and a scroll listener then asks for
 * later pages by raising offset by five. Each parsed post becomes a HomeModel row and starts
 * separate requests for its image, view count, comment count and the user's own reaction. Each
 * reply writes into categoryModels at the row index it was given, so a row's index has to stay
 * stable until its replies arrive. Row taps unsave a post, open it in the detail screen, share its
 * link, or add or remove a reaction through a six-button dialog.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.FavoriteAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.model.HomeModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteFragment extends BaseFragment {

    RecyclerView mFavoriteItemLst;

    /**
     * Rows shown by the adapter, shared with it by reference; during a load-more it briefly holds
     * a null entry that stands for the loading row.
     */
    List<HomeModel> categoryModels = new ArrayList<>();

    FavoriteAdapter favoriteAdapter;

    /**
     * Created in onViewCreated and used to delay the removal of the load-more placeholder.
     */
    protected Handler listHandler;

    LinearLayout mPrgLout;

    TextView mFavLst;

    private RecyclerScrollListener scrollListener;

    /**
     * Offset of the next page in the include list; 0 is the first page, 5 the second, and so on,
     * and it is stepped back by 5 when a page fails.
     */
    int offset = 0;

    /**
     * Every request this fragment queues carries this tag.
     */
    public static final String REQUEST_TAG = "Recommended";

    /**
     * Reassigned from the shared request queue singleton before each request is added.
     */
    RequestQueue mQueue;

    /**
     * Index of the last row added: set to i on the first page and incremented before each
     * load-more item, so a new item's subrequests target the slot it is about to occupy (after a
     * first page of 5 it is 4, and the next item uses 5).
     */
    int positionQty = 0;

    /**
     * Comma separated id list used for load-more pages; set only when the first page is requested.
     */
    String categoryItem = "";

    /**
     * Comma separated id list sent to the detail screen, rebuilt when a post is unsaved.
     */
    String channelId;

    /**
     * One-based count of image replies received; when it equals the row count the whole list is
     * refreshed.
     */
    int countItem = 1;

    private GetViewCount getViewCount = new GetViewCount();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listHandler = new Handler();

        mPrgLout = view.findViewById(R.id.prgLout);

        ImageView mProgImgGif = view.findViewById(R.id.gifLoading);

        // Loads the raw loading animation into the progress image; requireNonNull throws if the
        // fragment is no longer attached to an activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(mProgImgGif);

        mFavLst = view.findViewById(R.id.favLst);

        mFavoriteItemLst = view.findViewById(R.id.favoriteItemLst);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mFavoriteItemLst.setLayoutManager(linearLayoutManager);
        // With no animator, the many notifyDataSetChanged calls made as async counts arrive redraw
        // rows without change animations.
        mFavoriteItemLst.setItemAnimator(null);
        favoriteAdapter = new FavoriteAdapter(getActivity(), categoryModels);
        mFavoriteItemLst.setAdapter(favoriteAdapter);

        // Toggles a row's saved state. isAlreadyAdded gives the stored id for this post or null:
        // null or a different id means it is saved now, and a matching id means it is removed from
        // storage and from the list.
        favoriteAdapter.setOnFavoriteLikeListener((position, v) -> {

            String isPresent = mFavouriteViewModel.isAlreadyAdded(categoryModels.get(position).getId());

            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(categoryModels.get(position).getId());

            if (isPresent != null) {
                if (!isPresent.equals(categoryModels.get(position).getId())) {
                    // Only this branch sets the like id on the stored entry; the null branch below
                    // inserts without it.
                    favouriteDao.setLikeId("1");
                    categoryModels.get(position).setIsLiked("1");

                    mFavouriteViewModel.insert(favouriteDao);
                    favoriteAdapter.notifyDataSetChanged();

                } else {
                    mFavouriteViewModel.delete(categoryModels.get(position).getId());
                    // The detail page's id list is built again from the favourites left, newest
                    // first as at load, so it no longer holds the un-saved post.
                    List<String> mRemaining = mFavouriteViewModel.getFavoriteList();
                    Collections.reverse(mRemaining);
                    channelId = TextUtils.join(",", mRemaining);

                    // Removing the row shifts later rows up, so positionQty is lowered by one to
                    // keep it at the last index.
                    categoryModels.remove(position);
                    positionQty--;
                    // Once the last saved row is gone, the list is replaced by the empty message.
                    if (categoryModels.size() <= 0) {
                        mFavLst.setVisibility(View.VISIBLE);
                        mPrgLout.setVisibility(View.GONE);
                        mFavoriteItemLst.setVisibility(View.GONE);
                    }
                    favoriteAdapter.notifyDataSetChanged();

                }
            } else {
                categoryModels.get(position).setIsLiked("1");

                mFavouriteViewModel.insert(favouriteDao);
                favoriteAdapter.notifyDataSetChanged();

            }
        });

        // Opens the detail screen for the tapped post together with the whole saved id list.
        favoriteAdapter.setOnFavoriteListener((position, v) -> {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("title", "Favourites");
            intent.putExtra("channelId", categoryModels.get(position).getId());
            intent.putExtra("newsid", channelId);
            // The detail time is the post date plus one second in ISO 8601, sent as the before
            // bound of the detail URL, so the post's own timestamp falls before that bound.
            intent.putExtra("detailDateTime", "https://www.sathiyam.tv/wp-json/wp/v2/posts?include=" + channelId + "&before=" + categoryModels.get(position).getDetailTime());
            startActivity(intent);
        });

        // Reactions need a logged-in user (non-empty email). An existing reaction is deleted on
        // the server and cleared locally at once, without waiting for the reply; otherwise the
        // reaction dialog opens.
        favoriteAdapter.setOnLikeListener((position, v) -> {
            try {
                if (!ConstantValues.userEmail.equals("")) {
                    if (categoryModels.get(position).getCommentId() != null) {
                        deleteComments(position, categoryModels.get(position).getCommentId());

                        categoryModels.get(position).setComment(null);
                        categoryModels.get(position).setCommentId(null);
                        favoriteAdapter.notifyDataSetChanged();
                    } else {
                        likeControlAlert(position);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

        // Shares the post's link as plain text through the system chooser.
        favoriteAdapter.setOnFavoriteShareListener((position, v) -> {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sathiyam TV");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, categoryModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(sharingIntent, "Share link via..."));

        });

        // Builds the id list for the first request; a null list leaves the layouts as inflated,
        // and an empty list shows the empty message.
        List<String> mFavoriteList = mFavouriteViewModel.getFavoriteList();
        StringBuilder sb = new StringBuilder();
        if (mFavoriteList != null) {
            if (mFavoriteList.size() > 0) {
                // Newest favourites first, joined as a comma separated id list
                Collections.reverse(mFavoriteList);
                for (int i = 0; i < mFavoriteList.size(); i++) {
                    sb.append(mFavoriteList.get(i));
                    sb.append(",");
                }
                // Drops the trailing comma: stored ids 3, 7, 9 become 9,7,3 after the reversal
                // above.
                sb.deleteCharAt(sb.length() - 1);

                channelId = String.valueOf(sb);

                getCategoryItemList(String.valueOf(sb));
            } else {
                mFavoriteItemLst.setVisibility(View.GONE);
                mPrgLout.setVisibility(View.GONE);
                mFavLst.setVisibility(View.VISIBLE);
            }
        }

        scrollListener = new RecyclerScrollListener(linearLayoutManager);
        mFavoriteItemLst.addOnScrollListener(scrollListener);
        // On each load-more signal a null placeholder row is added, removed 1.5 seconds later, and
        // then the next page is requested from the list's message queue.
        scrollListener.setOnLoadMoreListener(() -> {
            Runnable runnable = () -> {
                // Placeholder item shows the loading row until the next page is requested
                categoryModels.add(null);
                favoriteAdapter.notifyItemInserted(categoryModels.size() - 1);

                listHandler.postDelayed(() -> {

                    try {
                        categoryModels.remove(categoryModels.size() - 1);
                        // After removal the size equals the placeholder's former index, so that
                        // index is what gets reported as removed.
                        favoriteAdapter.notifyItemRemoved(categoryModels.size());

                        mFavoriteItemLst.post(() -> {
                            // Advances one page of five before the request is built, so the URL
                            // uses the new offset.
                            offset = offset + 5;
                            getLoadMoreLst();
                        });

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                }, 1500);
            };
            new Handler().post(runnable);
        });
    }

    /**
     * Requests the page at offset from the include list in categoryItem and appends its posts to
     * the existing rows. Each outcome (success, error, offline) calls setLoaded on the scroll
     * listener.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            // orderby=include asks the posts endpoint to keep the order of the include list, so
            // pages follow the saved order.
            String url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?include=" + categoryItem + "&per_page=5&orderby=include&offset=" + offset;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Raised before the row is built, so positionQty is the index this
                                // row will take when added at the end of the loop.
                                positionQty++;

                                HomeModel categoryModel1 = new HomeModel();

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.has("title")) {
                                    JSONObject object = jsonObject.getJSONObject("title");
                                    if (object.has("rendered")) {
                                        categoryModel1.setTitle(object.getString("rendered"));
                                    }
                                }

                                if (jsonObject.has("link")) {
                                    categoryModel1.setLinkURl(jsonObject.getString("link"));
                                }

                                if (jsonObject.has("id")) {
                                    categoryModel1.setId(jsonObject.getString("id"));
                                    // These three replies arrive later and write into the row at
                                    // positionQty, which by then holds this post.
                                    getViewsCnt(positionQty, jsonObject.getString("id"));
                                    getComments(positionQty, jsonObject.getString("id"));
                                    getCommentsCnt(positionQty, jsonObject.getString("id"));

                                    // isLiked is "1" only when storage returns this same id; null
                                    // or another id gives "0".
                                    String isPresent = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));

                                    if (isPresent != null) {
                                        if (isPresent.equals(jsonObject.getString("id"))) {
                                            categoryModel1.setIsLiked("1");
                                        } else {
                                            categoryModel1.setIsLiked("0");
                                        }
                                    } else {
                                        categoryModel1.setIsLiked("0");
                                    }
                                }

                                if (jsonObject.has("date")) {
                                    String dateStr = jsonObject.getString("date");
                                    // The post date is read as local time in this pattern; a parse
                                    // failure leaves date, time and detail time unset on the row.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date mDate = sdf.parse(dateStr);

                                        categoryModel1.setDate(mDate);

                                        Calendar mCalendar = Calendar.getInstance();
                                        mCalendar.setTime(mDate);

                                        // The one second added here becomes the before bound in
                                        // the detail URL built on row tap.
                                        mCalendar.add(Calendar.SECOND, 1);

                                        Date mDetailDate = mCalendar.getTime();

                                        categoryModel1.setTime(uploadTimeStatus(mDate.getTime()));
                                        categoryModel1.setDetailTime(util.getISO8601StringForDate(mDetailDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (jsonObject.has("format")) {
                                    categoryModel1.setFormatType(jsonObject.getString("format"));
                                }

                                if (jsonObject.has("featured_media")) {
                                    categoryModel1.setImageModel(jsonObject.getString("featured_media"));
                                    // The image URL is filled in later by the media reply at this
                                    // row's index.
                                    getImagePosition(jsonObject.getString("featured_media"), positionQty);
                                }

                                categoryModels.add(categoryModel1);

                            }

                            mFavoriteItemLst.setItemAnimator(null);
                            favoriteAdapter.notifyDataSetChanged();
                            // Marks the load as done only after a page has been parsed; a parse
                            // exception skips this call.
                            scrollListener.setLoaded();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });

            int socketTimeout = 120000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonArrayRequest.setRetryPolicy(policy);
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);

        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            // Offline, the offset is stepped back as on error so the same page is asked for next
            // time.
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Loads the first page of up to five saved posts, replacing any rows, and switches between the
     * list and the empty message depending on what came back. Offline it only shows a toast and
     * leaves the layouts as they are.
     */
    private void getCategoryItemList(String listItem) {
        if (ConnectionReceiver.isConnected()) {
            categoryItem = listItem;
            // A view made anew lists the favourites again from their first page.
            categoryModels.clear();
            offset = 0;
            // Restarts the image reply count so the refresh in getImagePosition lines up with the
            // new rows.
            countItem = 1;
            String url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?include=" + listItem + "&per_page=5&orderby=include&offset=0";
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));

                            for (int i = 0; i < jsonArray.length(); i++) {

                                HomeModel categoryModel1 = new HomeModel();

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.has("title")) {
                                    JSONObject object = jsonObject.getJSONObject("title");
                                    if (object.has("rendered")) {
                                        categoryModel1.setTitle(object.getString("rendered"));
                                    }
                                }

                                if (jsonObject.has("id")) {
                                    categoryModel1.setId(jsonObject.getString("id"));
                                    // Rows were cleared above, so loop index i is also the row's
                                    // index in categoryModels.
                                    getViewsCnt(i, jsonObject.getString("id"));
                                    getComments(i, jsonObject.getString("id"));
                                    getCommentsCnt(i, jsonObject.getString("id"));

                                    String isPresent = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));

                                    if (isPresent != null) {
                                        if (isPresent.equals(jsonObject.getString("id"))) {
                                            categoryModel1.setIsLiked("1");
                                        } else {
                                            categoryModel1.setIsLiked("0");
                                        }
                                    } else {
                                        categoryModel1.setIsLiked("0");
                                    }
                                }

                                if (jsonObject.has("link")) {
                                    categoryModel1.setLinkURl(jsonObject.getString("link"));
                                }

                                if (jsonObject.has("date")) {
                                    String dateStr = jsonObject.getString("date");
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date mDate = sdf.parse(dateStr);

                                        categoryModel1.setDate(mDate);

                                        Calendar mCalendar = Calendar.getInstance();
                                        mCalendar.setTime(mDate);

                                        mCalendar.add(Calendar.SECOND, 1);

                                        Date mDetailDate = mCalendar.getTime();

                                        categoryModel1.setTime(uploadTimeStatus(mDate.getTime()));
                                        categoryModel1.setDetailTime(util.getISO8601StringForDate(mDetailDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (jsonObject.has("format")) {
                                    categoryModel1.setFormatType(jsonObject.getString("format"));
                                }

                                if (jsonObject.has("featured_media")) {
                                    categoryModel1.setImageModel(jsonObject.getString("featured_media"));
                                    getImagePosition(jsonObject.getString("featured_media"), i);
                                }

                                // After the loop positionQty is the last index of the first page,
                                // e.g. 4 for five posts, which load-more then continues from.
                                positionQty = i;

                                categoryModels.add(categoryModel1);

                            }

                            // The adapter is not notified here; the refresh comes from the count
                            // and image replies started for each row.
                            if (categoryModels.size() > 0) {
                                mFavLst.setVisibility(View.GONE);
                                mPrgLout.setVisibility(View.GONE);
                                mFavoriteItemLst.setVisibility(View.VISIBLE);
                            } else {
                                // With an empty first page, the empty message replaces the
                                // loading layout.
                                mFavLst.setVisibility(View.VISIBLE);
                                mPrgLout.setVisibility(View.GONE);
                                mFavoriteItemLst.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // No page: the empty message, not the loading layout.
                mFavLst.setVisibility(View.VISIBLE);
                mPrgLout.setVisibility(View.GONE);
                mFavoriteItemLst.setVisibility(View.GONE);
            });

            // Socket timeout of 120 000 ms with the library's default retry count and backoff, as
            // used by every request here.
            int socketTimeout = 120000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonArrayRequest.setRetryPolicy(policy);
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);

        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a post time in epoch milliseconds into a relative label by checking units from
     * smallest to largest and returning the first whose next larger unit is still below one. E.g.
     * 90 minutes ago gives minutes 90, hours 1, days 0, so it returns "1" plus the hours-ago
     * string; 10 days ago gives weeks 1 and months 0, so "1" plus the weeks-ago string.
     */
    private String uploadTimeStatus(long createdTime) {
        try {
            long diff = System.currentTimeMillis() - createdTime;
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            long weeks = days / 7;
            // Months are the millisecond difference divided by this constant and truncated toward
            // zero.
            long months = (long) (diff / 2.6279999994240003E9);
            long years = days / 365;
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
            } else if (years < 1) {
                return months + " " + getString(R.string.months_ago);
            } else {
                return years + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            return getString(R.string.just_now);
        }
    }

    /**
     * Fetches a media item by id and stores its source URL on the row at pos. The adapter is
     * refreshed only when the running reply count equals the row count, e.g. the fifth reply on a
     * first page of five; earlier replies update rows without a redraw.
     */
    private void getImagePosition(String mediaId, int pos) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.sathiyam.tv/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));

                            if (jsonObject.has("source_url")) {
                                categoryModels.get(pos).setImageUrl(jsonObject.getString("source_url"));
                            }

                            if (categoryModels.size() == countItem) {
                                favoriteAdapter.notifyDataSetChanged();
                            }
                            // Incremented on every parsed reply, whether or not it held a source
                            // URL.
                            countItem++;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }, error -> {

            });

            int socketTimeout = 120000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);

        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a post's view count as plain text and stores it on the row at pos in prettyCount
     * form, or "0" for a null reply.
     */
    private void getViewsCnt(int pos, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                if (response != null) {
                                    String sep = "\"";
                                    // Strips one leading and one trailing double quote, then all
                                    // commas, so a reply of "1,234" in quotes parses as 1234; a
                                    // value that still fails to parse is caught and the row keeps
                                    // its old count.
                                    String str = response.replaceAll("^" + sep + "|" + sep + "$", "");
                                    String resStr = str.replaceAll(",", "");
                                    String views = getViewCount.prettyCount(Integer.parseInt(resStr));
                                    categoryModels.get(pos).setViewsCnt(views);
                                } else {
                                    categoryModels.get(pos).setViewsCnt("0");
                                }
                                favoriteAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });

                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds and shows the six-button reaction dialog for the row at position. Buttons are looked
     * up and bound before the dialog is created, because their listeners dismiss the dialog stored
     * in mReactAlertDialog.
     */
    private void likeControlAlert(int position) {

        AlertDialog.Builder mAlertBuilder;
        View reactView;
        mAlertBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        reactView = inflater.inflate(R.layout.react_dialog_layout, null);

        initializingReactImages(reactView);

        onClickImageButtons(position);

        mAlertBuilder.setView(reactView);
        mReactAlertDialog = mAlertBuilder.create();
        // Throws if the dialog has no window; otherwise gives it the rounded background and full
        // screen width.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();

    }

    /**
     * Replaced each time the dialog is built; button listeners dismiss whichever dialog is stored
     * here when they fire.
     */
    private AlertDialog mReactAlertDialog;

    private ImageButton

            mImgButtonOne,

            mImgButtonTwo,

            mImgButtonThree,

            mImgButtonFour,

            mImgButtonFive,

            mImgButtonSix;


    /**
     * Looks the six buttons up in the freshly inflated dialog view and stores them in the fields
     * that onClickImageButtons binds.
     */
    private void initializingReactImages(View view) {
        mImgButtonOne = view.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = view.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = view.findViewById(R.id.imgButtonThree);
        mImgButtonFour = view.findViewById(R.id.imgButtonFour);
        mImgButtonFive = view.findViewById(R.id.imgButtonFive);
        mImgButtonSix = view.findViewById(R.id.imgButtonSix);

    }

    /**
     * Binds the six buttons in order to reaction indexes 0 to 5, all for the same row.
     */
    private void onClickImageButtons(int position) {

        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);

    }

    /**
     * Six code points indexed by reaction, the same index sent to the server as the comment value.
     */
    private int[] emojis = {

            0x1F44D,  // 'ThumbsUp',
            0x2764,   // 'RedHeart',
            0x1F606,  // 'LaughingFace',
            0x1F62E,  // 'OpenMouthFace',
            0x1F622,  // 'CryingFace',
            0x1F620,  // 'AngryFace',
    };


    /**
     * Binds one reaction button. emojiPos is the index into emojis, 0 to 5, and position is the row
     * position.
     */
    private void imgButtonSetListener(ImageButton button, int emojiPos, int position) {
        button.setOnClickListener(view -> {

            getEmojiByUnicode(emojis[emojiPos]);

            // The server is sent the reaction index, and the row is updated locally right away
            // without waiting for the reply.
            writeComments(position, emojiPos);

            categoryModels.get(position).setComment(String.valueOf(emojiPos));

            favoriteAdapter.notifyDataSetChanged();

            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Character.toChars turns a code point above the basic plane, such as the first entry of
     * emojis, into a two-char surrogate pair.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Creates or updates the user's reaction on the post at row position. likeType is the reaction
     * index that is sent as the comment.
     */
    private void writeComments(int position, int likeType) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jObj = new JSONObject();

                jObj.put("email", ConstantValues.userEmail);
                jObj.put("name", ConstantValues.userName);
                jObj.put("comment", likeType);
                // post_id is left out of the body when the row has no id.
                if (categoryModels.get(position).getId() != null)
                    jObj.put("post_id", categoryModels.get(position).getId());

                String commentURL;
                int method;

                // An existing reaction is updated, otherwise a new one is created
                if (categoryModels.get(position).getCommentId() != null) {
                    commentURL = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + categoryModels.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    commentURL = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments";
                    method = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, commentURL, jObj,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    boolean status = response.getBoolean("success");
                                    if (status) {
                                        // Storing the returned comment id lets the next reaction
                                        // tap delete this reaction instead of opening the dialog.
                                        if (response.has("comment_id")) {
                                            categoryModels.get(position).setCommentId(response.getString("comment_id"));
                                        }

                                        favoriteAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }, error -> {

                }
                );

                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the logged-in user's comments on a post and stores id and text on the row at pos. If
     * several come back, the last entry's values are the ones kept; an empty reply changes nothing
     * and skips the refresh.
     */
    private void getComments(int pos, String postId) {

        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response.length() > 0) {

                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);

                                        if (jsonObject.has("id")) {
                                            categoryModels.get(pos).setCommentId(jsonObject.getString("id"));
                                        }

                                        if (jsonObject.has("comment")) {
                                            categoryModels.get(pos).setComment(jsonObject.getString("comment"));
                                        }
                                    }
                                    favoriteAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }, error -> {
                });

                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonArrayRequest.setRetryPolicy(policy);
                jsonArrayRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonArrayRequest);

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Sends a DELETE for one comment id; the row is cleared by the caller before this reply
     * arrives, and errors are not reported.
     */
    private void deleteComments(int position, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String commentURL = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, commentURL, null,
                        response -> {

                            try {

                                if (response.has("success")) {
                                    response.getBoolean("success");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });

                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the total comment count for a post and stores it in prettyCount form on the row at
     * pos; the adapter is refreshed even when the reply has no count field.
     */
    private void getCommentsCnt(int pos, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response != null) {
                                    if (response.has("count")) {
                                        String commentsCnt = getViewCount.prettyCount(response.getInt("count"));
                                        categoryModels.get(pos).setCommentsCnt(commentsCnt);
                                    }
                                }
                                favoriteAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });

                int socketTimeout = 120000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjectRequest.setRetryPolicy(policy);
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


}
