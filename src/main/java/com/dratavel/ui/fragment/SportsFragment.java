/*
 * Shows a paged feed of posts from one fixed category that can be filtered by date. Posts are
 * fetched with Volley as JSON, held in sportsModels and rendered by SportsAdapter.
 * getCategoryItemList replaces the list with the first five posts, optionally only those before a
 * picked date, and getLoadMoreLst appends the next five whenever the scroll listener asks for
 * more, advancing offset. Each parsed post fires separate requests for its image URL, view count
 * and comment count. Their callbacks write back into sportsModels by row index and refresh the
 * adapter, so those indexes must keep matching the list. Likes are stored locally through
 * mFavouriteViewModel, while a per-user reaction is posted, updated or deleted on the server
 * through the react dialog.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dratavel.adapter.SportsAdapter;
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
 * Serves as the adapter's row-click listener through onIndiaClick and as the tab-reselect callback
 * through onTabIndiaInterFace. mFavouriteViewModel, used throughout, is inherited rather than
 * declared here.
 */
public class SportsFragment extends BaseFragment implements SportsAdapter.IIndiaListener, ITabIndiaInterFace {

    /**
     * Tag set on every request this fragment queues, so feed, media, count and comment requests
     * all share one group in the Volley queue.
     */
    public static final String REQUEST_TAG = "Recommended9";
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerList;
    /**
     * Fires the load-more callback while scrolling; getLoadMoreLst calls setLoaded on it after a
     * page has been appended.
     */
    private RecyclerScrollListener scrollListener;
    /**
     * Created in onViewCreated on the main thread, so the delayed footer removal posted on it runs
     * on the UI thread.
     */
    protected Handler listHandler;
    SportsAdapter sportsAdapter;
    /**
     * Single list shared by the adapter and every network callback. Callbacks address rows by
     * index, and during load-more the list briefly ends with a null placeholder row.
     */
    ArrayList<HomeModel> sportsModels = new ArrayList<>();
    RequestQueue mQueue;
    TextView mNoResultFound, mCalendarTxt;
    /**
     * mHomeLout holds the feed and mPrgLout the loading animation; the date picker and the
     * first-page response switch between them.
     */
    LinearLayout mHomeLout, mPrgLout;
    /**
     * Number of posts the next load-more request skips. It is reset to 0 when the list is replaced
     * and raised by 5, the page size, before each load-more: 0, then 5, then 10.
     */
    int offset = 0;
    /**
     * ISO 8601 stamp of the picked date, reused by load-more as the before= filter while
     * dateChangedTxt is "date".
     */
    String selectedDateTime = "";
    /**
     * Either "date" or empty. getCategoryItemList sets it so that later pages use the same filter
     * as the first page.
     */
    String dateChangedTxt = "";
    /**
     * Index in sportsModels of the last post added. Load-more increments it before each new post so
     * that the view, comment and image callbacks target that post's row.
     */
    int positionQty = 0;
    /**
     * Counter for image responses. getImagePosition refreshes the adapter when the counter equals
     * the list size, then increments it; it is reset to 1 whenever a first page is requested.
     */
    int countItem = 1;

