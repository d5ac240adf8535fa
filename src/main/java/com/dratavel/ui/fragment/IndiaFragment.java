/*
 * Shows a paged, newest-first list of posts from category 3 and keeps each row's counts, image,
 * favourite flag and reaction in step with the server and a local favourites store.
 * getCategoryItemList replaces the list with the first five posts, and the scroll listener calls
 * getLoadMoreLst to append five more at a growing offset. For every post, separate requests fetch
 * its comment count, view count and image URL, and each response writes into indiaModels by index.
 * The date picker switches both loaders to a before-date filter until a pull-to-refresh clears it.
 * Reactions go through a six-button dialog that creates, updates or deletes a comment on the
 * server.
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
import com.dratavel.adapter.IndiaAdapter;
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
 * Implements the adapter's row-tap callback and the tab-reselect callback. Every network callback
 * in this class finds its row only by an index into indiaModels, so the list's order is what links
 * a response to its post.
 */
public class IndiaFragment extends BaseFragment implements IndiaAdapter.IIndiaListener, ITabIndiaInterFace {

    /**
     * Tag set on every request this fragment adds to the shared Volley queue, so Volley can
     * address all of them as one group.
     */
    public static final String REQUEST_TAG = "Recommended3";
    IndiaAdapter indiaAdapter;
    protected Handler listHandler;
    /**
     * The same list instance is passed to IndiaAdapter, so changes here show after a notify call.
     * Loaders append rows to it, and the load-more footer briefly adds a null entry at its end.
     */
    ArrayList<HomeModel> indiaModels = new ArrayList<>();
    /**
     * Number of posts already requested. It is reset to 0 on every fresh load and raised by 5, the
     * page size, just before each load-more request.
     */
    int offset = 0;
    /**
     * ISO 8601 string of the last picked date. Load-more reuses it so later pages keep the same
     * before filter.
     */
    String selectedDateTime = "";
    /**
     * Holds "date" while the list is date-filtered and is empty otherwise. getLoadMoreLst checks
     * it to decide whether to append the before parameter.
     */
    String dateChangedTxt = "";
    RecyclerView mRecyclerList;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView mNoResultFound, mCalendarTxt;
    RequestQueue mQueue;
    private RecyclerScrollListener scrollListener;
    /**
     * positionQty is the list index of the last appended post, which load-more uses to address new
     * rows. countItem counts image responses since the last fresh load and starts at 1, so it
     * equals the list size when the last image of a full first page arrives.
     */
    int positionQty= 0, countItem = 1;
    /**
     * Formats the view and comment counts with prettyCount before they are stored on a row.
     */
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * Today's year, zero-based month and day, filled each time the picker opens and used as its
     * initial selection.
     */
    private int mYear, mMonth, mDay;
    LinearLayout mHomeLout, mPrgLout;
    /**
     * Captured once in onViewCreated, including the time of day. The picker callback compares
     * picked dates against it.
     */
    Date currentDate;
    /**
     * Date text in dd-MMM-yyyy form. After a pull-to-refresh it replaces the "Today" label.
     */
    String formattedDate;
    /**
     * Reaction buttons from the most recently built dialog. These fields are overwritten each time
     * likeControlAlert runs.
     */
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive , mImgButtonSix;
    /**
     * The reaction dialog currently open. A button click dismisses it, so it is assigned before
     * the dialog is shown.
     */
    private AlertDialog mReactAlertDialog;
    /**
     * Unicode code points, one per reaction button in button order. The server receives the
     * button's index (0 to 5), not the code point.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    /**
     * Starts the first unfiltered fetch before any view exists. The list is still empty at this
     * point, so getCategoryItemList skips its clear-and-notify step and never touches the adapter,
     * which is created later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The response handler sets visibility on views bound in onCreateView and onViewCreated,
        // so the response must arrive after those have run.
        getCategoryItemList("default","");
    }

    /**
     * Inflates the layout, keeps the swipe and progress containers for later visibility changes,
     * and routes pull-to-refresh to loadMultiData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // A pull does not fetch right away. loadMultiData waits 2 s and then clear() stops the
        // spinner and reloads.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return view;
    }

    /**
     * Builds the list, date filter, adapter callbacks and infinite scroll. Every callback
     * registered here reads indiaModels by the position the adapter reports.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifImg = view.findViewById(R.id.gifLoading);
        // requireNonNull throws if the fragment is already detached from its activity. The
        // animated loading image shows until the first response hides mPrgLout.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifImg);
        listHandler = new Handler();
        WrapContentLinearLayoutManager homeLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(homeLayoutManager);
        // The adapter wraps indiaModels directly, so rows added before this point (for example by
        // the fetch started in onCreate) are shown without copying.
        indiaAdapter = new IndiaAdapter(getActivity(), indiaModels);
        // With no item animator, the many full refreshes from the per-row count and image
        // responses redraw rows without change animations.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(indiaAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);

        // Includes the current clock time. A date picked later for today carries a slightly later
        // time, which decides the branch taken below.
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);

        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        formattedDate = df.format(currentDate);
        // The label says "Today" even though the first list has no date filter.
        mCalendarTxt.setText("Today");
        // Opens a date picker set to today's date. The chosen date becomes a before filter for a
        // fresh load.
        mCalendarTxt.setOnClickListener(v -> {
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
                        // Calendar.getInstance() keeps the current time of day, so setting only
                        // year, month and day gives a picked date stamped with the current clock
                        // time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date selectedDate = calendar.getTime();
                        // Shows the progress layout and hides the list until a response arrives.
                        // The rejected-date path below shows a toast but does not change this
                        // back.
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);
                        // Any earlier day is before currentDate and takes this branch. Picking
                        // today gives a time later than currentDate, captured at view creation,
                        // and goes to the else branch.
                        if (selectedDate.before(currentDate)) {
                            // Matches by year and day of year, so the label reads "Today" whenever
                            // the picked day is the current day.
                            if (Calendar.getInstance().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                                    && Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                                mCalendarTxt.setText("Today");
                            } else {
                                // monthOfYear is zero-based, so day 5 with month index 2 is shown
                                // as 5-3 followed by the year.
                                mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                            // Resetting positionQty and offset makes row indexes and paging for
                            // the filtered list start from 0 again. selectedDateTime keeps the
                            // filter for load-more.
                            String utcDate = util.getISO8601StringForDate(selectedDate);
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = utcDate;
                            getCategoryItemList("date", utcDate);
                        } else {
                            // Sets both today and the picked day to midnight so they can be
                            // compared as whole days, without the clock time.
                            Calendar dayCalendar = Calendar.getInstance();
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date todayDate = dayCalendar.getTime();
                            // Reuses the same calendar after todayDate has been read, replacing the
                            // date and zeroing the time again to get the picked day's midnight.
                            dayCalendar.set(Calendar.YEAR, year);
                            dayCalendar.set(Calendar.MONTH, monthOfYear);
                            dayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date pickedDay = dayCalendar.getTime();

                            // Equal midnights mean today was picked.
                            if (pickedDay.equals(todayDate)) {
                                mCalendarTxt.setText("Today");
                                // The filter uses selectedDate, which carries the current clock
                                // time, not midnight. This covers posts up to the moment of
                                // picking.
                                String utcDate = util.getISO8601StringForDate(selectedDate);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = utcDate;
                                getCategoryItemList("date",utcDate);
                            } else {
                                // Reached only for a day after today.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);

            datePickerDialog.show();
            // Caps the picker at the current moment, so later days normally cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        // Toggles the favourite mark for the tapped row in the local store. isAlreadyAdded is read
        // here as returning the stored id, or null when the post is not stored.
        indiaAdapter.setOnIndiaLikeListener((positionId, v) -> {
            FavouriteDao mFavouriteDao = null;
            // The DAO carries only the post id and, in one branch, a like id. That is all the
            // store receives on insert.
            String mViewId = mFavouriteViewModel.isAlreadyAdded(indiaModels.get(positionId).getId());
            mFavouriteDao = new FavouriteDao();
            mFavouriteDao.setId(indiaModels.get(positionId).getId());
            // If the stored id matches the row's id, the favourite is removed and the row is
            // marked "0". A non-matching id inserts with like id "1".
            if (mViewId != null) {
                if (!mViewId.equals(indiaModels.get(positionId).getId())) {
                    mFavouriteDao.setLikeId("1");
                    indiaModels.get(positionId).setIsLiked("1");
                    mFavouriteViewModel.insert(mFavouriteDao);
                    indiaAdapter.notifyDataSetChanged();
                } else {
                    indiaModels.get(positionId).setIsLiked("0");
                    mFavouriteViewModel.delete(indiaModels.get(positionId).getId());
                    indiaAdapter.notifyDataSetChanged();
                }
            } else {
                // Nothing is stored for this post yet, so it is inserted with only its id set and
                // the row is marked "1".
                indiaModels.get(positionId).setIsLiked("1");
                mFavouriteViewModel.insert(mFavouriteDao);
                indiaAdapter.notifyDataSetChanged();
            }
        });

        // Shares the tapped post's link as plain text through the system chooser.
        indiaAdapter.setOnShareIndiaListener((positionId, v) -> {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Type of the content to share to user
            shareIntent.setType("text/plain");
            // Subject of the content, generally used
            // when shared content is an email
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Example News");
            // Text to be shared
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    indiaModels.get(positionId).getLinkURl());
            // Creating a chooser which provide option to users to select way of sharing
            // Second argument is to display text title for the chooser
            Intent chooser = Intent.createChooser(shareIntent,
                    "Share link via...");
            // Starting the chooser with the above created intent
            startActivity(chooser);
        });

        // Reactions need a logged-in user, meaning a non-empty userEmail. If the row already has a
        // commentId, a tap removes that reaction. Otherwise it opens the picker dialog.
        indiaAdapter.setOnLikeListener((positionId, v) -> {
            try {
                //always check user is loggedIn or not
                if (!ConstantValues.userEmail.equals("")) {
                    //delete an existing comment, else add a comment
                    if (indiaModels.get(positionId).getCommentId() != null) {
                        deleteComments(positionId, indiaModels.get(positionId).getCommentId());
                    } else {
                        likeControlAlert(positionId);
                    }
                } else {
                    // ask the user to log in
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

        // RecyclerScrollListener calls the load-more callback below. getLoadMoreLst calls
        // setLoaded after a page is appended, which lets the next load begin.
        scrollListener = new RecyclerScrollListener(homeLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // The outer post defers list changes to a later main-thread message instead of making them
        // inside the scroll callback.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            // Appends a null row as a loading footer, which stays for 1.5 s before the next page
            // is requested.
            indiaModels.add(null);
            indiaAdapter.notifyItemInserted(indiaModels.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    // Removes the footer. For example, with 10 posts plus the footer the size is
                    // 11, so index 10 is removed.
                    indiaModels.remove(indiaModels.size() - 1);
                    // After removal the size equals the removed index (10 in that example), so
                    // notifyItemRemoved(size) names the right row.
                    indiaAdapter.notifyItemRemoved(indiaModels.size());
                    mRecyclerList.post(() -> {
                        // Offset rises before the request, so after a first page of five it
                        // becomes 5 and the request asks for posts 6 to 10.
                        offset += 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));
        // Row taps go to onIndiaClick.
        indiaAdapter.setOnIndiaListener(this);

    }

    /**
     * Registers this fragment as the tab-reselect listener on a MainActivityFragment instance
     * constructed here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnTabIndiInterFaceListener(this);
    }

    /**
     * Pull-to-refresh handler. It redraws the current rows, then after 2 s clear() stops the
     * spinner and refetches.
     */
    private void loadMultiData(){
        indiaAdapter.notifyDataSetChanged();
        // The Handler created here posts to the main thread, so clear() runs where view updates
        // are allowed.
        new Handler().postDelayed(this::clear,2000);
    }

