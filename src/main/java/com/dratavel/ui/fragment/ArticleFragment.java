/*
 * Shows a paged, date-filterable list of articles from one category. The articles are fetched with
 * Volley, and each one carries a favourite flag, a reaction, a view count and a comment count.
 * getCategoryItemList loads the first five posts, optionally before a chosen date, and
 * getLoadMoreLst appends five more each time the scroll listener reaches the end of the list. For
 * every post, further requests fetch its image, its counts and the user's reaction, and each
 * writes into categoryModels by the index it was given. Every response mutates that shared list
 * and then refreshes newsAdapter, so an index handed to a request must still point at the same
 * article when the reply arrives. Reactions are chosen in a dialog and are created, replaced or
 * deleted on the server, while favourites are kept locally through mFavouriteViewModel.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.ArticleAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.IArticleInterFaceListener;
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
 * Receives article taps from ArticleAdapter and scroll-to-top requests through
 * IArticleInterFaceListener. Both callbacks work on the categoryModels list and the RecyclerView
 * held in the fields below.
 */
public class ArticleFragment extends BaseFragment implements ArticleAdapter.IArticleListener, IArticleInterFaceListener{

    RecyclerView mRecyclerList;
    ArticleAdapter newsAdapter;
    /**
     * The one list that backs newsAdapter. Every loader and count request mutates it in place and
     * then notifies the adapter, so it must not be swapped for a new list, because the adapter
     * keeps the reference it received in onViewCreated.
     */
    ArrayList<HomeModel> categoryModels = new ArrayList<>();
    /**
     * Every request this fragment queues carries this tag, so they can be told apart as one group
     * in the shared Volley queue.
     */
    public static final String REQUEST_TAG = "Recommended6";
    /**
     * Number of posts skipped by the next load-more request. It goes back to 0 when a date is
     * picked, and it grows by 5 just before each getLoadMoreLst call, which matches per_page=5.
     */
    int offset = 0;
    /**
     * ISO 8601 string of the picked date. It is sent as the before parameter of load-more pages
     * while dateChangedTxt is "date".
     */
    String selectedDateTime = "";
    String dateChangedTxt = "";
    protected Handler listHandler;
    LinearLayout mPrgLout, mHomeLout;
    RequestQueue mQueue;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView mNoResultFound;
    TextView mCalendarTxt;
    String formattedDate;
    Date currentDate;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Last index filled in categoryModels. getCategoryItemList leaves it at the last index of the
     * first page, and getLoadMoreLst increments it before each add. After a first page of five
     * (indices 0 to 4), the first load-more item therefore gets index 5, the slot it will occupy.
     */
    int positionQty = 0;
    /**
     * Counts image responses since the last first-page load. The adapter is refreshed once, when
     * this counter equals the list size.
     */
    int countItem = 1;
    private GetViewCount getViewCount = new GetViewCount();
    private ImageButton mImgButtonOne,mImgButtonTwo,mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    private AlertDialog mReactAlertDialog;

