/*
 * Shows a paged feed of posts in a vertical list, a ticker of the newest posts that scrolls
 * sideways on its own, a date filter, and per-post favourite, reaction and share actions, all fed
 * by Volley requests to the site's JSON endpoints. getCategoryItemList fetches a first page of
 * five posts. Each post then fires its own requests for image URL, view count, the user's reaction
 * and comment count, and each reply writes into homeModelArrayList at a captured index and
 * refreshes the adapter. When RecyclerScrollListener calls its load-more callback, a placeholder
 * row is added and, after 1500 ms, getLoadMoreLst asks for the next five using offset and, when a
 * date is set, selectedDateTime. A new first page cancels every request tagged REQUEST_TAG and
 * clears the list, while the ticker uses TICKER_TAG and is left running.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.HomeAdapter;
import com.dratavel.adapter.ScrollCustomAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.ISetOnBadgeListener;
import com.dratavel.interfaces.ITabTopInterFace;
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
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeAdapter.IHomeListener, ITabTopInterFace {

    /**
     * Adapter over homeModelArrayList; every reply handler below mutates that list and then calls
     * notify on this adapter, so both must refer to the same rows.
     */
    HomeAdapter homeAdapter;
    /**
     * mRecyclerList is the vertical post feed; rec_scroll_stock is the horizontal ticker driven by
     * autoScrollAnother.
     */
    RecyclerView mRecyclerList,rec_scroll_stock;
    /**
     * Handler whose queue holds the delayed load-more step, so removeCallbacksAndMessages(null) on
     * it drops a pending next-page request when the list is replaced.
     */
    protected Handler listHandler;
    RequestQueue mQueue;
    private RecyclerScrollListener scrollListener;
    TextView mCalendarTxt;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows of the feed; a null entry is the temporary loading placeholder added during load more,
     * and reply handlers index into this list by position.
     */
    ArrayList<HomeModel> homeModelArrayList = new ArrayList<>();
    /**
     * Static, so the listener set through setOnBadgeListener is shared by every instance; loadData
     * calls it without a null check, so it must be set before a swipe refresh.
     */
    private static ISetOnBadgeListener iSetOnBadgeListener;
    LinearLayout mHomeLout,mPrgLout;
    /**
     * Filled with today's date each time the date label is tapped, so the picker always opens on
     * the current day.
     */
    private int mYear, mMonth, mDay;
    /**
     * Shared by the list, image, count, comment and reaction requests, so one cancelAll on this
     * tag drops all of them together.
     */
    public static final String REQUEST_TAG = "Recommended1";
    /**
     * Kept apart from REQUEST_TAG so that cancelling the list's requests does not stop the
     * ticker's fetch.
     */
    public static final String TICKER_TAG = "Recommended1Ticker";
    /**
     * Number of posts already requested beyond the first page; it grows by 5 per load more,
     * matching per_page=5, and is rolled back by 5 when a page fails.
     */
    int offset = 0;
    /**
     * Date-time string of the chosen day, used as the before= value for load-more pages while
     * dateChangedTxt is "date".
     */
    String selectedDateTime = "";
    /**
     * "date" while the feed is filtered by a picked day, "" otherwise; getLoadMoreLst reads it to
     * decide whether to add the before= parameter.
     */
    String dateChangedTxt = "";
    /**
     * Ticker items; the ticker adapter is built over this list once the ticker reply arrives.
     */
    List<HomeModel> stockListModels = new ArrayList<>();
    private ScrollCustomAdapter scrollStockAdapter;
    /**
     * Next ticker position to scroll to; autoScrollAnother resets it to 0 and increments it on
     * every tick.
     */
    int scrollCount = 0;
    /**
     * List index of the last post added; load more pre-increments it so each new post's side
     * requests target the row it will occupy.
     */
    int positionQty = 0;
    /**
     * Records which request last filled the list: "category" for a first page, "loadMore" for a
     * later one.
     */
    String categoryLoadItem = "";
    /**
     * One-based counter of image replies, compared with the list size so the full-list refresh in
     * getImagePosition fires once per page instead of once per image.
     */
    int countItem = 1;
    private GetViewCount getViewCount = new GetViewCount();
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree,
            mImgButtonFour, mImgButtonFive, mImgButtonSix;

    /**
     * Six reaction code points; the index of the tapped button (0 to 5) picks one, and that index
     * is also what is sent to the server as the comment.
     */
    private int[] emojis = {0x1f44d,0x2764, 0x1f606, 0x1f62e, 0x1f622, 0x1f620};

    /**
     * Reaction dialog currently shown; the button listeners dismiss it after a choice.
     */
    private AlertDialog mReactAlertDialog;
    /**
     * Default preferences, read by initShowCaseView for the one-time intro flag.
     */
    private SharedPreferences sharedPreferences ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences are loaded here, before any network reply can call initShowCaseView, because
        // that method reads them without a null check.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return inflater.inflate(R.layout.fragment_news, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so listHandler, scrollListener and
        // homeAdapter used by the reset path inside getCategoryItemList already exist.
        getCategoryItemList("default","");

        //Set tab select listener
        MainActivityFragment fragment = new MainActivityFragment();
        fragment.setOnTabListener(this);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created on the main thread, so delayed load-more steps posted to it run on the UI
        // thread.
        listHandler = new Handler();
        rec_scroll_stock = view.findViewById(R.id.rec_scroll_stock);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        mPrgLout = view.findViewById(R.id.prgLout);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        ImageView gifloadingView = view.findViewById(R.id.gifLoading);
        // requireNonNull throws if the fragment is not attached; the animated loader stays visible
        // in prgLout until the first image reply hides it.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifloadingView);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(wrapContentLinearLayoutManager);

        // Pull-to-refresh goes through loadMultiData, which waits two seconds and then reloads the
        // default first page.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        //horizon scroll list view
        //This is for recycle view scroll not stop every time
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                try {
                    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()){
                        private static final float SPEED = 2000f;
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // Milliseconds per pixel fall as density rises, so the speed on screen
                            // stays about the same; at 480 dpi this gives 2000/480, about 4.17 ms
                            // per pixel.
                            return SPEED/displayMetrics.densityDpi;
                        }
                    };
                    smoothScroller.setTargetPosition(position);
                    startSmoothScroll(smoothScroller);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }
        };
        // Horizontal orientation makes the ticker a single row that smoothScrollToPosition
        // advances sideways.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rec_scroll_stock.setLayoutManager(layoutManager);
        // Fixed size and a cache of ten item views keep the ticker from re-measuring and rebinding
        // on every automatic step.
        rec_scroll_stock.setHasFixedSize(true);
        rec_scroll_stock.setItemViewCacheSize(10);
        rec_scroll_stock.setDrawingCacheEnabled(true);
        rec_scroll_stock.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        // The label starts as "Today", matching the unfiltered first page requested in
        // onActivityCreated.
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Calendar.getInstance carries the current time of day, and only the date
                        // fields are replaced, so the filter is "before this day at the current
                        // clock time".
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date date = calendar.getTime();
                        // Old results are dropped before the date-filtered first page is
                        // requested, and the list is told so.
                        if (homeModelArrayList.size() > 0) {
                            homeModelArrayList.clear();
                            // A load more still due was for the old list: its loading row's step
                            // goes, and the next scroll asks for the new list's next page.
                            listHandler.removeCallbacksAndMessages(null);
                            scrollListener.setLoaded();
                            homeAdapter.notifyDataSetChanged();
                        }
                        Calendar today = Calendar.getInstance();
                        // Comparing year and day-of-year tells whether the picked day is today;
                        // the time of day plays no part.
                        if (today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                                && today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                            mCalendarTxt.setText("Today");
                        } else {
                            // The picker's month is zero-based, so one is added; dayOfMonth 5 and
                            // monthOfYear 2 give "5-3-" followed by the year.
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                        // util.getISO8601StringForDate turns the picked date into the string used
                        // as the before= parameter for this and later pages.
                        String newDate = util.getISO8601StringForDate(date);
                        // Pagination state and the image-notify counter are reset so load-more
                        // continues from the start of the new date's results.
                        positionQty = 0;
                        offset = 0;
                        countItem = 1;
                        selectedDateTime = newDate;
                        // Goes through getCategoryItemList with type "date", which sets
                        // dateChangedTxt so later load-more pages keep the same before= filter.
                        getCategoryItemList("date", newDate);
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Picking a day after today is blocked, so the before= filter never lies in the
            // future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        homeAdapter = new HomeAdapter(getActivity(), homeModelArrayList);
        mRecyclerList.setAdapter(homeAdapter);
        // Taps on a row reach onHomeClick through this listener.
        homeAdapter.setOnHomeListener(this);

        //This is for save the list in local data
        homeAdapter.setOnHeartLikeListener((position, v) -> {

            // isAlreadyAdded returns a stored id or null; an id equal to this post's id means it
            // is already a favourite, so the tap removes it, and any other result adds it.
            String isAlreadyAddedValue = mFavouriteViewModel.isAlreadyAdded(homeModelArrayList.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            String positionString = homeModelArrayList.get(position).getId();
            favouriteDao.setId(positionString);
            if(isAlreadyAddedValue != null){
                if(!isAlreadyAddedValue.equals(homeModelArrayList.get(position).getId())){
                    // The like flag is set on the saved record as well as on the row, so reloads
                    // through isAlreadyAdded mark the post as liked.
                    favouriteDao.setLikeId("1");
                    homeModelArrayList.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    //added to favourite
                    homeAdapter.notifyDataSetChanged();
                }else{
                    //favourite deleted
                    homeModelArrayList.get(position).setIsLiked("0");
                    // Removal uses the post id; the row's flag is cleared first so the heart
                    // redraws as empty when notified.
                    mFavouriteViewModel.delete(homeModelArrayList.get(position).getId());
                    homeAdapter.notifyDataSetChanged();

                }
            }else{
                // When nothing is stored the post is inserted without setLikeId; the row still
                // shows as liked.
                homeModelArrayList.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                homeAdapter.notifyDataSetChanged();
            }
        });

        //This is the emoji for like icon
        homeAdapter.setOnLikeListener((position, v) -> {
            try{
                // An empty userEmail means no signed-in user, and reactions need an email to be
                // stored server-side.
                if(!ConstantValues.userEmail.equals("")){
                    // A post that already carries the user's comment id has a reaction, so the tap
                    // removes it on the server and clears it locally instead of opening the
                    // dialog.
                    if(homeModelArrayList.get(position).getCommentId() != null){
                        deleteComments(position,homeModelArrayList.get(position).getCommentId());
                        homeModelArrayList.get(position).setComment(null);
                        homeModelArrayList.get(position).setCommentId(null);
                        homeAdapter.notifyDataSetChanged();
                    }else{
                        likeControlAlert(position);
                    }
                }else{
                    Toast.makeText(getActivity(),"Please login to continue",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Errors such as a stale position are caught so a tap never crashes the feed.
                e.fillInStackTrace();
            }
        });

        //This is for share the post
        homeAdapter.setOnShareListener((position, v) -> {
            // A plain-text ACTION_SEND carries the post's link and a fixed subject, and the
            // chooser lets the user pick the app.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sathiyam TV");

            sendIntent.putExtra(Intent.EXTRA_TEXT, homeModelArrayList.get(position).getLinkURl());
            startActivity(Intent.createChooser(sendIntent, "Share link via..."));
        });
        //This is for recycle view scroll
        scrollListener = new RecyclerScrollListener(wrapContentLinearLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // Posting through a new Handler defers the list change out of the scroll callback, since
        // RecyclerView rejects adapter changes during a scroll pass.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            // A null row is appended as a loading indicator and announced with notifyItemInserted
            // so only that row is drawn.
            homeModelArrayList.add(null);
            homeAdapter.notifyItemInserted(homeModelArrayList.size() - 1);
            // Posted on listHandler so that a date change or new first page can drop this step
            // with removeCallbacksAndMessages before it requests the old list's next page.
            listHandler.postDelayed(() -> {
                try {
                    homeModelArrayList.remove(homeModelArrayList.size() - 1);
                    // After the removal, size() equals the index the placeholder had; for a list
                    // of five posts plus the placeholder, size is 5 and row 5 is removed.
                    homeAdapter.notifyItemRemoved(homeModelArrayList.size());
                    mRecyclerList.post(() -> {
                        // Offset grows by the page size before the request, so the second page
                        // asks for offset=5, the third for offset=10, and so on.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);

        }));
        // The ticker is fetched once per view creation, independently of the feed.
        getLoadTickerView();
    }
    //This is for swipe refresh load data
    private void loadMultiData() {
        // The adapter is refreshed right away, and the actual reload waits two seconds through
        // clear.
        homeAdapter.notifyDataSetChanged();
        final Handler handler = new Handler();
        // After 2000 ms clear stops the refresh spinner and starts loadData.
        handler.postDelayed(this::clear, 2000);
    }

    public void clear() {
        // The spinner is stopped before the reload; the new page fills in through the usual reply
        // handlers.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        //Load data default
        mCalendarTxt.setText("Today");
        // Tells the host to refresh its badge; iSetOnBadgeListener must have been set through
        // setOnBadgeListener or this throws.
        iSetOnBadgeListener.onBadgeInterface();
        // Resets the feed to the unfiltered first page; getCategoryItemList clears the list and
        // paging state when rows exist.
        getCategoryItemList("default","");
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Advances the ticker one item every 1200 ms while the page's view lives. When scrollCount
     * reaches the item count, load() appends the list to itself, so scrolling never runs out of
     * items.
     */
    public void autoScrollAnother() {
        // Each run starts from the first ticker item.
        scrollCount = 0;
        final Handler handler = new Handler();
        // The view at start time is captured so the runnable can see when that view has been
        // destroyed or replaced, and then stop rescheduling itself.
        final View page = getView();
        final Runnable update = new Runnable() {
            public void run() {
                // The ticker ends with the page's view it started on.
                if (page == null || getView() != page) {
                    return;
                }
                // With five items, steps go to positions 0 to 4; when scrollCount reaches 5 the
                // list is extended by load(), and the next step scrolls to 5.
                if (scrollCount == scrollStockAdapter.getItemCount()) {
                    scrollStockAdapter.load();
                    scrollStockAdapter.notifyDataSetChanged();
                }
                // Post-increment scrolls to the current index and advances the counter for the
                // next tick in one step.
                rec_scroll_stock.smoothScrollToPosition(scrollCount++);
                // The runnable reschedules itself, so the ticker keeps going until the view check
                // above stops it.
                handler.postDelayed(this, 1200);
            }
        };
        handler.postDelayed(update, 1200);
    }

    /*
     *Here started method from api category
     */
    //Relative time text (seconds up to years) for an upload timestamp
    private String uploadTimeStatus(long time) {
        try {
            // Every unit is derived from the same millisecond difference with integer division, so
            // each is the whole number of that unit elapsed.
            final long diff = System.currentTimeMillis() - time;
            long seconds = diff / 1000L;
            long minutes = diff / 60000L;
            long hours = diff / 3600000L;
            long days = diff / 86400000L;
            long weeks = diff / 604800000L;
            // The month length is about 30.4 days; 45 days, or 3,888,000,000 ms, gives weeks 6,
            // months 1 and years 0, so the result is "1" plus months_ago.
            long months = (long) (diff / 2.6279999994240003E9);
            long years = diff / 31536000000L;
            // Units are checked from smallest to largest, and the first unit whose count is still
            // below one picks the next smaller unit; 90,000 ms gives minutes 1 and hours 0, so "1"
            // plus minutes_ago.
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
        // Reached only if building the string threw, for example when the fragment is detached and
        // getString fails.
        return getString(R.string.just_now);
    }

    //This is for scroll the list and load items
    private void getLoadMoreLst() {
        // Offline, no request is sent; the branch at the end undoes the offset step so the same
        // page is asked for next time.
        if (ConnectionReceiver.isConnected()) {
            String URL;
            //Condition check for calendar
            if (dateChangedTxt.equals("date")) {
                URL = "https://www.sathiyam.tv/wp-json/wp/v2/posts?per_page=5&orderby=date&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                URL = "https://www.sathiyam.tv/wp-json/wp/v2/posts?per_page=5&orderby=date&offset=" + offset;
            }
            // All requests share the app-wide queue from CustomVolleyRequestQueue, so cancelAll by
            // tag reaches them.
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, URL, null, response -> {
                try {
                    // Marks that the list was last extended by load more.
                    categoryLoadItem = "loadMore";
                    JSONArray responseObj = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < responseObj.length(); i++) {
                        // positionQty is the index of the last existing row, so pre-incrementing
                        // gives this post's future index; after a first page of five it is 4, so
                        // this page uses indices 5 to 9.
                        positionQty++;
                        HomeModel homeModel = new HomeModel();
                        JSONObject dailyObj = responseObj.getJSONObject(i);

                        if (dailyObj.has("title")) {
                            JSONObject titleObj = dailyObj.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                homeModel.setTitle(titleObj.getString("rendered"));
                            }
                        }
                        if (dailyObj.has("id")) {
                            homeModel.setId(dailyObj.getString("id"));
                            // Each side request gets the row index and writes into that row when
                            // its reply arrives, after the row has been added below.
                            getViewsCnt(positionQty,dailyObj.getString("id"));
                            getComments(positionQty,dailyObj.getString("id"));
                            getCommentsCnt(positionQty,dailyObj.getString("id"));
                            // The stored favourite id is compared with this post's id to set the
                            // heart before the row is first drawn.
                            String isAlreadyAddedValue = mFavouriteViewModel.isAlreadyAdded(dailyObj.getString("id"));
                            if(isAlreadyAddedValue != null){
                                if(isAlreadyAddedValue.equals(dailyObj.getString("id"))){
                                    homeModel.setIsLiked("1");
                                }else{
                                    homeModel.setIsLiked("0");
                                }
                            }else{
                                homeModel.setIsLiked("0");
                            }
                        }
                        if (dailyObj.has("link")) {
                            homeModel.setLinkURl(dailyObj.getString("link"));
                        }
                        if (dailyObj.has("date")) {
                            String dateStr = dailyObj.getString("date");
                            // The post date is read without a time zone, so it is taken as local
                            // time, and a parse failure leaves both time fields unset.
                            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date newDate;
                            try {
                                newDate = postFormater.parse(dateStr);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(newDate);
                                // One second is added so that a before= query built from this
                                // value, as in onHomeClick, still includes this post itself.
                                calendar.add(Calendar.SECOND, 1);
                                Date date = calendar.getTime();
                                String dateTimeMin = util.getISO8601StringForDate(date);
                                long timestamp = newDate.getTime();
                                // The relative time text is fixed when the page arrives and does
                                // not update while the list stays open.
                                homeModel.setTime(uploadTimeStatus(timestamp));
                                homeModel.setDetailTime(dateTimeMin);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dailyObj.has("format")) {
                            homeModel.setFormatType(dailyObj.getString("format"));
                        }
                        if (dailyObj.has("featured_media")) {
                            homeModel.setImageModel(dailyObj.getString("featured_media"));
                            // The image URL is fetched separately from the media id and written
                            // into the row at positionQty.
                            getImagePosition(dailyObj.getString("featured_media"), positionQty);
                        }
                        homeModelArrayList.add(homeModel);
                    }
                    // Removing the item animator stops the whole list from animating on every
                    // full-data refresh.
                    mRecyclerList.setItemAnimator(null);
                    homeAdapter.notifyDataSetChanged();
                    // Re-arms the scroll listener so the next scroll to the end can request
                    // another page.
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            // A 120000 ms timeout with one retry and backoff 1.0; in Volley's DefaultRetryPolicy
            // the retry waits twice as long, 240000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            // The offset step taken before this call is undone, and the listener is re-armed so a
            // later scroll retries the same page.
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    //This is for the top ticker loading items
    private void getLoadTickerView() {
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            // Same query as the unfiltered first page, so the ticker shows the five newest posts
            // whatever date the feed is filtered to.
            String URL = "https://www.sathiyam.tv/wp-json/wp/v2/posts?per_page=5&orderby=date&offset=0";
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, URL, null, response -> {
                try {
                    JSONArray responseObj = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < responseObj.length(); i++) {

                        HomeModel homeModel = new HomeModel();
                        JSONObject dailyObj = responseObj.getJSONObject(i);

                        // Only the title and id are read for ticker items; images, counts and
                        // dates are not fetched.
                        if (dailyObj.has("title")) {
                            JSONObject titleObj = dailyObj.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                homeModel.setTitle(titleObj.getString("rendered"));

                            }
                        }
                        if (dailyObj.has("id")) {
                            homeModel.setId(dailyObj.getString("id"));
                        }
                        stockListModels.add(homeModel);
                    }
                    // The adapter's load() appends its own list to itself, so each call doubles
                    // the items and autoScrollAnother can keep advancing.
                    scrollStockAdapter = new ScrollCustomAdapter(getActivity(), stockListModels) {
                        @Override
                        public void load() {
                            tickerModels.addAll(tickerModels);
                        }
                    };

                    rec_scroll_stock.setAdapter(scrollStockAdapter);
                    // Scrolling starts only after the adapter is set, since autoScrollAnother
                    // reads scrollStockAdapter on its first tick.
                    autoScrollAnother();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    1.0f));
            // Its own tag: a new first page (which cancels the list's replies) leaves it be.
            jsonObjectRequest.setTag(TICKER_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    //This is for the load list first time items, calendar item list also.
    private void getCategoryItemList(String type, String dateTime) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            String URL;
            // A "date" request adds the before= bound and records the mode in dateChangedTxt; any
            // other type clears the mode, so load more goes back to unfiltered pages.
            if (type.equals("date")) {
                dateChangedTxt = "date";
                URL = "https://www.sathiyam.tv/wp-json/wp/v2/posts?per_page=5&orderby=date&offset=0&before=" + dateTime;
            } else {
                dateChangedTxt = "";
                URL = "https://www.sathiyam.tv/wp-json/wp/v2/posts?per_page=5&orderby=date&offset=0";
            }
            // Only a non-empty list is reset here; on the very first load the fields already hold
            // their starting values.
            if (homeModelArrayList.size() > 0) {
                countItem = 1;
                offset = 0;
                homeModelArrayList.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                homeAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, URL, null, response -> {
                try {
                    // Marks that the list was last filled by a first-page request.
                    categoryLoadItem = "category";
                    JSONArray responseObj = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < responseObj.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject dailyObj = responseObj.getJSONObject(i);
                        if (dailyObj.has("title")) {
                            JSONObject titleObj = dailyObj.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                homeModel.setTitle(titleObj.getString("rendered"));
                            }
                        }
                        if (dailyObj.has("id")) {
                            homeModel.setId(dailyObj.getString("id"));
                            // The list was emptied before this request, so loop index i is also
                            // the row index the post will occupy.
                            getViewsCnt(i,dailyObj.getString("id"));
                            getComments(i,dailyObj.getString("id"));
                            getCommentsCnt(i,dailyObj.getString("id"));
                            String isAlreadyAddedValue = mFavouriteViewModel.isAlreadyAdded(dailyObj.getString("id"));
                            if(isAlreadyAddedValue != null){
                                if(isAlreadyAddedValue.equals(dailyObj.getString("id"))){
                                    homeModel.setIsLiked("1");
                                }else{
                                    homeModel.setIsLiked("0");
                                }
                            }else{
                                homeModel.setIsLiked("0");
                            }
                        }
                        if (dailyObj.has("link")) {
                            homeModel.setLinkURl(dailyObj.getString("link"));
                        }

                        if (dailyObj.has("format")) {
                            homeModel.setFormatType(dailyObj.getString("format"));
                        }
                        if (dailyObj.has("date")) {
                            String dateStr = dailyObj.getString("date");
                            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date newDate;
                            try {
                                newDate = postFormater.parse(dateStr);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(newDate);
                                calendar.add(Calendar.SECOND, 1);
                                Date date = calendar.getTime();
                                String dateTimeSec = util.getISO8601StringForDate(date);
                                homeModel.setDetailTime(dateTimeSec);
                                long timestamp = newDate.getTime();
                                homeModel.setTime(uploadTimeStatus(timestamp));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dailyObj.has("featured_media")) {
                            homeModel.setImageModel(dailyObj.getString("featured_media"));
                            getImagePosition(dailyObj.getString("featured_media"), i);
                        }
                        // Leaves positionQty at the last index, for example 4 after five posts, so
                        // load more continues at index 5.
                        positionQty = i;
                        homeModelArrayList.add(homeModel);
                        // Called for each post, but only the first call while the intro flag is
                        // still true shows the tour, because initShowCaseView then sets the flag
                        // to false.
                        initShowCaseView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // No page: the spinner ends and the reader is told (this screen has no
                // no-result text).
                mPrgLout.setVisibility(View.GONE);
                mHomeLout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    //This is for the get image for all media id.
    private void getImagePosition(String id, int position) {
        if (ConnectionReceiver.isConnected()) {
            // The media endpoint returns the image record for a featured_media id, and its
            // source_url becomes the row's image.
            String URL = "https://www.sathiyam.tv/wp-json/wp/v2/media/" + id;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, URL, null, response -> {
                try {
                    JSONObject responseObj = new JSONObject(String.valueOf(response));
                    if (responseObj.has("source_url")) {
                        // The row is found by the index captured when the post was added, so it
                        // must still hold the same post when the reply arrives.
                        homeModelArrayList.get(position).setImageUrl(responseObj.getString("source_url"));
                    }
                    // With five rows, countItem runs 1 to 5 across the replies, so only the fifth
                    // reply refreshes; after load more it continues at 6 and refreshes at 10.
                    if (homeModelArrayList.size() == countItem) {
                        homeAdapter.notifyDataSetChanged();
                    }
                    countItem++;
                    // The first image reply swaps the loader for the list; an empty list keeps the
                    // loader showing.
                    if(homeModelArrayList.size() > 0){
                        mPrgLout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                    }else{
                        mPrgLout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    //Here starts the all adapters method from here
    @Override
    public void onHomeClick(int position, View view) {
        // The detail screen gets a fixed title, the row's relative time text, and the post id
        // under both channelId and newsid.
        Intent mIntent = new Intent(getActivity(), DetailPageActivity.class);
        mIntent.putExtra("title", "முகப்பு");
        mIntent.putExtra("titleData", homeModelArrayList.get(position).getTime());
        mIntent.putExtra("channelId", homeModelArrayList.get(position).getId());
        mIntent.putExtra("newsid", homeModelArrayList.get(position).getId());
        // The detail URL asks for posts before this post's detail time, which is one second after
        // its publish time, so the list starts at this post.
        mIntent.putExtra("detailDateTime", "https://www.sathiyam.tv/wp-json/wp/v2/posts?" + "before=" + homeModelArrayList.get(position).getDetailTime());
        startActivity(mIntent);
    }

    @Override
    public void onTabSelect() {
        try {
            // Selecting the tab again jumps the feed back to its first row.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getViewsCnt(int position,String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String requrl = "https://www.sathiyam.tv/wp-json/sathyam/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, requrl, response -> {

                    try {
                        if (response != null) {
                            // Surrounding quotes and thousands separators are stripped before
                            // parsing; a reply of "1,234" in quotes becomes 1234 and then goes
                            // through prettyCount.
                            String responseString = response.replaceAll("^\"|\"$", "");
                            int viewsCnt = Integer.parseInt(responseString.replaceAll(",",""));
                            String prettyTxt = getViewCount.prettyCount(viewsCnt);
                            // Reached only for a reply that parses; a non-numeric reply throws and
                            // the row keeps its previous count.
                            homeModelArrayList.get(position).setViewsCnt(prettyTxt);

                        } else {
                            homeModelArrayList.get(position).setViewsCnt("0");
                        }
                        // The whole list is refreshed for each count reply.
                        homeAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //This is for react to this page
    private void likeControlAlert(int position) {
        // A custom layout with six reaction buttons is inflated and shown as a full-width dialog.
        AlertDialog.Builder reactAlertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the dialog gives the layout its parameters; the annotation
        // silences the lint warning about the null root.
        @SuppressLint("InflateParams") View reactDialogView = layoutInflater.inflate(R.layout.react_dialog_layout, null);

        //Initialized custom buttons
        initializingReactImages(reactDialogView);
        //Custom buttons onClick perform
        onClickImageButtons(position);

        reactAlertDialog.setView(reactDialogView);
        mReactAlertDialog = reactAlertDialog.create();
        // Window is non-null only after create(), which is why the background and layout are set
        // here rather than on the builder.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    //Here we've initialized custom react buttons
    private void initializingReactImages(View mReactView) {
        mImgButtonOne = mReactView.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = mReactView.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = mReactView.findViewById(R.id.imgButtonThree);
        mImgButtonFour = mReactView.findViewById(R.id.imgButtonFour);
        mImgButtonFive = mReactView.findViewById(R.id.imgButtonFive);
        mImgButtonSix = mReactView.findViewById(R.id.imgButtonSix);
    }

    private void onClickImageButtons(int position) {
        // Each button is bound to its fixed index into emojis together with the post position, and
        // that index is what gets sent and stored.
        imgButtonSetListener(mImgButtonOne, 0,position);
        imgButtonSetListener(mImgButtonTwo, 1,position);
        imgButtonSetListener(mImgButtonThree, 2,position);
        imgButtonSetListener(mImgButtonFour, 3,position);
        imgButtonSetListener(mImgButtonFive, 4,position);
        imgButtonSetListener(mImgButtonSix, 5,position);
    }

    /**
     * emojiIndex is the reaction index into emojis. position is the post's list index.
     */
    private void imgButtonSetListener(ImageButton imageButton, final int emojiIndex, int position) {
        imageButton.setOnClickListener(view -> {
            getEmojiByUnicode(emojis[emojiIndex]);

            // The index, not the emoji character, is sent; writeComments chooses between update
            // and create from the row's comment id.
            writeComments(position,emojiIndex);
            // The row is updated locally before the server replies, so the chosen reaction shows
            // at once.
            homeModelArrayList.get(position).setComment(String.valueOf(emojiIndex));
            homeAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Character.toChars gives two chars for code points above 0xFFFF, such as 0x1f44d, and one
        // char for the others, such as 0x2764.
        return new String(Character.toChars(unicode));
    }
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                // The body carries the signed-in user's email and name, the reaction index as the
                // comment, and the post id when the row has one.
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", emojiIndex);
                if (homeModelArrayList.get(position).getId() != null) {
                    jsonObject.put("post_id", homeModelArrayList.get(position).getId());
                }
                String cmtUrl;
                int methodRequest;
                // An existing comment id means the reaction is changed with PUT on that comment;
                // otherwise a new one is created with POST.
                if(homeModelArrayList.get(position).getCommentId() != null){
                    cmtUrl = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + homeModelArrayList.get(position).getCommentId();
                    methodRequest = Request.Method.PUT;
                }else{
                    cmtUrl = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments";
                    methodRequest = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodRequest, cmtUrl, jsonObject, response -> {
                    try {
                        if(response.has("success")){
                            Boolean isUpdate = response.getBoolean("success");
                            if(isUpdate){
                                if(response.has("comment_id")){
                                    // The returned comment_id is stored so a later tap on the like
                                    // icon deletes this reaction instead of opening the dialog.
                                    homeModelArrayList.get(position).setCommentId(response.getString("comment_id"));
                                }
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getComments(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // The email is URL-encoded so characters like '+' or '@' survive the query string.
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/?email="+Uri.encode(ConstantValues.userEmail)+"&post_id=" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if(response.length()>0){
                            // If several entries come back, each overwrites the row, so the last
                            // entry's id and comment win.
                            for(int i=0;i<response.length();i++){
                                JSONObject jsonObject = response.getJSONObject(i);
                                if(jsonObject.has("id")){
                                    homeModelArrayList.get(position).setCommentId(jsonObject.getString("id"));
                                }
                                if(jsonObject.has("comment")){
                                    homeModelArrayList.get(position).setComment(jsonObject.getString("comment"));
                                }
                            }
                            homeAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void deleteComments(int position, String comment_id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // Deletes the stored reaction by its id; the row was already cleared by the
                // caller, so the reply only needs parsing.
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + comment_id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null, response -> {
                    try {
                        if(response.has("success")){
                            response.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void initShowCaseView(){
        //Show case view
        if(sharedPreferences.getBoolean("introScreen",true)){

            // Each step highlights a view found in the host activity by id, and the activity must
            // be attached, or requireNonNull throws.
            FancyShowCaseView homeShowCase = new FancyShowCaseView.Builder(Objects.requireNonNull(getActivity()))
                    .focusShape(FocusShape.CIRCLE)
                    .title("Home")
                    .focusOn(getActivity()
                            .findViewById(R.id.home)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("செய்திகள்: உங்களுக்கு பிடித்த வகைகளில் சமீபத்திய செய்திகளை இங்கே பெறலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView searchShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Search")
                    .focusOn(getActivity()
                            .findViewById(R.id.search)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("தேடல்: இங்கே நீங்கள் எந்த செய்தியையும் உங்கள் விருப்பம் போல் தேடலாம்.\n");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView saveShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Save")
                    .focusOn(getActivity()
                            .findViewById(R.id.categories)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("சேமிக்கப்பட்டது: இங்கே நீங்கள் சேமித்த செய்திகளைப் பெறலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView pollShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Polling")
                    .focusOn(getActivity()
                            .findViewById(R.id.poll)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("வாக்குப்பதிவு: இங்கே நீங்கள் உங்கள் வாக்குகளை செலுத்தலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView profileShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Profile")
                    .focusOn(getActivity()
                            .findViewById(R.id.wishlist)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("சுயவிவரம்: இங்கே நீங்கள் உங்கள் சுயவிவரத்தைக் காணலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView liveShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Live tv")
                    .focusOn(getActivity()
                            .findViewById(R.id.action_live)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("நேரலை: இங்கே நீங்கள் நேரடி செய்திகளைப் பெறலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView breakingNewsShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Breaking news")
                    .focusOn(getActivity()
                            .findViewById(R.id.action_break)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("பிரேக்கிங் நியூஸ்: இங்கே நீங்கள் முக்கிய செய்திகளைப் பெறலாம்.");

                    }).fitSystemWindows(true)
                    .build();

            FancyShowCaseView exclusiveNewShowCase = new FancyShowCaseView.Builder(getActivity())
                    .focusShape(FocusShape.CIRCLE)
                    .title("Exclusive news")
                    .focusOn(getActivity()
                            .findViewById(R.id.action_exclusive)).customView(R.layout.layout_my_custom_view, view -> {
                        TextView versionText = view.findViewById(R.id.tv_custom_view);
                        versionText.setText("பிரத்யேக செய்திகள்: இங்கே நீங்கள் பிரத்யேக செய்திகளைப் பெறலாம்");

                    }).fitSystemWindows(true)
                    .build();

            // The queue shows the steps one after another in the order added.
            new FancyShowCaseQueue()
                    .add(homeShowCase)
                    .add(searchShowCase)
                    .add(saveShowCase)
                    .add(pollShowCase)
                    .add(profileShowCase)
                    .add(liveShowCase)
                    .add(breakingNewsShowCase)
                    .add(exclusiveNewShowCase)
                    .show(); // starts showing the queue

            // The flag is written right after the queue starts, so later calls for the remaining
            // posts of the page skip the tour.
            sharedPreferences.edit().putBoolean("introScreen",false).apply();
        }

    }

    private void getCommentsCnt(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // Total comment count for the post, independent of the signed-in user.
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/all/mobile_comments/count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if(response != null){
                            if(response.has("count")){
                                // prettyCount formats the raw count the same way as view counts; a
                                // reply without "count" leaves the row's value unchanged.
                                homeModelArrayList.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                            }
                        }
                        homeAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    public void setOnBadgeListener(ISetOnBadgeListener iSetOnBadgeListener){
        // Stored in the static field, so the listener outlives this instance and is used by any
        // instance's loadData.
        HomeFragment.iSetOnBadgeListener = iSetOnBadgeListener;
    }
}