    /**
     * Stops the swipe spinner first, then reloads the unfiltered first page.
     */
    public void clear(){
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Calls getCategoryItemList with "default", which also clears dateChangedTxt, so later
     * load-more pages drop any date filter.
     */
    private void loadData(){
        getCategoryItemList("default","");
        // Sets the label to the date text instead of "Today".
        mCalendarTxt.setText(formattedDate);
        indiaAdapter.notifyDataSetChanged();
    }

    /**
     * Turns an epoch-millisecond time into a relative label. Every unit is computed from the same
     * difference, and the first check whose next larger unit is still zero picks the label.
     */
    private String uploadTimeStatus(long timestamp) {
        try {
            // A future timestamp gives a negative difference, so seconds is below 1 and the label
            // is "just now".
            long diff = System.currentTimeMillis() - timestamp;
            long seconds = diff / 1000;
            long minutes = diff / (60 * 1000);
            long hours = diff / (60 * 60 * 1000);
            long days = diff / (24 * 60 * 60 * 1000);
            // The week constant (604,800,000) still fits in an int. The year line needs 365L
            // because 365 days of milliseconds (31,536,000,000) would overflow int arithmetic.
            long weeks = diff / (7 * 24 * 60 * 60 * 1000);
            /**
             * Here, months is an approximation,
             * using the average month length in milliseconds
             */
            long months = (long) (diff / 2.6279999994240003E09);
            long years = diff / (365L * 24 * 60 * 60 * 1000);

            // Example: a difference of 12,000,000 ms gives 12000 seconds, 200 minutes, 3 hours and
            // 0 days, so the days check returns 3 with the hours suffix.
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
        // Reached only when a step above throws. It falls back to the same "just now" label.
        return getString(R.string.just_now);
    }

    //get category item list
    private void getCategoryItemList(String typeOfList, String dateTime) {
        // Fresh load that replaces the list. "date" adds a before filter with dateTime, and any
        // other type loads the newest posts. Each parsed post also starts its own comment-count,
        // view-count and image requests. When offline, only a toast is shown and the list stays as
        // it was.
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Restarts the image-response counter for the new list. getImagePosition refreshes the
            // adapter once the counter reaches the list size.
            countItem = 1;
            String baseURL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=3&order=desc&page=1&per_page=5&offset=0";
            if (typeOfList.equals("date")) {
                baseURL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=3&order=desc&page=1&per_page=5&offset=0&before=" + dateTime;
                dateChangedTxt = "date";
            } else {
                dateChangedTxt = "";
            }
            // Clears old rows before the request is sent, so the indexes used by this response's
            // per-post requests start at 0.
            if (indiaModels.size() > 0) {
                indiaModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                indiaAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            final CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, baseURL, null,
                    response -> {
                        try {
                            // Re-parses the response from its string form before reading each post
                            // object.
                            JSONArray jsonArrayResponse = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                HomeModel mData = new HomeModel();
                                JSONObject jsonObject = jsonArrayResponse.getJSONObject(i);
                                if (jsonObject.has("title")) {
                                    JSONObject mJsonTitle = jsonObject.getJSONObject("title");
                                    if (mJsonTitle.has("rendered")) {
                                        mData.setTitle(mJsonTitle.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("link")) {
                                    mData.setLinkURl(jsonObject.getString("link"));
                                }
                                if (jsonObject.has("id")) {
                                    mData.setId(jsonObject.getString("id"));
                                    // Uses i as the row index. This matches the row's final
                                    // position because the list was cleared and each post is
                                    // appended in loop order right after these calls.
                                    getComments(i,jsonObject.getString("id"));
                                    getCommentsCnt(i,jsonObject.getString("id"));
                                    getViewsCnt(i, jsonObject.getString("id"));
                                    //get db favourite list
                                    String mViewId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (mViewId != null) {
                                        if (mViewId.equals(jsonObject.getString("id"))) {
                                            mData.setIsLiked("1");
                                        } else {
                                            mData.setIsLiked("0");
                                        }
                                    } else {
                                        mData.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("date")) {
                                    long milliseconds;
                                    // The pattern has no zone and uses the default timezone, so
                                    // the post time is read as local time. A parse failure leaves
                                    // the row's time fields unset.
                                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    Date d;
                                    try {
                                        d = f.parse(jsonObject.getString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(d);
                                        // Add 1 second to the date and time
                                        calendar.add(Calendar.SECOND, 1);
                                        // Get the updated time
                                        Date updatedTime = calendar.getTime();
                                        // The relative label uses the unshifted post time. Only
                                        // detailTime gets the extra second.
                                        milliseconds = d.getTime();
                                        mData.setTime(uploadTimeStatus(milliseconds));
                                        String detailTime = util.getISO8601StringForDate(updatedTime);
                                        // detailTime is one second after the post time.
                                        // onIndiaClick sends it as the before value in the detail
                                        // query.
                                        mData.setDetailTime(detailTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject.has("featured_media")) {
                                    // featured_media is a media id, not a URL. getImagePosition
                                    // looks up the URL and stores it on row i.
                                    mData.setImageModel(jsonObject.getString("featured_media"));
                                    getImagePosition(jsonObject.getString("featured_media"), i);
                                }
                                if (jsonObject.has("format")) {
                                    mData.setFormatType(jsonObject.getString("format"));
                                }
                                // After the loop it holds the last index, for example 4 for five
                                // posts. getLoadMoreLst increments from there.
                                positionQty = i;
                                indiaModels.add(mData);
                            }
                            // A non-empty result shows the list. An empty one hides the swipe
                            // container and shows the no-result message.
                            if (indiaModels.size() > 0) {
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
            // 120000 ms timeout, one retry, backoff multiplier 1.0. The same policy is used for
            // every request in this class.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1, 1.0f));
            // Set the tag on the request.
            jsonObjectRequest.setTag(REQUEST_TAG);
            // Adding a request to the queue.
            mQueue.add(jsonObjectRequest);
        } else {
            // The progress layout is not changed here; a date pick checks the connection before
            // showing it.
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the next page at the current offset and keeps the before filter while dateChangedTxt
     * is "date". Unlike the fresh load, it never clears rows or resets countItem.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String baseURL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=3&order=desc&page=1&per_page=5&offset=" + offset;
            if (dateChangedTxt.equals("date")) {
                baseURL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=3&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            final CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, baseURL, null,
                    response -> {
                        try {
                            JSONArray jsonArrayResponse = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArrayResponse.length(); i++) {
                                //increment position
                                positionQty = positionQty + 1;
                                HomeModel mData = new HomeModel();
                                JSONObject jsonObject = jsonArrayResponse.getJSONObject(i);
                                if (jsonObject.has("title")) {
                                    JSONObject mJsonTitle = jsonObject.getJSONObject("title");
                                    if (mJsonTitle.has("rendered")) {
                                        mData.setTitle( mJsonTitle.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("id")) {
                                    mData.setId(jsonObject.getString("id"));
                                    // positionQty equals this post's list index, since the row is
                                    // appended below in the same order.
                                    getViewsCnt(positionQty, jsonObject.getString("id"));
                                    getComments(positionQty,jsonObject.getString("id"));
                                    getCommentsCnt(positionQty,jsonObject.getString("id"));
                                    //get db favourite list
                                    String mViewId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (mViewId != null) {
                                        if (mViewId.equals(jsonObject.getString("id"))) {
                                            mData.setIsLiked("1");
                                        } else {
                                            mData.setIsLiked("0");
                                        }
                                    } else {
                                        mData.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("date")) {
                                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    Date d;
                                    try {
                                        d = f.parse(jsonObject.getString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(d);
                                        // Add 1 second to the date and time
                                        calendar.add(Calendar.SECOND, 1);
                                        // Get the updated time
                                        Date updatedTime = calendar.getTime();
                                        long milliseconds = d.getTime();
                                        mData.setTime(uploadTimeStatus(milliseconds));
                                        String detailTime = util.getISO8601StringForDate(updatedTime);
                                        mData.setDetailTime(detailTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject.has("format")) {
                                    mData.setFormatType(jsonObject.getString("format"));
                                }
                                if (jsonObject.has("link")) {
                                    mData.setLinkURl(jsonObject.getString("link"));
                                }
                                if (jsonObject.has("featured_media")) {
                                    mData.setImageModel(jsonObject.getString("featured_media"));
                                    // Image responses for load-more rows store their URL but
                                    // usually do not trigger the countItem refresh. The refresh
                                    // after the loop and later count responses redraw the rows.
                                    getImagePosition(jsonObject.getString("featured_media"), positionQty);
                                }
                                indiaModels.add(mData);
                            }
                            // One full refresh after the whole page is appended. Here setLoaded
                            // is reached only when parsing finished without an exception.
                            mRecyclerList.setItemAnimator(null);
                            indiaAdapter.notifyDataSetChanged();
                            scrollListener.setLoaded();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1, 1.0f));
            // Set the tag on the request.
            jsonObjectRequest.setTag(REQUEST_TAG);
            // Adding a request to the queue.
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    //get image via position
    private void getImagePosition(String imageId, int position) {
        // Fetches the media record for one image id and stores its source_url on the row at
        // position.
        if (ConnectionReceiver.isConnected()) {
            String baseURL = "https://www.newschannel.example/wp-json/wp/v2/media/" + imageId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            final CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, baseURL, null,
                    response -> {
                        try {
                            JSONObject mImageModel = new JSONObject(String.valueOf(response));
                            if (mImageModel.has("source_url")) {
                                indiaModels.get(position).setImageUrl(mImageModel.getString("source_url"));
                            }
                            // Example: with five rows, the fifth image response sees countItem 5
                            // and refreshes the adapter once.
                            if (indiaModels.size() == countItem) {
                                indiaAdapter.notifyDataSetChanged();
                            }
                            // Increments whether or not source_url was present, so countItem
                            // counts responses, not images found.
                            countItem++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }, error -> {
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1, 1.0f));
            // Set the tag on the request.
            jsonObjectRequest.setTag(REQUEST_TAG);
            // Adding a request to the queue.
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the detail page when online. It passes the post id, channel id "3", a fixed title and
     * a posts query for category 3 whose before value is this row's detailTime.
     */
    @Override
    public void onIndiaClick(int position, View view) {
        if (ConnectionReceiver.isConnected()) {
            Intent mIntent = new Intent(getActivity(), DetailPageActivity.class);
            mIntent.putExtra("newsid", indiaModels.get(position).getId());
            mIntent.putExtra("channelId", "3");
            mIntent.putExtra("title","இந்தியா");
            mIntent.putExtra("detailDateTime", "https://www.newschannel.example/wp-json/wp/v2/posts?categories=3&before="+indiaModels.get(position).getDetailTime());
            startActivity(mIntent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called when the tab is selected again. It scrolls back to the top. Before onViewCreated the
     * list is null, and the exception from scrolling is caught.
     */
    @Override
    public void onTabIndiaInterFace() {
        try {
            mRecyclerList.scrollToPosition(0);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches one post's view count as text, formats it and stores it on the row at position. A
     * failure in the request setup is caught and the row keeps its old value.
     */
    private void getViewsCnt(int position , String id) {
        try{
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newschannel.example/wp-json/newsapp/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        String modifiedString = "";
                        if (response != null) {
                            // Remove quotes from the beginning and end of the response string
                            modifiedString = response.replaceAll("^\"|\"$", "");
                            // Remove commas from the digits
                            modifiedString = modifiedString.replaceAll(",", "");
                            modifiedString = getViewCount.prettyCount(Integer.parseInt(modifiedString));
                            indiaModels.get(position).setViewsCnt(modifiedString);
                        } else {
                            // A null body stores the literal "0" without formatting.
                            indiaModels.get(position).setViewsCnt("0");
                        }
                        indiaAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                // Set the tag on the request.
                stringRequest.setTag(REQUEST_TAG);
                // Adding a request to the queue.
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    //alert reactions
    private void likeControlAlert(int position) {
        // Builds and shows the reaction dialog for one row. The buttons are bound and given
        // listeners for this position before the dialog is created and shown.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.react_dialog_layout, null);
        //initializing Reactions
        initializingReactImages(dialogView);
        //Onclick Listeners
        onClickImageButtons(position);
        dialogBuilder.setView(dialogView);
        mReactAlertDialog = dialogBuilder.create();
        // requireNonNull throws if the created dialog has no window. The shaped background and
        // full-width layout are applied before show().
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    /**
     * Binds the six buttons from the freshly inflated dialog view. This replaces the buttons of
     * any earlier dialog.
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
     * Gives each button its index, 0 through 5, matching its position in emojis.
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
     * On click, sends the reaction index to the server and sets the row's comment to that index
     * right away. It then redraws the list and closes the dialog.
     */
    private void imgButtonSetListener(final ImageButton imageButton, final int emojiPointer, final int position) {
        imageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiPointer]);
            writeComments(position, emojiPointer);
            // The local value is the index as a string, for example "2" for the third button, set
            // before the server replies.
            indiaModels.get(position).setComment(String.valueOf(emojiPointer));
            indiaAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair above
     * it, so 0x2764 becomes one char and 0x1F44D becomes two.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends a reaction as a comment whose value is the button index, along with the stored user
     * email and name. A row that already has a commentId gets a PUT to that comment, and any other
     * row gets a POST.
     */
    private void writeComments(int position, int comment) {

        try {
            if (ConnectionReceiver.isConnected()) {
                int methodKey;
                String baseUrl;
                JSONObject json = new JSONObject();
                json.put("email", ConstantValues.userEmail);
                json.put("name", ConstantValues.userName);
                json.put("comment", comment);
                if (indiaModels.get(position).getId() != null) {
                    json.put("post_id", indiaModels.get(position).getId());
                }
                if (indiaModels.get(position).getCommentId() != null) {
                    methodKey = Request.Method.PUT;
                    baseUrl = "https://www.newschannel.example/wp-json/newsapp/v1/mobile_comments/" + indiaModels.get(position).getCommentId();

                } else {
                    methodKey = Request.Method.POST;
                    baseUrl = "https://www.newschannel.example/wp-json/newsapp/v1/mobile_comments";
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodKey, baseUrl, json,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    boolean mFlag = response.getBoolean("success");
                                    if (mFlag) {
                                        if (response.has("comment_id")) {
                                            // The returned comment_id is stored on the row, so the
                                            // next reaction tap on this row goes to deleteComments
                                            // instead of opening the dialog.
                                            indiaModels.get(position).setCommentId(response.getString("comment_id"));
                                        }
                                        indiaAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                // Set the tag on the request.
                jsonObjectRequest.setTag(REQUEST_TAG);
                // Adding a request to the queue.
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches this user's comments on one post and copies the id and comment onto the row at
     * position. If several come back, the last one wins.
     */
    private void getComments(int position , String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newschannel.example/wp-json/newsapp/v1/mobile_comments/"+"?email="+ConstantValues.userEmail+ "&post_id=" +id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                final CustomJsonArrayRequest customJsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        // An empty array leaves the row untouched and skips the refresh.
                        if (response.length() > 0) {
                            for (int j = 0; j < response.length(); j++) {
                                JSONObject jsonObject = response.getJSONObject(j);
                                if (jsonObject.has("id")) {
                                    indiaModels.get(position).setCommentId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("comment")) {
                                    indiaModels.get(position).setComment(jsonObject.getString("comment"));
                                }
                            }
                            indiaAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                customJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                customJsonArrayRequest.setTag(REQUEST_TAG);
                mQueue.add(customJsonArrayRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Deletes a reaction comment by id. Only a success flag of true clears the row's comment and
     * commentId, which makes the next tap open the dialog again.
     */
    private void deleteComments(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newschannel.example/wp-json/newsapp/v1/mobile_comments/"+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                final CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE,url  , null, response -> {
                    try {
                        if (response.has("success")) {
                            boolean mFlag = response.getBoolean("success");
                            if (mFlag) {
                                indiaModels.get(position).setComment(null);
                                indiaModels.get(position).setCommentId(null);
                                indiaAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                // Set the tag on the request.
                customJsonObjectRequest.setTag(REQUEST_TAG);
                // Adding a request to the queue.
                mQueue.add(customJsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the total comment count for one post and stores the formatted value on the row at
     * position.
     */
    private void getCommentsCnt(int position , String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newschannel.example/wp-json/newsapp/v1/all/mobile_comments/count/"+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                final CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response != null) {
                            if (response.has("count")) {
                                int cnt = response.getInt("count");
                                indiaModels.get(position).setCommentsCnt(getViewCount.prettyCount(cnt));
                            }
                        }
                        // Refreshes even when the count field is missing, in which case the row
                        // keeps its earlier value.
                        indiaAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, 1.0f));
                // Set the tag on the request.
                jsonObjectRequest.setTag(REQUEST_TAG);
                // Adding a request to the queue.
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