    /**
     * Code points for the six reaction buttons, in button order. The button's index, not the code
     * point, is what gets stored and sent to the server.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    private RecyclerScrollListener scrollListener;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queues the first-page request before any view exists. Its response fills categoryModels,
        // which is the same list the adapter built in onViewCreated wraps.
        getCategoryItemList("default","");
    }
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        // A pull-to-refresh waits two seconds in loadMultiData and then reloads the unfiltered
        // first page.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        return view;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        // Created on the main thread, so the delayed load-more steps it runs can touch the adapter
        // and the list directly.
        listHandler = new Handler();
        final ImageView gifLoading = view.findViewById(R.id.gifLoading);
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifLoading);
        //calenderTxt filter
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy",
                Locale.getDefault()).format(currentDate);
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // calendar keeps the current time of day and only takes the picked year, month
                        // and day. Picking today therefore normally gives an instant after
                        // currentDate and falls to the else branch, while an earlier day passes
                        // the check below.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date date = calendar.getTime();
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);
                        if(date.before(currentDate)) {
                            // Display Selected date in textbox
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            String newDate = util.getISO8601StringForDate(date);
                            // Resetting the paging counters makes the next load-more request start
                            // right after the first five posts of the newly picked date.
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = newDate;
                            getCategoryItemList("date", newDate);
                        } else {
                            //converting currentDate to only 00:00 time
                            Calendar todayCalendar = Calendar.getInstance();
                            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            todayCalendar.set(Calendar.MINUTE, 0);
                            todayCalendar.set(Calendar.SECOND, 0);
                            todayCalendar.set(Calendar.MILLISECOND, 0);
                            Date currentDateNew = todayCalendar.getTime();

                            //converting choosed date to only 00:00 time
                            Calendar cAux = Calendar.getInstance();
                            cAux.set(Calendar.YEAR, year);
                            cAux.set(Calendar.MONTH, monthOfYear);
                            cAux.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            cAux.set(Calendar.HOUR_OF_DAY, 0);
                            cAux.set(Calendar.MINUTE, 0);
                            cAux.set(Calendar.SECOND, 0);
                            cAux.set(Calendar.MILLISECOND, 0);

                            Date dateNew = cAux.getTime();

                            // Equal midnights mean today was picked. The before value sent is
                            // still built from date, so it carries the current time of day rather
                            // than midnight.
                            if (dateNew.equals(currentDateNew)) {
                                mCalendarTxt.setText("Today");
                                String newDate = util.getISO8601StringForDate(date);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = newDate;
                                getCategoryItemList("date", newDate);
                            } else
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            //for current date only
            // Caps the picker at the present moment so later days cannot be chosen; it is applied
            // to the dialog's picker right after show().
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(layoutManager);
        newsAdapter = new ArticleAdapter(getActivity(), categoryModels);
        mRecyclerList.setAdapter(newsAdapter);
        // With item animations off, the many full notifyDataSetChanged calls made by image and
        // count responses redraw the rows without animating.
        mRecyclerList.setItemAnimator(null);
        newsAdapter.setOnArticleLikeListener((position, v) -> {
            // isAlreadyAdded returns the stored id for this article, or null. A matching id means
            // the tap removes the favourite and clears the flag. Otherwise the favourite is
            // inserted and the model's flag is set to "1", and the adapter is refreshed in every
            // branch.
            String isAlreadyAdded = mFavouriteViewModel.isAlreadyAdded(categoryModels.get(position).getId());
            FavouriteDao mFavourite = new FavouriteDao();
            mFavourite.setId(categoryModels.get(position).getId());
            if (isAlreadyAdded != null) {
                if (!isAlreadyAdded.equals(categoryModels.get(position).getId())) {
                    mFavourite.setLikeId("1");
                    categoryModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(mFavourite);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    categoryModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(categoryModels.get(position).getId());
                    newsAdapter.notifyDataSetChanged();
                }
            } else {
                categoryModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(mFavourite);
                newsAdapter.notifyDataSetChanged();
            }
        });
        newsAdapter.setOnLikeListener((position, v) -> {
            try {
                // A login is required: with no userEmail only a toast is shown. With a stored
                // commentId the tap removes the reaction, clearing the local fields at once
                // without waiting for the server reply; without one it opens the reaction dialog.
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
        scrollListener = new RecyclerScrollListener(layoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        //adding loading button at the end
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            categoryModels.add(null);
            newsAdapter.notifyItemInserted(categoryModels.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    // Worked example: five items plus the null row make six. Removing index 5
                    // leaves size 5, which is exactly the removed row's position passed to
                    // notifyItemRemoved.
                    categoryModels.remove(categoryModels.size() - 1);
                    newsAdapter.notifyItemRemoved(categoryModels.size());
                    // Posting to the RecyclerView moves the offset change and the request to a
                    // later main-thread pass, after the removal has been handed to the adapter.
                    mRecyclerList.post(() -> {
                        offset = offset + 5;
                        getLoadMoreLst();

                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }, 1500);
        }));
        newsAdapter.setOnShareArtListener((position, v) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Portal");
            // Only the article's link is shared, as plain text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, categoryModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(shareIntent, "Share link via..."));
        });
        newsAdapter.setOnArticleListener(this);
    }



    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnArticleListener(this);
    }


    /**
     * Refreshes the adapter right away and then calls clear after two seconds.
     */
    private void loadMultiData() {
        newsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    /**
     * Stops the pull-to-refresh spinner and reloads the first page. It is reached from
     * loadMultiData after its delay.
     */
    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        getCategoryItemList("default","");
        // After a reload the filter label shows today's date in dd-MMM-yyyy form, which is not the
        // "Today" text set in onViewCreated.
        mCalendarTxt.setText(formattedDate);
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a relative label from a post time. It divides the elapsed milliseconds by each unit
     * and returns the largest unit whose count is at least 1. For example, 90 minutes ago gives
     * second 5400, minute 90, hour 1 and day 0, so the result is "1" plus hours_ago.
     */
    private String uploadTimeStatus(long timestamp) {
        long second, minute, hour, day, month, year, week;
        try {
            long rTime = System.currentTimeMillis() - timestamp;
            second = rTime / 1000;
            minute = rTime / (1000 * 60);
            hour = rTime / (1000 * 60 * 60);
            day = rTime / (1000 * 60 * 60 * 24);
            week = rTime / (1000 * 60 * 60 * 24 * 7);
            month = (long) (rTime / 2.6279999994240003E9);
            // The year divisor starts from a long, so 1000*60*60*24*365 (31,536,000,000) is
            // computed in long arithmetic; as an int it would overflow. The week divisor,
            // 604,800,000, still fits in an int.
            year = rTime / (Long.parseLong("1000") * 60 * 60 * 24 * 365);
            // Times less than a second old and times in the future, where the elapsed value is
            // negative, both give just_now.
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
            } else {
                return year + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return getString(R.string.just_now);
    }

    /**
     * Fetches the next five posts at the current offset, adding the before filter when a date was
     * picked, and appends them to categoryModels. For each post it also requests the view count,
     * comment count and image, passing the index the post is about to take.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String url;
            if (dateChangedTxt.equals("date")) {
                dateChangedTxt = "date";
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=11&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=11&order=desc&page=1&per_page=5&offset=" + offset;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    // The response is turned back into text and parsed again as a JSONArray before
                    // reading, and any parse failure lands in the catch below.
                    JSONArray moreLstArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < moreLstArray.length(); i++) {
                        positionQty++;
                        HomeModel model = new HomeModel();
                        JSONObject moreLstObject = moreLstArray.getJSONObject(i);
                        if (moreLstObject.has("title")) {
                            JSONObject jsonObject = moreLstObject.getJSONObject("title");
                            if (jsonObject.has("rendered"))
                                model.setTitle(jsonObject.getString("rendered"));
                        }
                        if (moreLstObject.has("id")) {
                            model.setId(moreLstObject.getString("id"));
                            getViewsCnt(positionQty, moreLstObject.getString("id"));
                            getComments(positionQty,moreLstObject.getString("id"));
                            getCommentsCnt(positionQty,moreLstObject.getString("id"));
                            //check whether it is liked or not
                            String isAlreadyAdded = mFavouriteViewModel.isAlreadyAdded(moreLstObject.getString("id"));
                            if (isAlreadyAdded != null) {
                                if (isAlreadyAdded.equals(moreLstObject.getString("id"))) {
                                    model.setIsLiked("1");
                                } else {
                                    model.setIsLiked("0");
                                }
                            } else {
                                model.setIsLiked("0");
                            }
                        }
                        if (moreLstObject.has("date")) {
                            // Post dates are parsed in the device's default time zone. The
                            // relative label comes from the parsed instant, and the detail time is
                            // that instant plus one second, in ISO 8601 form for the detail page's
                            // before query.
                            SimpleDateFormat sdf
                                    = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date date = null;
                            try {
                                date = sdf.parse(moreLstObject.getString("date"));
                                //adding extra 1 seconds to the time
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                cal.add(Calendar.SECOND, 1);
                                Date endTime = cal.getTime();
                                model.setTime(uploadTimeStatus(date.getTime()));
                                model.setDetailTime(util.getISO8601StringForDate(endTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (moreLstObject.has("format")) {
                            model.setFormatType(moreLstObject.getString("format"));
                        }
                        if (moreLstObject.has("link"))
                            model.setLinkURl(moreLstObject.getString("link"));
                        if (moreLstObject.has("featured_media")) {
                            model.setImageModel(moreLstObject.getString("featured_media"));
                            getImagePosition(moreLstObject.getString("featured_media"), positionQty);
                        }
                        categoryModels.add(model);
                    }
                    //disable item animations for the list
                    mRecyclerList.setItemAnimator(null);
                    newsAdapter.notifyDataSetChanged();
                    // Re-arms the scroll listener so the next page can be triggered, and
                    // re-enables the date label.
                    scrollListener.setLoaded();
                    mCalendarTxt.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            // Timeout of 120 seconds, one retry, and the default backoff multiplier; every request
            // in this fragment uses the same policy.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Replaces the list with the first five posts. When type is "date" they are filtered by
     * before=dateTime; any other value loads the unfiltered page. The current items are cleared
     * first, so the list stays empty while the request runs.
     */
    private void getCategoryItemList(String type, String dateTime) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            if (categoryModels.size() > 0) {
                categoryModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                newsAdapter.notifyDataSetChanged();
            }
            String url = "";
            if (type.equals("date")) {
                // Recording the filter here makes later load-more pages keep the same before date.
                dateChangedTxt = "date";
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=11&page=1&per_page=5&offset=0&before=" + dateTime;
            } else {
                dateChangedTxt = "";
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=11&page=1&per_page=5&offset=0";
            }
            // Restarts the image-response counter for the new page.
            countItem = 1;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel model = new HomeModel();
                        JSONObject moreLstObject = jsonArray.getJSONObject(i);
                        if (moreLstObject.has("title")) {
                            JSONObject jsonObject = moreLstObject.getJSONObject("title");
                            if (jsonObject.has("rendered"))
                                model.setTitle(jsonObject.getString("rendered"));
                        }
                        if (moreLstObject.has("id")) {
                            model.setId(moreLstObject.getString("id"));
                            // The loop index i serves as the position, which matches the list
                            // index because items are added in order to a list emptied when this
                            // load began.
                            getComments(i, moreLstObject.getString("id"));
                            getViewsCnt(i, moreLstObject.getString("id"));
                            getCommentsCnt(i,moreLstObject.getString("id"));
                            //check whether it is liked or not
                            String isAlreadyAdded = mFavouriteViewModel.isAlreadyAdded(moreLstObject.getString("id"));
                            if (isAlreadyAdded != null) {
                                if (isAlreadyAdded.equals(moreLstObject.getString("id"))) {
                                    model.setIsLiked("1");
                                } else {
                                    model.setIsLiked("0");
                                }
                            } else {
                                model.setIsLiked("0");
                            }
                        }
                        if (moreLstObject.has("link"))
                            model.setLinkURl(moreLstObject.getString("link"));
                        if (moreLstObject.has("date")) {
                            SimpleDateFormat sdf
                                    = new SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date date = null;
                            try {
                                date = sdf.parse(moreLstObject.getString("date"));
                                //adding extra 1 seconds to the time
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                cal.add(Calendar.SECOND, 1);
                                Date endTime = cal.getTime();
                                model.setTime(uploadTimeStatus(date.getTime()));
                                model.setDetailTime(util.getISO8601StringForDate(endTime));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (moreLstObject.has("featured_media")) {
                            model.setImageModel(moreLstObject.getString("featured_media"));
                            getImagePosition(moreLstObject.getString("featured_media"), i);
                        }
                        if (moreLstObject.has("format")) {
                            model.setFormatType(moreLstObject.getString("format"));
                        }
                        // After the loop this holds the last index (4 for five posts), which
                        // getLoadMoreLst increments before its first add.
                        positionQty = i;
                        categoryModels.add(model);
                    }
                    // An empty result shows the no-result text and hides the swipe layout, and the
                    // progress view is hidden in either case.
                    if(categoryModels.size() > 0){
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
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
    }

    //get images from media id
    private void getImagePosition(String mediaId, int pos) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.newsportal.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.has("source_url")) {
                        categoryModels.get(pos).setImageUrl(jsonObject.getString("source_url"));
                    }
                    // countItem starts at 1 and is compared before it is incremented. With five
                    // posts, the fifth image response (countItem 5) therefore triggers the single
                    // full refresh.
                    if (categoryModels.size() == countItem)
                        newsAdapter.notifyDataSetChanged();
                    countItem = countItem + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onArticleClick(int position, View view) {
        // The detail screen receives the post id, category "11", a fixed heading, and a posts URL
        // whose before value is the item's detail time, one second after its publication.
        Intent intent = new Intent(getActivity(), DetailPageActivity.class);
        intent.putExtra("newsid", categoryModels.get(position).getId());
        intent.putExtra("channelId", "11");
        intent.putExtra("title", "சிறப்பு கட்டுரைகள்");
        intent.putExtra("detailDateTime","https://www.newsportal.example/wp-json/wp/v2/posts?categories=11&before="+categoryModels.get(position).getDetailTime() );
        startActivity(intent);
    }


    @Override
    public void onArticleTop() {
        try {
            // Jumps straight to the first row without animation.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    private void getViewsCnt(int pos,String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String requestUrl = "https://www.newsportal.example/wp-json/portal/v1/get-post-view-count/"+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, requestUrl, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if(response != null) {
                                // Strips one double quote at each end and then all commas, so a
                                // body of "1,234" in quotes becomes 1234 before prettyCount. A
                                // body that is not numeric throws and is caught below, leaving the
                                // count unchanged.
                                String detailViews = response.replaceAll("^\"|\"$", "");
                                int number = Integer.parseInt(detailViews.replaceAll(",", ""));
                                String prettyViews = getViewCount.prettyCount(number);
                                categoryModels.get(pos).setViewsCnt(prettyViews);
                            } else
                                categoryModels.get(pos).setViewsCnt("0");
                            newsAdapter.notifyDataSetChanged();
                        } catch(Exception exp){
                            exp.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch ( Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the reaction dialog for one article. initializingReactImages must run before
     * onClickImageButtons, because the listeners are attached to the button fields it fills.
     */
    private void likeControlAlert(int pos) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog supplies its own container once
        // setView is called.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(dialogView);
        onClickImageButtons(pos);
        dialogBuilder.setView(dialogView);
        mReactAlertDialog = dialogBuilder.create();
        // The dialog's window is set up between create() and show(): it gets a custom background
        // and full width with height wrapped to its content.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    private void initializingReactImages(View view) {
        mImgButtonOne = view.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = view.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = view.findViewById(R.id.imgButtonThree);
        mImgButtonFour = view.findViewById(R.id.imgButtonFour);
        mImgButtonFive = view.findViewById(R.id.imgButtonFive);
        mImgButtonSix = view.findViewById(R.id.imgButtonSix);
    }

    /**
     * Button order maps to reaction index 0 to 5, the same order as the emojis array.
     */
    private void onClickImageButtons(int pos) {
        imgButtonSetListener(mImgButtonOne,0,pos);
        imgButtonSetListener(mImgButtonTwo,1,pos);
        imgButtonSetListener(mImgButtonThree,2,pos);
        imgButtonSetListener(mImgButtonFour,3,pos);
        imgButtonSetListener(mImgButtonFive,4,pos);
        imgButtonSetListener(mImgButtonSix,5,pos);
    }

    /**
     * A tap sends the reaction index, records it locally as a string before the server replies,
     * refreshes the list and closes the dialog.
     */
    private void imgButtonSetListener(ImageButton mImgButton,int emojiIndex,int position) {
        mImgButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position,emojiIndex);
            categoryModels.get(position).setComment(String.valueOf(emojiIndex));
            newsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Turns a code point into a String. Values above 0xFFFF become a surrogate pair of two chars.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends the user's reaction index as the comment, together with the email, name and post_id.
     * It uses PUT to the existing comment id when one is known and POST to create one otherwise.
     * On success the returned comment_id is stored, so the next tap on the reaction button deletes
     * it.
     */
    private void writeComments(int pos,int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", emojiIndex);
                if (categoryModels.get(pos).getId() != null)
                    jsonObject.put("post_id", categoryModels.get(pos).getId());
                String url;
                int methodType;
                if (categoryModels.get(pos).getCommentId() != null) {
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/" + categoryModels.get(pos).getCommentId();
                    methodType = Request.Method.PUT;
                }
                else{
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments";
                    methodType = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodType, url, jsonObject, response -> {
                    try {
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                if (response.has("comment_id")) {
                                    categoryModels.get(pos).setCommentId(response.getString("comment_id"));
                                }
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Loads this user's stored reaction for one post. If several entries come back, the last one
     * in the array sets both commentId and comment.
     */
    private void getComments(int pos,String detailId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + detailId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int i = 0; i <response.length() ; i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                if (jsonObject.has("id")) {
                                    categoryModels.get(pos).setCommentId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("comment")) {
                                    categoryModels.get(pos).setComment(jsonObject.getString("comment"));
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Sends DELETE for one reaction id. The caller has already cleared the local comment fields
     * before this request is queued.
     */
    private void deleteComments(int pos, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null, response -> {
                    try {
                        if (response.has("success")){
                            response.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the total comment count of a post from the count field and formats it with
     * prettyCount. The adapter is refreshed even when the field is missing.
     */
    private void getCommentsCnt(int pos ,String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/all/mobile_comments/count/"+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if(response != null){
                            if (response.has("count")) {
                                categoryModels.get(pos).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                            }
                        }
                        newsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
