/*
 * Shows a paged list of posts from one category of a remote JSON API, with a date filter,
 * favourites, sharing and emoji reactions. A first page of five comes from getCategoryItemList,
 * and each scroll to the end adds five more through getLoadMoreLst. For every post, separate
 * requests fetch its image, view count, comment count and the user's own reaction, and each reply
 * writes into healthModels at the index it was given. healthModels is the one list the adapter
 * draws, so each change is followed by a notify call. Every request carries REQUEST_TAG, which
 * lets a new first page cancel replies still due for the old list.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.HealthAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.ITabIndiaInterFace;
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
 * Acts as the adapter's item-click listener and as the tab callback that scrolls the list back to
 * the top.
 */
public class HealthFragment extends BaseFragment implements HealthAdapter.IIndiaListener, ITabIndiaInterFace {

    HealthAdapter healthAdapter;
    RequestQueue mQueue;
    protected Handler listHandler;
    RecyclerView mRecyclerList;
    private RecyclerScrollListener scrollListener;
    /**
     * Shared by every request this fragment sends, so cancelAll on this tag drops all replies
     * still pending at once.
     */
    public static final String REQUEST_TAG = "Recommended12";
    TextView mNoResultFound;
    /**
     * Today's date as dd-MMM-yyyy, captured when the view is built; loadData shows it on the
     * filter label after a pull to refresh.
     */
    String formattedDate;

    LinearLayout mPrgLout, mHomeLout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list object is handed to HealthAdapter, so adding, removing or editing entries here
     * changes what the adapter draws once it is notified. A null entry is the temporary loading
     * row shown during load more.
     */
    ArrayList<HomeModel> healthModels = new ArrayList<>();

    /**
     * Index of the first post of the next page, in steps of five: 0 for the first page, 5 for the
     * second, 10 for the third.
     */
    int offset = 0;

    TextView mCalendarTxt;
    /**
     * Set once in onViewCreated and used as the cut-off that separates a past day from today in
     * the date picker.
     */
    Date currentDate;
    private int mYear, mMonth, mDay;
    /**
     * The before= value of the current date filter, reused by getLoadMoreLst for every later page.
     */
    String selectedDateTime = "";
    /**
     * "date" while a date filter is active, otherwise empty; getLoadMoreLst reads it to choose the
     * URL.
     */
    String dateChangedTxt = "";
    /**
     * Index in healthModels of the last post added so far. With a first page of five it ends at 4,
     * so the next page's first post gets 5.
     */
    int positionQty = 0;
    /**
     * Running count of image replies; getImagePosition refreshes the whole list only on the reply
     * where this count equals the list size.
     */
    int countItem = 1;

    /**
     * The reaction dialog now open, kept so that a button click can dismiss it.
     */
    private AlertDialog mReactAlertDialog;

    private GetViewCount getViewCount = new GetViewCount();

