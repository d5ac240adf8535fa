/*
 * Shows a paged feed of posts from a remote JSON posts API, limited to two fixed categories, with
 * a date filter, pull-to-refresh, infinite scroll, local favourites, sharing and a per-post
 * reaction stored as a comment. getCategoryItemList loads a first page into categoryModels, the
 * list the CinemaAdapter renders. For each post it starts follow-up requests (comment count, view
 * count, featured image) that write into that list by row index when they return. getLoadMoreLst
 * appends later pages using offset and positionQty, and keeps the same date bound through
 * selectedDateTime and dateChangedTxt. Every request goes through the shared Volley queue with one
 * tag, and each response changes categoryModels and then notifies the adapter.
 */
package com.dratavel.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.CinemaAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.ICinemaListener;
import com.dratavel.model.HomeModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;
import com.dratavel.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives row clicks from the adapter through onCinemaClick and scroll-to-top requests through
 * onCinemaTop, and keeps all list, paging, filter and reaction-dialog state in instance fields.
 */
public class CinemaFragment extends BaseFragment implements CinemaAdapter.ICinemaListener, ICinemaListener {

    /**
     * Backs the adapter directly and is shared by every response handler, which address rows by
     * index. The list must therefore keep its order while those responses are pending. A null
     * entry is added briefly as the load-more placeholder row.
     */
    ArrayList<HomeModel> categoryModels = new ArrayList<>();
    /**
     * Reassigned to the singleton queue before each request is added.
     */
    RequestQueue mQueue;
    /**
     * Set on every request this fragment sends, so all of them carry this one tag.
     */
    public static final String REQUEST_TAG = "Recommended8";
    // Load More List
    protected Handler listHandler;
    private RecyclerScrollListener scrollListener;
    /**
     * Reset to 0 by a new first-page load or a date pick, and raised by 5 just before each
     * load-more request. The first load-more therefore asks for offset=5, the next for offset=10.
     */
    int offset = 0; // page_offset will be used as offset param en LoadMore function
    CinemaAdapter newsAdapter;
    // Recycler View with Loading View
    RecyclerView mRecyclerList;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout mPrgLout, mHomeLout;
    // Calendar Filter
    TextView mCalendarTxt;
    /**
     * Captured once in onViewCreated; the date picker compares the picked day against this moment
     * rather than against the time of the pick.
     */
    Date currentDate;
    /**
     * selectedDateTime keeps the picked date as an ISO-8601 string for load-more requests.
     * dateChangedTxt is "date" while the date filter is active and empty otherwise, and only
     * getCategoryItemList sets it.
     */
    String formattedDate, selectedDateTime = "", dateChangedTxt = "";
    TextView mNoResultFound;
    // Like Control Alert
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * Holds the index of the last row, so load-more follow-up requests target the row about to be
     * appended. A first page of 5 posts leaves it at 4; the first load-more item raises it to 5,
     * which is exactly the index that item gets when added.
     */
    int positionQty = 0;
    /**
     * Counts image responses and is reset to 1 on each first-page load. When it equals the list
     * size, the image response refreshes the adapter. With 5 rows, the fifth response sees 5 == 5
     * and notifies.
     */
    int countItem = 1;
    /*Get ViewCount*/
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * Code points indexed by reaction button id 0 to 5; the same id is sent as the comment value.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};
    /*Calendar*/
    private int mYear, mMonth, mDay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the unfiltered first-page load before the view exists. The response handler uses
        // mPrgLout, mHomeLout, mNoResultFound and swipeRefreshLayout, so it depends on the view
        // having been built by the time the response is delivered.
        getCategoryItemList("default","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        mNoResultFound = view.findViewById(R.id.noResultFound);

        // A pull waits two seconds through loadMultiData and clear, then stops the spinner and
        // reloads the first page.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerList = view.findViewById(R.id.dailyNewsLst);

        ImageView mGifImageView = view.findViewById(R.id.gifLoading);
        // Plays the loading animation into the view with Glide, using the hosting activity as the
        // load's context.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(mGifImageView);

        listHandler = new Handler();
        final WrapContentLinearLayoutManager mMovieLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(mMovieLayoutManager);
        // With no item animator, the many full refreshes triggered by count, view and image
        // responses redraw rows without item animations.
        mRecyclerList.setItemAnimator(null);
        // The adapter gets the same list instance, so every change to categoryModels must be
        // followed by a notify call to appear on screen.
        newsAdapter = new CinemaAdapter(getActivity(), categoryModels);
        mRecyclerList.setAdapter(newsAdapter);

        // Toggles the local favourite for a row. isAlreadyAdded gives the stored id or null. When
        // the stored id equals the row id, the favourite is deleted and isLiked becomes "0".
        // Otherwise the row is stored and marked "1".
        newsAdapter.setOnCinemaLikeListener((position, v) -> {
            String postId = mFavouriteViewModel.isAlreadyAdded(categoryModels.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(categoryModels.get(position).getId());

            if (postId != null) {
                if (!postId.equals(categoryModels.get(position).getId())) {
                    favouriteDao.setLikeId("1");
                    categoryModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);

                    newsAdapter.notifyDataSetChanged();
                } else {
                    categoryModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(categoryModels.get(position).getId());

                    newsAdapter.notifyDataSetChanged();
                }
            } else {
                categoryModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);

                newsAdapter.notifyDataSetChanged();
            }
        });

        /*Calendar Filter*/
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        currentDate = Calendar.getInstance().getTime();
        // A formatted string of today's date; loadData shows it on the label after a
        // pull-to-refresh, while the label starts as "Today".
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        mCalendarTxt.setText("Today");
        // Each tap opens a date picker preset to today; choosing a date shows the progress layout
        // and reloads the first page with a before bound.
        mCalendarTxt.setOnClickListener(v -> {
            final Calendar mCalendar = Calendar.getInstance();
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        // set() changes only the date fields, so the picked date keeps the current
                        // time of day. A past day is therefore earlier than currentDate, while
                        // today is normally later than it.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date date = calendar.getTime();
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);

                        if (date.before(currentDate)) {
                            // monthOfYear is zero-based, so picking day 5 with monthOfYear 2 shows
                            // "5-3-" followed by the year.
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            String dateTime = util.getISO8601StringForDate(date);
                            // Paging is reset so that later load-more requests start again from
                            // the filtered first page.
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = dateTime;
                            getCategoryItemList("date", dateTime);
                        } else {
                            // Only today's date is accepted when the picked date is not before now
                            final Calendar dayCalendar = Calendar.getInstance();
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date todayDate = dayCalendar.getTime();
                            dayCalendar.set(Calendar.YEAR, year);
                            dayCalendar.set(Calendar.MONTH, monthOfYear);
                            dayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date pickedDay = dayCalendar.getTime();
                            if (pickedDay.equals(todayDate)) {
                                mCalendarTxt.setText("Today");
                                String dateTime = util.getISO8601StringForDate(date);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = dateTime;
                                getCategoryItemList("date", dateTime);
                            } else {
                                // Reached for days after today; the max date set below also stops
                                // them from being chosen in the picker.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Limits the picker to dates up to now; it is applied right after show().
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        // Share
        newsAdapter.setOnShareCinemaListener((position, v) -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Newsroom Channel");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, categoryModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(sharingIntent, "Share link via..."));
        });

        //On Like Item Click
        newsAdapter.setOnLikeListener((position, v) -> {
            try {
                if (!ConstantValues.userEmail.equals("")) {
                    if (categoryModels.get(position).getCommentId() != null) {
                        deleteComments(position, categoryModels.get(position).getCommentId());
                        categoryModels.get(position).setComment(null);
                        categoryModels.get(position).setCommentId(null);
                        newsAdapter.notifyDataSetChanged();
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

        // Load more List
        scrollListener = new RecyclerScrollListener(mMovieLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // Adds a null row as the loading placeholder. After 1500 ms it removes that row, then on
        // the RecyclerView's next post raises offset by 5 and fetches the next page.
        // getLoadMoreLst calls setLoaded when that page arrives.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            // Add a Loading View
            categoryModels.add(null);
            newsAdapter.notifyItemInserted(categoryModels.size() - 1);

            listHandler.postDelayed(() -> {
                try {
                    // Remove the Loading View
                    categoryModels.remove(categoryModels.size() - 1);
                    // After the removal, size() equals the removed row's index: with 10 rows plus
                    // the placeholder (11), index 10 is removed and 10 is notified.
                    newsAdapter.notifyItemRemoved(categoryModels.size());
                    // Load data
                    mRecyclerList.post(() -> {
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));

        // Row taps reach onCinemaClick.
        newsAdapter.setOnCinemaClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment cinemaListener  = new MainActivityFragment();
        cinemaListener.setOnCinemaListener(this);
    }

    /**
     * Refreshes the adapter right away, then after two seconds stops the refresh spinner and
     * reloads through clear.
     */
    private void loadMultiData() {
        newsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Always reloads without a date bound, even if a date was picked, and shows today's date on
     * the label.
     */
    private void loadData() {
        getCategoryItemList("default","");
        mCalendarTxt.setText(formattedDate);
    }

    /**
     * Turns an epoch-millisecond time into a relative label such as "3 hours ago". It uses the
     * first unit whose next larger unit counts below 1. For 3 h 20 min elapsed, hours = 3 and days
     * = 0, so it returns 3 followed by the hours_ago string. A time in the future gives a negative
     * difference, seconds < 1, and the just_now string.
     */
    private String uploadTimeStatus(long time) {
        try {
            long timeAgo = System.currentTimeMillis() - time;
            long seconds = timeAgo / 1000;
            long minutes = timeAgo / (60 * 1000);
            long hours = timeAgo / (60 * 60 * 1000);
            long days = timeAgo / (24 * 60 * 60 * 1000);
            long weeks = timeAgo / (24 * 60 * 60 * 1000 * 7);
            // Months and years use fixed-length divisors, so these counts do not follow calendar
            // month or year boundaries.
            long months = (long) (timeAgo / 2.6279999994240003E09);
            long years = timeAgo / 31536000000L;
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
        }

        return getString(R.string.just_now);
    }

    /**
     * Loads the first page of 5 posts, without a bound or with before=dateTime, and records the
     * mode in dateChangedTxt for load-more. Existing rows and offset are cleared before the
     * request, so the response's item i always lands at row i.
     */
    private void getCategoryItemList(String type, String dateTime) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            countItem = 1;
            String REQUEST_URL;
            if (type.equals("date")) {
                REQUEST_URL = "https://www.newsroom.example/wp-json/wp/v2/posts?categories=39,67&page=1&per_page=5&orderby=date&offset=0&before=" + dateTime;
                dateChangedTxt = "date";
            } else {
                REQUEST_URL = "https://www.newsroom.example/wp-json/wp/v2/posts?categories=39,67&page=1&per_page=5&orderby=date&offset=0";
                dateChangedTxt = "";
            }

            if (categoryModels.size() > 0) {
                offset = 0;
                categoryModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                newsAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, REQUEST_URL, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    // Each post's follow-up requests are sent before its row is added. Volley
                    // delivers responses on the main thread after this loop ends, so the row
                    // exists by the time they arrive.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject titleObj = jsonObject.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                homeModel.setTitle(titleObj.getString("rendered"));
                            }
                        }
                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl(jsonObject.getString("link"));
                        }
                        if (jsonObject.has("id")) {
                            homeModel.setId(jsonObject.getString("id"));
                            getComments(i, jsonObject.getString("id"));
                            getCommentsCnt(i, jsonObject.getString("id"));
                            getViewsCnt(i, jsonObject.getString("id"));

                            // After liked some news if it getting load
                            String postId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if (postId != null) {
                                if (postId.equals(jsonObject.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }
                        if (jsonObject.has("date")) {
                            // The post time is parsed in the device's default time zone.
                            // detailTime is set one second later and is what onCinemaClick passes
                            // as the detail page's before bound.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = simpleDateFormat.parse(jsonObject.getString("date"));
                                final Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.add(Calendar.SECOND, 1);
                                Date dateTimeObj = calendar.getTime();
                                long time = date.getTime();
                                homeModel.setTime(uploadTimeStatus(time));
                                homeModel.setDetailTime(util.getISO8601StringForDate(dateTimeObj));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("format")) {
                            homeModel.setFormatType(jsonObject.getString("format"));
                        }
                        if (jsonObject.has("featured_media")) {
                            homeModel.setImageModel(jsonObject.getString("featured_media"));
                            // The featured_media value is passed with the row index, so the image
                            // URL is filled in later by getImagePosition.
                            getImagePosition(jsonObject.getString("featured_media"), i);
                        }
                        positionQty = i;
                        categoryModels.add(homeModel);
                    }
                    // The adapter is not notified here; the count, view and image responses that
                    // follow call notifyDataSetChanged. An empty page shows the no-result message
                    // and hides the list.
                    if (categoryModels.size() > 0) {
                        mPrgLout.setVisibility(View.GONE);
                        mHomeLout.setVisibility(View.VISIBLE);
                        mNoResultFound.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPrgLout.setVisibility(View.GONE);
                        mNoResultFound.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // No page: the empty list's no-result text, not the spinner.
                mPrgLout.setVisibility(View.GONE);
                mNoResultFound.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            });
            // Each request waits up to two minutes and is retried once, with a backoff multiplier
            // of 1.0.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the next page (5 per page, newest first) at the current offset, adding the same
     * before bound while the date filter is active. It appends rows after the existing ones and
     * indexes follow-up requests with positionQty.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String REQUEST_URL;
            if (dateChangedTxt.equals("date")) {
                REQUEST_URL = "https://www.newsroom.example/wp-json/wp/v2/posts?categories=39,67&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                REQUEST_URL = "https://www.newsroom.example/wp-json/wp/v2/posts?categories=39,67&order=desc&page=1&per_page=5&offset=" + offset;
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, REQUEST_URL, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The increment comes before the follow-up requests, so they use the index
                        // this item will have once it is added below.
                        positionQty++;
                        HomeModel homeModel = new HomeModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject titleObj = jsonObject.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                homeModel.setTitle(titleObj.getString("rendered"));
                            }
                        }
                        if (jsonObject.has("id")) {
                            homeModel.setId(jsonObject.getString("id"));
                            getViewsCnt(positionQty, jsonObject.getString("id"));
                            getComments(positionQty, jsonObject.getString("id"));
                            getCommentsCnt(positionQty, jsonObject.getString("id"));
                            homeModel.setIsLiked(jsonObject.getString("id").equals(mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"))) ? "1" : "0");
                        }
                        if (jsonObject.has("date")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = simpleDateFormat.parse(jsonObject.getString("date"));
                                final Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.add(Calendar.SECOND, 1);
                                Date dateTimeObj = calendar.getTime();
                                long time = date.getTime();
                                homeModel.setTime(uploadTimeStatus(time));
                                homeModel.setDetailTime(util.getISO8601StringForDate(dateTimeObj));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl(jsonObject.getString("link"));
                        }
                        if (jsonObject.has("format")) {
                            homeModel.setFormatType(jsonObject.getString("format"));
                        }
                        if (jsonObject.has("featured_media")) {
                            homeModel.setImageModel(jsonObject.getString("featured_media"));
                            getImagePosition(jsonObject.getString("featured_media"), positionQty);
                        }

                        categoryModels.add(homeModel);
                    }

                    mRecyclerList.setItemAnimator(null);
                    newsAdapter.notifyDataSetChanged();
                    // Tells the scroll listener the page has arrived, so scrolling can trigger the
                    // next load.
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * The first parameter holds the post's featured_media id and is used to fetch the media
     * record, whose source_url becomes the row's image. The adapter is refreshed only when
     * countItem equals the list size. After a 5-row first page and a 5-row append, the tenth
     * image response overall is the one that notifies.
     */
    private void getImagePosition(String mediaId, int imagePosition) {
        if (ConnectionReceiver.isConnected()) {
            String REQUEST_URL = "https://www.newsroom.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, REQUEST_URL, null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.has("source_url")) {
                        categoryModels.get(imagePosition).setImageUrl(jsonObject.getString("source_url"));
                    }

                    if (categoryModels.size() == countItem) {
                        newsAdapter.notifyDataSetChanged();
                    }
                    countItem++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /*********************************************************************************************
     * -------------------------------- Custom Interface Util ---------------------------
     *********************************************************************************************/
    @Override
    public void onCinemaClick(int pos, View v) {
        // Opens the detail page with the post id, a fixed title, the shared category ids, and a
        // posts query bounded by the row's detailTime.
        Intent mIntent = new Intent(getActivity(), DetailPageActivity.class);
        mIntent.putExtra("title", "சினிமா");//Cinema
        mIntent.putExtra("newsid", categoryModels.get(pos).getId());
        mIntent.putExtra("detailDateTime", "https://www.newsroom.example/wp-json/wp/v2/posts?categories=39,67&before=" + categoryModels.get(pos).getDetailTime());
        mIntent.putExtra("channelId", "39,67");
        startActivity(mIntent);
    }

    @Override
    public void onCinemaTop() {
        // Jumps straight to the first row; any failure here is swallowed.
        try {
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /*********************************************************************************************
     * -------------------------------- Views Cnt ---------------------------
     *********************************************************************************************/
    private void getViewsCnt(int index, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String QUERY_URL = "https://www.newsroom.example/wp-json/newsroom/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, QUERY_URL, response -> {
                    try {
                        if (response != null) {
                            String result = response.replaceAll("^\"|\"$", "");
                            String cnt = getViewCount.prettyCount(Integer.parseInt(result.replaceAll(",", "")));
                            categoryModels.get(index).setViewsCnt(cnt);
                        } else {
                            categoryModels.get(index).setViewsCnt("0");
                        }
                        newsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /*********************************************************************************************
     * -------------------------------- Custom Like Button Control ---------------------------
     *********************************************************************************************/
    private void likeControlAlert(int position) {
        // Builds a new dialog on each call. The six button fields are rebound to this dialog's
        // buttons and their listeners capture the row position, so only the latest dialog's
        // buttons are held by the fields.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = ((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.react_dialog_layout, null);
        // Must run before onClickImageButtons, which reads the button fields it assigns.
        initializingReactImages(mView);
        onClickImageButtons(position);
        mBuilder.setView(mView);
        mReactAlertDialog = mBuilder.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow())
                .setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    private void initializingReactImages(View mView) {
        mImgButtonOne = mView.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = mView.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = mView.findViewById(R.id.imgButtonThree);
        mImgButtonFour = mView.findViewById(R.id.imgButtonFour);
        mImgButtonFive = mView.findViewById(R.id.imgButtonFive);
        mImgButtonSix = mView.findViewById(R.id.imgButtonSix);
    }

    private void onClickImageButtons(int position) {
        // Button k gets reaction id k, which is also the index into emojis and the value sent to
        // the server.
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    /**
     * A click sends the reaction, sets the row's comment to the index at once without waiting for the
     * server, refreshes the list and closes the dialog held in mReactAlertDialog.
     */
    private void imgButtonSetListener(ImageButton mImageButton, int emojiIndex, int position) {
        mImageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            categoryModels.get(position).setComment(String.valueOf(emojiIndex));
            newsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Character.toChars returns one char for code points up to 0xFFFF and a surrogate pair
        // above that.
        return new String(Character.toChars(unicode));
    }


    /**
     * Sends the user's email, name, reaction index and the post id when present. The request is a PUT
     * to the existing comment when the row has a commentId and a POST otherwise. On a reply with
     * success true, the returned comment_id is stored on the row, which lets a later reaction tap
     * delete it.
     */
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", emojiIndex);
                if (categoryModels.get(position).getId() != null) {
                    jsonObject.put("post_id", categoryModels.get(position).getId());
                }
                String urlApi;
                int method;
                // An existing reaction is updated, a new one is created
                if (categoryModels.get(position).getCommentId() != null) {
                    urlApi = "https://www.newsroom.example/wp-json/newsroom/v1/mobile_comments/" + categoryModels.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    urlApi = "https://www.newsroom.example/wp-json/newsroom/v1/mobile_comments";
                    method = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method,
                        urlApi, jsonObject, response -> {
                    try {
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                if (response.has("comment_id")) {
                                    categoryModels.get(position).setCommentId(response.getString("comment_id"));
                                }
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getComments(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String urlApi = "https://www.newsroom.example/wp-json/newsroom/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET,
                        urlApi, null, response -> {
                    try {
                        if(response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                if (jsonObject.has("id")) {
                                    categoryModels.get(position).setCommentId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("comment")) {
                                    categoryModels.get(position).setComment(jsonObject.getString("comment"));
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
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
     * Sends a DELETE for the given comment id. The caller has already cleared the row's comment
     * fields, so the row does not depend on this reply.
     */
    private void deleteComments(int position, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String urlApi = "https://www.newsroom.example/wp-json/newsroom/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE,
                        urlApi, null, response -> {
                    try {
                        if (response.has("success")) {
                            response.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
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
     * Reads an integer "count" from the reply and stores it on the row through prettyCount. The
     * adapter is refreshed even when the count is missing.
     */
    private void getCommentsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String QUERY_URL = "https://www.newsroom.example/wp-json/newsroom/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET,
                        QUERY_URL, null, response -> {
                    try {
                        if (response != null) {
                            if (response.has("count")) {
                                int count = response.getInt("count");
                                categoryModels.get(position).setCommentsCnt(getViewCount.prettyCount(count));
                            }
                        }
                        newsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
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