    //React Dialog
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * Code points for the six react buttons, indexed by the same 0–5 value that is sent to the
     * server as the comment.
     */
    private int[] emojis = new int[]{0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};
    /**
     * Formats raw view and comment counts through prettyCount before they are stored on a row.
     */
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * Moment captured when the view was created; the date picker compares each pick against it.
     */
    Date currentDate;
    /**
     * currentDate formatted as dd-MMM-yyyy in the default locale; loadData shows it in the filter
     * label after a swipe refresh.
     */
    String formattedDate;
    /**
     * Initial year, month and day for the picker. The month is 0-based, as Calendar gives it, and
     * all three are refreshed from the current time on each click.
     */
    private int mYear, mMonth, mDay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the unfiltered first page as soon as the fragment is created, before its views
        // exist. The list is still empty at this point, so the branch that clears the list and
        // touches the adapter is skipped.
        getCategoryItemList("default", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // Pull-to-refresh goes through loadMultiData, which waits two seconds and then reloads the
        // first page.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifImageView = view.findViewById(R.id.gifLoading);
        // Plays the raw loading animation inside the progress layout shown until a page arrives.
        // requireNonNull throws if the fragment is not attached to an activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifImageView);
        listHandler = new Handler();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(layoutManager);
        // The adapter receives this same list instance, so every add, remove or clear on
        // sportsModels must be followed by a notify call.
        sportsAdapter = new SportsAdapter(getActivity(), sportsModels);
        // With no item animator, rows update in place without change animations whenever a count
        // or image callback refreshes the adapter.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(sportsAdapter);
        // Recyclerview setup done ....
        mNoResultFound = view.findViewById(R.id.noResultFound);
        // Get todays date and show in UI
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        // txtFilterName ID
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        // Computed once from currentDate. The label starts as "Today", and loadData later replaces
        // it with this string.
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        mCalendarTxt.setText("Today");

        // Calendar Picker for History data
        mCalendarTxt.setOnClickListener(v -> {
            // Opens the picker on today's date each time it is clicked. A day before currentDate
            // is loaded directly, while a later pick is accepted only if it falls on today's
            // calendar day.
            final Calendar calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(), (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // pickedCalendar pairs the picked date with the current time of day. Picking
                        // today therefore yields a moment after currentDate and falls to the else
                        // branch.
                        Calendar pickedCalendar = Calendar.getInstance();
                        pickedCalendar.set(year, monthOfYear, dayOfMonth);
                        Date selectedDate = pickedCalendar.getTime();
                        // Hides the feed behind the progress layout until the new page's response
                        // switches the two back.
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);
                        // Check from current timestamp for history dates
                        if (selectedDate.before(currentDate)) {
                            // The label adds 1 to the month because monthOfYear from the picker is
                            // 0-based.
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            String dateStamp = util.getISO8601StringForDate(selectedDate);
                            // Resets paging before the list is replaced; getCategoryItemList also
                            // zeroes offset when the list has rows.
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = dateStamp;

                            getCategoryItemList("date", dateStamp);
                        } else {
                            // Builds midnight of today and compares it with midnight of the picked
                            // day, so the time of day cannot affect the test.
                            Calendar dayCalendar = Calendar.getInstance();
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            // todayDate is read before dayCalendar moves to the picked day, and
                            // getTime returns a separate Date, so todayDate keeps today's
                            // midnight.
                            Date todayDate = dayCalendar.getTime();
                            dayCalendar.set(Calendar.YEAR, year);
                            dayCalendar.set(Calendar.MONTH, monthOfYear);
                            dayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date pickedDay = dayCalendar.getTime();
                            // Only today passes this test. The picker's max date keeps later days
                            // out, and any later day that does get through ends in the toast
                            // below.
                            if (pickedDay.equals(todayDate)) {
                                mCalendarTxt.setText("Today");
                                // The stamp uses selectedDate, which carries the current time, so
                                // today's posts up to the present moment are requested.
                                String dateStamp = util.getISO8601StringForDate(selectedDate);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = dateStamp;

                                getCategoryItemList("date", dateStamp);
                            } else {
                                // Reached only when the picked day is after today.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Caps selectable days at the current moment; it is applied to the dialog's DatePicker
            // after show.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        });

        //onclick India Like from the Adapter
        sportsAdapter.setOnIndiaLikeListener((position, mLikeImg) -> {
            // isAlreadyAdded returns the stored id for this post, or null when the post is not
            // saved. The branches below flip the saved entry and the row's isLiked flag together.
            String resultLikeId = mFavouriteViewModel.isAlreadyAdded(sportsModels.get(position).getId());
            FavouriteDao dao = new FavouriteDao();
            dao.setId(sportsModels.get(position).getId());
            if (resultLikeId != null) {
                // A stored id that does not match is treated like a missing entry: the post is
                // saved with likeId "1" and marked liked.
                if (!resultLikeId.equals(sportsModels.get(position).getId())) {

                    dao.setLikeId("1");
                    sportsModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(dao);
                    sportsAdapter.notifyDataSetChanged();
                } else {
                    // The stored id matches, so this tap unlikes the post: the flag is cleared and
                    // the local entry is removed by post id.
                    sportsModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(sportsModels.get(position).getId());
                    sportsAdapter.notifyDataSetChanged();
                }
            } else {
                // With no stored entry, the post is saved and marked liked.
                sportsModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(dao);
                sportsAdapter.notifyDataSetChanged();
            }
        });

        // Share link to external app
        sportsAdapter.setOnShareIndiaListener((position, mShareImg) -> {
            // Shares only the post's link, as plain text, through the system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "News Channel");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sportsModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(sendIntent, "Share link via..."));
        });

        //onclick  Like from the Adapter
        sportsAdapter.setOnLikeListener((position, mLikeImg) -> {
            try {
                // Reactions need a logged-in user, which is indicated by a non-empty
                // ConstantValues.userEmail.
                if (!ConstantValues.userEmail.equals("")) {
                    // A row with a commentId already carries this user's reaction, so the tap
                    // deletes it on the server. Otherwise the dialog opens so the user can pick
                    // one.
                    if (sportsModels.get(position).getCommentId() != null) {
                        deleteComments(position, sportsModels.get(position).getCommentId());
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

        //scroll Listener
        scrollListener = new RecyclerScrollListener(layoutManager);
        // above line gets called while scroll the list
        mRecyclerList.addOnScrollListener(scrollListener);
        // below line gets called to load more items
        scrollListener.setOnLoadMoreListener(() -> {
            // Posting defers adding the placeholder row until the current scroll callback has
            // returned.
            new Handler().post(() -> {
                // Adding null to show the progress bar at the bottom
                sportsModels.add(null);
                sportsAdapter.notifyItemInserted(sportsModels.size() - 1);
                // After 1.5 s the placeholder is dropped and the next page is requested. The list
                // must still end with the null row at that point, because the last element is what
                // gets removed.
                listHandler.postDelayed(() -> {
                    try {
                        sportsModels.remove(sportsModels.size() - 1); // To Remove  progress bar .
                        // After the removal, the list size equals the placeholder's former index,
                        // so notifyItemRemoved(size) names the row that was removed.
                        sportsAdapter.notifyItemRemoved(sportsModels.size());
                        mRecyclerList.post(() -> {
                            // Above will execute only when the recycler view is not computing a layout。
                            offset = offset + 5;
                            getLoadMoreLst();
                        });

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }, 1500);
            });
        });

        // Row taps are delivered to onIndiaClick.
        sportsAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the tab-reselect listener through a newly created
        // MainActivityFragment; the callback is onTabIndiaInterFace.
        new MainActivityFragment().setOnTabIndiInterFaceListener(this);
    }

    // below method refreshes the list after a short delay .
    private void loadMultiData() {
        // A refresh first redraws the current rows, then reloads after a fixed two-second delay
        // via clear.
        sportsAdapter.notifyDataSetChanged();
        //call refresh..
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        // Stops the swipe spinner before the reload starts; the new page arrives asynchronously.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    // Method for reload the data .....
    private void loadData() {
        // Always returns to the unfiltered first page, which also sets dateChangedTxt to empty so
        // later pages are unfiltered. The filter label then shows the creation date in place of
        // "Today".
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        sportsAdapter.notifyDataSetChanged();
    }

    // Post Date and Time Log based on the Stamp
    private String uploadTimeStatus(long millis) {
        try {
            // Example: a post 90 minutes old gives 5,400,000 ms, so 5400 seconds, 90 minutes, 1
            // hour and 0 days, and the result is "1" followed by the hours-ago text. A future
            // timestamp gives a negative difference and falls into just now.
            long timeDiff = System.currentTimeMillis() - millis;
            long timeSeconds = timeDiff / 1000;
            long timeMinutes = timeDiff / (60 * 1000);
            long timeHours = timeDiff / (60 * 60 * 1000);
            long timeDays = timeDiff / (24 * 60 * 60 * 1000);
            // A week in milliseconds is 604,800,000, which still fits in an int, so this product
            // does not overflow.
            long timeWeek = timeDiff / (7 * 24 * 60 * 60 * 1000);
            // Months use a fixed millisecond divisor in floating point, and the cast truncates the
            // result.
            long timeMonth = (long) (timeDiff / 2.6279999994240003E09);
            // The L suffix makes the product long; a year in milliseconds, 31,536,000,000, exceeds
            // Integer.MAX_VALUE.
            long timeYears = timeDiff / (365 * 24 * 60 * 60 * 1000L);

            // Tests run from the finest unit to the coarsest. The first larger unit whose count is
            // still below 1 selects the previous, finer unit for the label.
            if (timeSeconds < 1) {
                return getString(R.string.just_now);
            } else if (timeMinutes < 1) {
                return timeSeconds + " " + getString(R.string.seconds_ago);
            } else if (timeHours < 1) {
                return timeMinutes + " " + getString(R.string.minutes_ago);
            } else if (timeDays < 1) {
                return timeHours + " " + getString(R.string.hours_ago);
            } else if (timeWeek < 1) {
                return timeDays + " " + getString(R.string.days_ago);
            } else if (timeMonth < 1) {
                return timeWeek + " " + getString(R.string.weeks_ago);
            } else if (timeYears < 1) {
                return timeMonth + " " + getString(R.string.months_ago);
            } else {
                return timeYears + " " + getString(R.string.years_ago);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached only if building a label threw; it falls back to the just-now text.
        return getString(R.string.just_now);
    }

    // API CALL for Categories Screen start to End of the Item List ..
    private void getCategoryItemList(String type, String selectedDataTime) {
        // When offline, nothing is cleared or requested; only a toast is shown and the current
        // list stays.
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Restarts the image-response counter, so this page's refresh fires on the response
            // whose count equals the page size.
            countItem = 1;
            String URL;
            // The page size is fixed at five and the first page always uses offset 0; load-more
            // then moves through the results with offset rather than page.
            if (type.equals("date")) {
                URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=62&order=desc&page=1&per_page=5&offset=0&before=" + selectedDataTime;
                dateChangedTxt = "date";
            } else {
                URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=62&order=desc&page=1&per_page=5&offset=0";
                dateChangedTxt = "";
            }

            // The old rows are cleared before the new request is queued, so the list is empty
            // while the request is in flight.
            if (sportsModels.size() > 0) {
                sportsModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                sportsAdapter.notifyDataSetChanged();
            }
            // The queue is fetched again from CustomVolleyRequestQueue on every call; every
            // request method here does the same.
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest customJsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, URL,
                    null, response -> {
                try {
                    // The response is re-parsed from its string form. Any parse or field error
                    // jumps to the catch and leaves the rows already added in place.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each field is optional; a post missing one simply leaves that HomeModel
                        // property unset.
                        if (jsonObject.has("title")) {
                            JSONObject titleObject = jsonObject.getJSONObject("title");
                            if (titleObject.has("rendered")) {
                                homeModel.setTitle((titleObject.getString("rendered")));
                            }
                        }

                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl((jsonObject.getString("link")));
                        }

                        // Views Count Added
                        if (jsonObject.has("id")) {
                            // The view and comment counts are requested with index i, which equals
                            // this post's row index in the freshly cleared list.
                            homeModel.setId(jsonObject.getString("id"));
                            // Comments API Calling
                            getComments(i, jsonObject.getString("id"));
                            getCommentsCnt(i, jsonObject.getString("id"));
                            // Views Count API Calling
                            getViewsCnt(i, jsonObject.getString("id"));
                            // The liked state comes from the local favourites store, not from the
                            // feed.
                            String likeId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if (likeId != null) {
                                if (likeId.equals(jsonObject.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("date")) {
                            // The post date has no time-zone part, so it is read in the device's
                            // default time zone.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date fileDate = null;
                            try {
                                fileDate = simpleDateFormat.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(fileDate);
                                calendar.add(Calendar.SECOND, 1);    // 1 sec increase
                                Date updatedDate = calendar.getTime();
                                // The relative label uses the unshifted time. detailTime is one
                                // second later, so the before= query that onIndiaClick builds from
                                // it falls just after the post rather than exactly at it.
                                homeModel.setTime((uploadTimeStatus(fileDate.getTime())));
                                homeModel.setDetailTime((util.getISO8601StringForDate(updatedDate)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // Images Add to the item list
                        if (jsonObject.has("featured_media")) {
                            // featured_media holds a media id, which is kept on the row;
                            // getImagePosition later fills in the actual image URL for row i.
                            homeModel.setImageModel((jsonObject.getString("featured_media")));
                            getImagePosition((jsonObject.getString("featured_media")), i);
                        }
                        // type
                        if (jsonObject.has("format")) {
                            homeModel.setFormatType((jsonObject.getString("format")));
                        }
                        // Ends as the last index of this page, for example 4 for five posts, and
                        // load-more continues from there.
                        positionQty = i;
                        // The row is added after its sub-requests are queued. Their responses are
                        // delivered on the main thread only after this handler returns, by which
                        // time row i exists.
                        sportsModels.add(homeModel);
                    }
                    // Loading the contents
                    if (sportsModels.size() > 0) {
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
                Log.d("eer", "" + String.valueOf(error));
                // No page: the empty list's no-result text, not the spinner.
                mPrgLout.setVisibility(View.GONE);
                mNoResultFound.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            });

            customJsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(customJsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();

        }
    }

    // Load More List in the Categories List
    private void getLoadMoreLst() {

        if (ConnectionReceiver.isConnected()) {

            String newsUrl;
            // Follows the filter chosen by the last getCategoryItemList, so pages after a picked
            // date stay before that date.
            if (dateChangedTxt.equals("date")) {
                newsUrl = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=62&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                newsUrl = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=62&order=desc&page=1&per_page=5&offset=" + offset;
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest customJsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, newsUrl,
                    null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // positionQty is advanced before use, so the first post of this page gets
                        // the index just after the previous last row, for example 5 after a first
                        // page of five.
                        positionQty = positionQty + 1;
                        HomeModel homeModel = new HomeModel();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject titleObject = jsonObject.getJSONObject("title");
                            if (titleObject.has("rendered")) {
                                homeModel.setTitle((titleObject.getString("rendered")));
                            }
                        }

                        // Views Count Added
                        if (jsonObject.has("id")) {
                            homeModel.setId(jsonObject.getString("id"));
                            // Views Count API Call
                            getViewsCnt(positionQty, jsonObject.getString("id"));
                            // Comments API Call
                            getComments(positionQty, jsonObject.getString("id"));
                            getCommentsCnt(positionQty, jsonObject.getString("id"));
                            String likeId = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if (likeId != null) {
                                if (likeId.equals(jsonObject.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("date")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            Date fileDate = null;
                            try {
                                fileDate = simpleDateFormat.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(fileDate);
                                calendar.add(Calendar.SECOND, 1);    // 1 sec increase
                                Date updatedDate = calendar.getTime();
                                homeModel.setTime((uploadTimeStatus(fileDate.getTime())));
                                homeModel.setDetailTime((util.getISO8601StringForDate(updatedDate)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // type
                        if (jsonObject.has("format")) {
                            homeModel.setFormatType((jsonObject.getString("format")));
                        }
                        // link
                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl((jsonObject.getString("link")));
                        }

                        // Images Add to the item list
                        if (jsonObject.has("featured_media")) {
                            homeModel.setImageModel((jsonObject.getString("featured_media")));
                            getImagePosition((jsonObject.getString("featured_media")), positionQty);
                        }
                        sportsModels.add(homeModel);
                    }
                    // One full refresh follows the appended page, then the scroll listener is told
                    // the load has finished.
                    mRecyclerList.setItemAnimator(null);
                    sportsAdapter.notifyDataSetChanged();
                    scrollListener.setLoaded();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });

            // For Retry policy Volley default Time Out set Here Special API
            customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // As in the other calls, the retry policy set just above gives a 120 s timeout, one
            // retry and Volley's default backoff multiplier.
            customJsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(customJsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    // API CALL for get the images details based on response of the media_id API call
    private void getImagePosition(String mediaId, int position) {
        if (ConnectionReceiver.isConnected()) {
            // Looks up one media record by id and copies its source_url onto the row at position.
            String newsUrl = "https://www.newschannel.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, newsUrl,
                    null, response -> {
                try {
                    JSONObject mediaObject = new JSONObject(String.valueOf(response));
                    if (mediaObject.has("source_url")) {
                        // Row position must still hold the post this media belongs to. If the list was
                        // cleared in the meantime, get throws and the catch absorbs it.
                        sportsModels.get(position).setImageUrl((mediaObject.getString("source_url")));
                    }

                    // Example: for a first page of five, countItem starts at 1 and the fifth image
                    // response sees size 5 equal to countItem 5, so it refreshes. countItem is
                    // then 6, so a load-more that brings the list to 10 refreshes on its fifth
                    // image response.
                    if (sportsModels.size() == countItem) {
                        sportsAdapter.notifyDataSetChanged();
                    }
                    countItem++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            // For Retry policy Volley default Time Out set Here Special API
            customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            customJsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(customJsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();

        }
    }

    // onClick Adapter item
    @Override
    public void onIndiaClick(int position, View view) {
        // Opens the detail screen with the post id, a fixed channel id and title, and a before=
        // URL in the same category built from the row's detailTime.
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", sportsModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "விளையாட்டு");
            intent.putExtra("detailDateTime", "https://www.newschannel.example/wp-json/wp/v2/posts?categories=62&before=" + sportsModels.get(position).getDetailTime());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();

        }
    }

    // Tab Select and Scroll to First Position in the List
    @Override
    public void onTabIndiaInterFace() {
        try {
            // Jumps to the top when the tab is reselected; a failure, such as a call before the
            // list view exists, is caught.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Independent Views Count API Call
    private void getViewsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // This endpoint answers with a plain string count rather than JSON.
                String newsUrl = "https://www.newschannel.example/wp-json/channel/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest customStringRequest = new StringRequest(Request.Method.GET, newsUrl, response -> {
                    try {
                        String postCount;
                        if (response != null) {
                            // Strips one leading and one trailing quote, then the thousand
                            // separators, so "\"1,234\"" becomes 1234 before prettyCount.
                            // Non-numeric text throws NumberFormatException, which is caught below
                            // and leaves the row unchanged.
                            String responseData = response.replaceAll("^\"|\"$", "");
                            postCount = getViewCount.prettyCount(Integer.parseInt(responseData.replaceAll(",", "")));
                            // position is the row index captured when the post was parsed.
                            sportsModels.get(position).setViewsCnt(postCount);
                        } else {
                            sportsModels.get(position).setViewsCnt("0");

                        }
                        sportsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                // For Retry policy Volley default Time Out set Here Special API
                customStringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                customStringRequest.setTag(REQUEST_TAG);
                mQueue.add(customStringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // onclick Like dialog alert
    private void likeControlAlert(int position) {
        AlertDialog.Builder builderPlaying = new AlertDialog.Builder(getActivity());
        LayoutInflater inflaterPlaying =
                (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh dialog view is inflated on every call, and the button fields below are rebound
        // to it so their listeners carry this row's position.
        @SuppressLint("InflateParams") View dialogViewPlaying = inflaterPlaying.inflate(R.layout.react_dialog_layout, null);
        builderPlaying.setView(dialogViewPlaying);

        //Initializing Images
        initializingReactImages(dialogViewPlaying);

        //Click Event Listener
        onClickImageButtons(position);

        // Kept in a field so the button listeners can dismiss it.
        mReactAlertDialog = builderPlaying.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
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

    private void onClickImageButtons(int position) {

        // Button order fixes the reaction index, 0 to 5, that is stored on the row and sent to the
        // server.
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    private void imgButtonSetListener(ImageButton imageButton, int emojiIndex, int position) {
        // A tap sends the reaction, shows it on the row at once as its index string, and closes
        // the dialog; the server's comment id arrives later through writeComments.
        imageButton.setOnClickListener(view -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            sportsModels.get(position).setComment(String.valueOf(emojiIndex));
            sportsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Character.toChars returns two chars for code points above U+FFFF, so such values cannot
        // be cast to a single char.
        return new String(Character.toChars(unicode));
    }

    // Write Comments API Call
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                // The body carries the user identity from ConstantValues, the reaction index as
                // comment, and post_id when the row has an id.
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", emojiIndex);
                if (sportsModels.get(position).getId() != null) {
                    jsonObject.put("post_id", sportsModels.get(position).getId());
                }
                String URL;
                int methodType;
                // An existing commentId updates that reaction with PUT; otherwise a new reaction
                // is created with POST.
                if (sportsModels.get(position).getCommentId() != null) {
                    URL = "https://www.newschannel.example/wp-json/channel/v1/mobile_comments/" + sportsModels.get(position).getCommentId();
                    methodType = Request.Method.PUT;
                } else {
                    URL = "https://www.newschannel.example/wp-json/channel/v1/mobile_comments";
                    methodType = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

                JsonObjectRequest customJsonObjectRequest = new JsonObjectRequest(methodType, URL,
                        jsonObject, response -> {
                    try {

                        // Only a response with success true changes the row. Its comment_id lets
                        // the next like tap delete this reaction.
                        if (response.has("success")) {
                            boolean responseStatus = response.getBoolean("success");
                            if (responseStatus) {
                                if (response.has("comment_id")) {
                                    sportsModels.get(position).setCommentId(response.getString("comment_id"));
                                }
                                sportsAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                // For Retry policy Volley default Time Out set Here Special API
                customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                customJsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(customJsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Get Comments API Call
    private void getComments(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {

                // Fetches this user's reaction for post postId; if several come back, the last one's
                // id and comment win.
                String newsUrl = "https://www.newschannel.example/wp-json/channel/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest customJsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, newsUrl,
                        null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                if (jsonObject.has("id")) {
                                    sportsModels.get(position).setCommentId((jsonObject.getString("id")));
                                }
                                if (jsonObject.has("comment")) {
                                    sportsModels.get(position).setComment((jsonObject.getString("comment")));
                                }
                            }
                            sportsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                // For Retry policy Volley default Time Out set Here Special API
                customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                customJsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(customJsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Delete Comments API Call based on comment Id
    private void deleteComments(int position, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {

                String newsUrl = "https://www.newschannel.example/wp-json/channel/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, newsUrl,
                        null, response -> {
                    try {
                        if (response.has("success")) {
                            boolean status = response.getBoolean("success");
                            if (status) {
                                // Clearing both fields makes the next like tap open the dialog
                                // again.
                                sportsModels.get(position).setComment(null);
                                sportsModels.get(position).setCommentId(null);
                                sportsAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                // For Retry policy Volley default Time Out set Here Special API
                customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                customJsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(customJsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Comments Count API Call
    private void getCommentsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {

                // Fetches the comment count for post postId and stores it, formatted, on row
                // position; the adapter is refreshed even when the count field is absent.
                String newsUrl = "https://www.newschannel.example/wp-json/channel/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, newsUrl,
                        null, response -> {
                    try {
                        if (response != null) {
                            if (response.has("count")) {
                                int resultCount = response.getInt("count");
                                sportsModels.get(position).setCommentsCnt(getViewCount.prettyCount(resultCount));
                            }
                        }
                        sportsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                // For Retry policy Volley default Time Out set Here Special API
                customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                customJsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(customJsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