    /**
     * Six code points, one per reaction button, indexed 0 to 5 by emojiIndex.
     */
    private int[] emojis = new int[]{128077, 10084, 128518, 128558, 128546, 128544};
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unfiltered first page is requested as soon as the fragment is created, before its
        // view exists.
        getCategoryItemList("default", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // A pull to refresh goes loadMultiData, then clear after two seconds, then loadData, which
        // reloads the unfiltered first page.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifView = view.findViewById(R.id.gifLoading);
        // Plays the loading animation in the progress layout that stays visible until the first
        // page arrives.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifView);
        listHandler = new Handler();
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(wrapContentLinearLayoutManager);
        healthAdapter = new HealthAdapter(getActivity(), healthModels);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(healthAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);

        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        formattedDate = dateFormat.format(currentDate);
        mCalendarTxt.setText("Today");
        // Tapping the label opens a date picker. A past day filters the list to posts before that
        // moment. Today restores the unfiltered timeline bound to the current time, and a later
        // day is refused.
        mCalendarTxt.setOnClickListener(v -> {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (picker, year, month, dayOfMonth) -> {
                // Offline, the list and its paging stay as they are.
                if (!ConnectionReceiver.isConnected()) {
                    Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                // set keeps the current time of day, so pickedDate is the chosen day at this
                // moment. If the view was built at 09:00 and today is picked at 10:00, pickedDate
                // is not before currentDate and the else branch runs. If yesterday is picked, the
                // first branch runs.
                calendar.set(year, month, dayOfMonth);
                Date pickedDate = calendar.getTime();
                // The list is hidden behind the progress layout until the filtered page replies.
                mPrgLout.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.GONE);
                if (pickedDate.before(currentDate)) {
                    mCalendarTxt.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                    String date = util.getISO8601StringForDate(calendar.getTime());
                    // Paging restarts from the top of the filtered list.
                    positionQty = 0;
                    offset = 0;
                    selectedDateTime = date;
                    getCategoryItemList("date", selectedDateTime);
                } else {
                    // Both sides are truncated to midnight so that the comparison below checks
                    // only the day, not the time.
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
                    todayCalendar.set(Calendar.MINUTE, 0);
                    todayCalendar.set(Calendar.SECOND, 0);
                    todayCalendar.set(Calendar.MILLISECOND, 0);
                    Date today = todayCalendar.getTime();

                    calendar.set(Calendar.YEAR, year); //your year
                    calendar.set(Calendar.MONTH, month); //your month
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth); //your day

                    calendar.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    Date date = calendar.getTime();

                    if (date.equals(today)) {
                        mCalendarTxt.setText("Today");
                        // pickedDate still carries the current time of day, so today's request includes
                        // everything posted up to now.
                        String dateTime = util.getISO8601StringForDate(pickedDate);
                        positionQty = 0;
                        offset = 0;
                        selectedDateTime = dateTime;
                        getCategoryItemList("date", selectedDateTime);
                    } else {
                        Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                    }
                }

            }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Future days are greyed out in the picker. The toast in the else branch covers any
            // later day that still comes through.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        // Toggles the post as a favourite. isAlreadyAdded returns a stored id or null. The post is
        // removed only when the returned id equals this post's id; a null or different id inserts
        // it. The flag on the model is set to match, so the adapter redraws the heart straight
        // away.
        healthAdapter.setOnIndiaLikeListener((position, v) -> {
            String commentListLikeId = mFavouriteViewModel.isAlreadyAdded(healthModels.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(healthModels.get(position).getId());
            if (commentListLikeId != null) {
                if (!commentListLikeId.equals(healthModels.get(position).getId())) {
                    favouriteDao.setLikeId("1");
                    healthModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    healthAdapter.notifyDataSetChanged();
                } else {
                    healthModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(healthModels.get(position).getId());
                    healthAdapter.notifyDataSetChanged();
                }
            } else {
                healthModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                healthAdapter.notifyDataSetChanged();
            }
        });
        // Shares only the post's link as plain text through the system chooser.
        healthAdapter.setOnShareIndiaListener((position, v) -> {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Daily News Channel");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, healthModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(shareIntent, "Share link via..."));
        });

        // Reactions need a logged-in user, meaning a non-empty email. If the post already has a
        // comment id, the tap deletes that reaction; otherwise the reaction dialog opens.
        healthAdapter.setOnLikeListener((position, v) -> {
            try {
                if (!ConstantValues.userEmail.equals("")) {
                    if (healthModels.get(position).getCommentId() != null) {
                        deleteComments(position, healthModels.get(position).getCommentId());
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

        scrollListener = new RecyclerScrollListener(wrapContentLinearLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // At the end of the list, a null loading row is appended first. After 1.5 s it is removed,
        // offset grows by five and the next page is requested. The delay runs on listHandler so
        // that getCategoryItemList can drop it when the list is replaced.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            healthModels.add(null);
            healthAdapter.notifyItemInserted(healthModels.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    healthModels.remove(healthModels.size() - 1);
                    // After the remove, size() is the index the loading row had, which is why it
                    // is passed unchanged.
                    healthAdapter.notifyItemRemoved(healthModels.size());
                    mRecyclerList.post(() -> {
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));

        healthAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnTabIndiInterFaceListener(this);
    }

    /**
     * Redraws the current rows right away; the reload itself starts two seconds later in clear.
     */
    private void loadMultiData() {
        healthAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    /**
     * Stops the refresh spinner first, then reloads the first page.
     */
    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Drops any date filter: the "default" path clears dateChangedTxt, and the label shows today's
     * date.
     */
    private void loadData() {
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        healthAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a post time in epoch milliseconds into a relative label using the first unit that is
     * still below one. Example: three hours ago gives 10,800,000 ms, so second is 10800, minute is
     * 180, hour is 3 and day is 0, and the result is "3 " plus the hours-ago text. Ten days gives
     * day 10 and week 1 but month 0, so it reads as one week. A time in the future makes second
     * negative and returns the just-now text.
     */
    private String uploadTimeStatus(long timeStamp) {
        try {
            long currentStamp = System.currentTimeMillis() - timeStamp;
            final long SECOND_MILLIS = 1000;
            final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
            final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
            final long DAY_MILLIS = 24 * HOUR_MILLIS;
            final long WEEK_MILLIS = 7 * DAY_MILLIS;
            // average month length in milliseconds
            final double MONTH_MILLIS = 2.6279999994240003E09;
            final long YEAR_MILLIS = 365 * DAY_MILLIS;

            final long second = currentStamp / SECOND_MILLIS;
            final long minute = currentStamp / MINUTE_MILLIS;
            final long hour = currentStamp / HOUR_MILLIS;
            final long day = currentStamp / DAY_MILLIS;
            final long week = currentStamp / WEEK_MILLIS;
            // The division is done in double, then cut to whole months.
            final long month = (long) (currentStamp / MONTH_MILLIS);
            final long year = currentStamp / YEAR_MILLIS;

            if (second < 1) {
                return getString(R.string.just_now);
            } else if (minute < 1) {
                return second + " " + getString(R.string.seconds_ago);
            } else if (hour < 1) {
                return minute + " " + getString(R.string.minutes_ago);
            } else if (day < 1) {
                return hour + " " + getString(R.string.hours_ago);
            } else if (week < 1) {
                return day + " " + getString(R.string.days_ago);
            } else if (month < 1) {
                return week + " " + getString(R.string.weeks_ago);
            } else if (year < 1) {
                return month + " " + getString(R.string.months_ago);
            }
            return year + " " + getString(R.string.years_ago);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return getString(R.string.just_now);
    }

    /**
     * Loads the first page of five, either unfiltered or, with timeType "date", limited to posts
     * before dateChanged. Everything still pending is cancelled and the list is emptied before the
     * request goes out, so the reply fills healthModels from index 0. Offline, only a toast
     * appears and the current list stays.
     */
    private void getCategoryItemList(String timeType, String dateChanged) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Restarts the image-reply count for the new page.
            countItem = 1;
            String url;
            if (timeType.equals("date")) {
                // The "date" branch sets dateChangedTxt, which getLoadMoreLst reads to keep adding
                // the same before= filter to later pages; the default branch clears it.
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=20734&order=desc&page=1&per_page=5&offset=0&before=" + dateChanged;
                dateChangedTxt = "date";
            } else {
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=20734&order=desc&page=1&per_page=5&offset=0";
                dateChangedTxt = "";
            }

            // On the very first call, from onCreate, the list is still empty, so this block is
            // skipped before scrollListener and listHandler exist.
            if (healthModels.size() > 0) {
                healthModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                // Marks any load more as finished, so the scroll listener can trigger again on the
                // new list.
                scrollListener.setLoaded();
                offset = 0;
                healthAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            // The response is turned back into text and parsed again, giving a
                            // fresh JSONArray to walk.
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeModel itemModel = new HomeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("title")) {
                                    JSONObject titleObject = jsonObject.getJSONObject("title");
                                    if (titleObject.has("rendered")) {
                                        itemModel.setTitle(titleObject.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("link")) {
                                    itemModel.setLinkURl(jsonObject.getString("link"));
                                }

                                if (jsonObject.has("id")) {
                                    itemModel.setId(jsonObject.getString("id"));
                                    // Count, view and image lookups are keyed by i, the index
                                    // inside this response. That index only matches healthModels
                                    // because the list was cleared above and this page starts at
                                    // index 0.
                                    getComments(i, jsonObject.getString("id"));
                                    getCommentsCnt(i, jsonObject.getString("id"));
                                    getViewsCnt(i, jsonObject.getString("id"));

                                    // Sets the heart from the local favourites store: "1" only
                                    // when the stored id matches this post.
                                    String commentListLikeId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (commentListLikeId != null) {
                                        if (commentListLikeId.equals(jsonObject.getString("id"))) {
                                            itemModel.setIsLiked("1");
                                        } else {
                                            itemModel.setIsLiked("0");
                                        }
                                    } else {
                                        itemModel.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("date")) {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date reg_date = format.parse(jsonObject.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(reg_date);
                                        // The detail time is one second after the post's own date;
                                        // onIndiaClick uses it as a before= bound that lies past
                                        // this post.
                                        cal.add(Calendar.SECOND, 1);
                                        Date newDate = cal.getTime();
                                        // The label is computed once, at load time, and only
                                        // changes when the page is loaded again.
                                        itemModel.setTime(uploadTimeStatus(reg_date.getTime()));
                                        itemModel.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                                if (jsonObject.has("featured_media")) {
                                    itemModel.setImageModel(jsonObject.getString("featured_media"));
                                    // The image URL comes from a second request per item. Its
                                    // reply writes into healthModels at this index after the item
                                    // has been added below.
                                    getImagePosition(jsonObject.getString("featured_media"), i);
                                }
                                if (jsonObject.has("format")) {
                                    itemModel.setFormatType(jsonObject.getString("format"));
                                }
                                // After the loop this holds the index of the last post on the
                                // first page, which getLoadMoreLst counts on from.
                                positionQty = i;
                                healthModels.add(itemModel);
                            }
                            // An empty page shows the no-result text instead of the list, while
                            // still hiding the progress layout.
                            if (healthModels.size() > 0) {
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
                    },
                    error -> {
                        // No page: the empty list's no-result text, not the spinner.
                        mPrgLout.setVisibility(View.GONE);
                        mNoResultFound.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }) {
            };
            // Each request waits up to 120 s and is retried once. With a multiplier of 1.0, the
            // retry also gets 120 s.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads the next page of five at the current offset, keeping the date filter until a refresh
     * clears it.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String urlUpdate;
            if (dateChangedTxt.equals("date")) {
                // selectedDateTime, not a parameter, supplies the filter, so later pages keep the
                // date the user picked.
                urlUpdate = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=20734&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                urlUpdate = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=20734&order=desc&page=1&per_page=5&offset=" + offset;
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET, urlUpdate, null,
                    response -> {
                        try {
                            // Each post gets the same parsing as the first page, but its index
                            // comes from positionQty instead of i, because these posts go after
                            // the rows already in the list.
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Items are added at healthModels.size() onward, so positionQty
                                // must track that size minus one. A date change resets positionQty
                                // to 0, and getCategoryItemList then sets it to the last
                                // first-page index.
                                positionQty = positionQty + 1;
                                HomeModel itemModel = new HomeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("title")) {
                                    JSONObject titleObject = jsonObject.getJSONObject("title");
                                    if (titleObject.has("rendered")) {
                                        itemModel.setTitle(titleObject.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("id")) {
                                    itemModel.setId(jsonObject.getString("id"));
                                    // The index is passed now, but the count replies arrive later
                                    // and are written into healthModels at that index. A new first
                                    // page cancels those still due.
                                    getViewsCnt(positionQty, jsonObject.getString("id"));
                                    getComments(positionQty, jsonObject.getString("id"));
                                    getCommentsCnt(positionQty, jsonObject.getString("id"));

                                    String commentListLikeId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (commentListLikeId != null) {
                                        if (commentListLikeId.equals(jsonObject.getString("id"))) {
                                            itemModel.setIsLiked("1");
                                        } else {
                                            itemModel.setIsLiked("0");
                                        }
                                    } else {
                                        itemModel.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("date")) {
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date reg_date = format.parse(jsonObject.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(reg_date);
                                        cal.add(Calendar.SECOND, 1);
                                        Date newDate = cal.getTime();
                                        itemModel.setTime(uploadTimeStatus(reg_date.getTime()));
                                        itemModel.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (jsonObject.has("format")) {
                                    itemModel.setFormatType(jsonObject.getString("format"));
                                }
                                if (jsonObject.has("link")) {
                                    itemModel.setLinkURl(jsonObject.getString("link"));
                                }
                                if (jsonObject.has("featured_media")) {
                                    itemModel.setImageModel(jsonObject.getString("featured_media"));
                                    getImagePosition(jsonObject.getString("featured_media"), positionQty);
                                }
                                healthModels.add(itemModel);
                            }

                            // One whole-list refresh after the loop shows all new rows. setLoaded
                            // then allows the next scroll-triggered load.
                            mRecyclerList.setItemAnimator(null);
                            healthAdapter.notifyDataSetChanged();
                            scrollListener.setLoaded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // The page did not come: the next scroll asks for it again.
                        offset = offset - 5;
                        scrollListener.setLoaded();
                    }) {
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            // Offline, the step is also undone and the listener freed, since no page will arrive.
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Looks up a media item by id and stores its source_url as the image of the post at position.
     * Only success replies are acted on; a failed lookup leaves the post without an image URL.
     */
    private void getImagePosition(String mediaId, int position) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.news-portal.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            if (jsonObject.has("source_url")) {
                                healthModels.get(position).setImageUrl(jsonObject.getString("source_url"));
                            }
                            // Rather than redrawing on every image, the list is refreshed once, on
                            // the reply whose running count equals the list size. Example: with
                            // five posts, the fifth reply to arrive triggers it, and the count
                            // then moves on to 6.
                            if (healthModels.size() == countItem) {
                                healthAdapter.notifyDataSetChanged();
                            }
                            countItem = countItem + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {

                    }) {
            };
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the detail screen for the tapped post. It passes the post id, a fixed channel id and
     * title, and a category list URL bounded by the post's detail time, so the detail screen can
     * page from that post onward.
     */
    @Override
    public void onIndiaClick(int position, View view) {
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", healthModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "சுகாதாரம்");
            intent.putExtra("detailDateTime", "https://www.news-portal.example/wp-json/wp/v2/posts?categories=20734&before=" + healthModels.get(position).getDetailTime());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTabIndiaInterFace() {
        // Called from the tab: jumps to the first row without animation.
        try {
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the view count as plain text and stores it in a short display form. Example: a reply
     * of "1,234" with its quotes loses the quotes and the comma and parses to 1234, which
     * prettyCount formats. A null reply stores "0", and a reply that is not a number throws and
     * leaves the count unchanged.
     */
    private void getViewsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                if (response != null) {
                                    // The anchored pattern strips only one quote at the very start
                                    // and one at the very end, leaving inner characters alone.
                                    String resString = response.replaceAll("^\"|\"$", "");
                                    int viewCntUpdate = Integer.parseInt(resString.replaceAll(",", ""));
                                    String viewCnt = getViewCount.prettyCount(viewCntUpdate);
                                    healthModels.get(position).setViewsCnt(viewCnt);
                                } else {
                                    healthModels.get(position).setViewsCnt("0");
                                }
                                healthAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                }) {
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsObjRequest.setTag(REQUEST_TAG);
                mQueue.add(jsObjRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds and shows the six-button reaction dialog for one post. The buttons must be looked up
     * from the inflated view before their listeners are attached. The window background and full
     * width are applied after create(), when the window exists, and before show().
     */
    private void likeControlAlert(int position) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") View mView = ((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(mView);
        onClickImageButtons(position);
        mBuilder.setView(mView);
        mReactAlertDialog = mBuilder.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    /**
     * Stores the six buttons in fields so onClickImageButtons can reach them; they are replaced
     * each time a dialog opens.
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
     * Ties button n to reaction index n-1, so the first button sends 0 and the sixth sends 5.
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
     * emojiIndex is the reaction index from 0 to 5 and must stay inside the six-entry emojis array.
     * position is the list item that gets the reaction.
     */
    private void imgButtonSetListener(ImageButton imageButton, int emojiIndex, int position) {
        imageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            healthModels.get(position).setComment(String.valueOf(emojiIndex));
            healthAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Turns one code point into a String, using a surrogate pair for values above the basic plane.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends the user's reaction index with their email and name. It updates the existing reaction
     * through PUT when the post has a comment id, and creates one through POST otherwise. On a
     * success reply the returned comment_id is kept, so a later tap on the post deletes that
     * reaction instead of opening the dialog.
     */
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url;
                int method;
                JSONObject postData = new JSONObject();
                postData.put("email", ConstantValues.userEmail);
                postData.put("name", ConstantValues.userName);
                postData.put("comment", emojiIndex);
                if (healthModels.get(position).getId() != null) {
                    postData.put("post_id", healthModels.get(position).getId());
                }
                // an existing reaction is updated, a new one is created
                if (healthModels.get(position).getCommentId() != null) {
                    url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/" + healthModels.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments";
                    method = Request.Method.POST;
                }

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, postData,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    if (response.getBoolean("success")) {
                                        if (response.has("comment_id")) {
                                            healthModels.get(position).setCommentId(response.getString("comment_id"));
                                        }
                                        healthAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {

                        }) {
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsObjRequest.setTag(REQUEST_TAG);
                mQueue.add(jsObjRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Asks the server for this user's reaction on one post. If several entries come back, the last
     * one's id and comment are the ones that stay on the model. An empty array leaves the model
     * and the list untouched.
     */
    private void getComments(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // The email is added to the query as it is; an empty email (logged out) is sent as
                // an empty parameter.
                String url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response.length() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        if (jsonObject.has("id")) {
                                            healthModels.get(position).setCommentId(jsonObject.getString("id"));
                                        }
                                        if (jsonObject.has("comment")) {
                                            healthModels.get(position).setComment(jsonObject.getString("comment"));
                                        }
                                    }
                                    healthAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {

                        }) {
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsObjRequest.setTag(REQUEST_TAG);
                mQueue.add(jsObjRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Removes the user's reaction by its comment id. Only a reply with success true clears both
     * the comment and its id, and a cleared id is what makes the next tap open the reaction dialog
     * again.
     */
    private void deleteComments(int position, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    if (response.getBoolean("success")) {
                                        healthModels.get(position).setComment(null);
                                        healthModels.get(position).setCommentId(null);
                                        healthAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {

                        }) {
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsObjRequest.setTag(REQUEST_TAG);
                mQueue.add(jsObjRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the total comment count for one post and stores it through prettyCount. The list is
     * redrawn even when the reply has no count field.
     */
    private void getCommentsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response != null) {
                                    if (response.has("count")) {
                                        healthModels.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                                    }
                                }
                                healthAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {

                        }) {
                };
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsObjRequest.setTag(REQUEST_TAG);
                mQueue.add(jsObjRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
