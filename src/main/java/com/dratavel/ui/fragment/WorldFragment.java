/*
 * Shows a paged news feed for one post category in a RecyclerView, fetching posts as JSON arrays
 * from a remote posts endpoint through a shared Volley queue and mapping each into a HomeModel
 * held in worldModelList. The first page comes from getCategoryItemList, either unfiltered or
 * limited by a date chosen in a picker, and scrolling to the end calls getLoadMoreLst, which
 * appends the next five posts by offset. For each post, separate requests fill in view count,
 * comment count and image URL by writing into the list slot whose index was passed when the
 * request was made, so the list must not be cleared or reordered while those replies are pending.
 * Taps on a row open a detail screen, toggle a local favourite, share the link, or add and remove
 * an emoji reaction stored as a server comment.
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
import com.dratavel.adapter.WorldAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.IWorldIndiaInterFace;
import com.dratavel.model.HomeModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;

import java.text.DateFormat;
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
 * Acts as both the adapter's row-click listener and the world-tab callback, so the same instance
 * receives onWorldClick taps and onTabWorldClick scroll-to-top requests.
 */
public class WorldFragment extends BaseFragment implements WorldAdapter.IWorldListener, IWorldIndiaInterFace {


    /**
     * Every request queued here carries this tag, so all of this fragment's pending requests on
     * the shared queue can be matched by one value.
     */
    public static final String REQUEST_TAG = "Recommended4";

    LinearLayout mPrgLout;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with WorldAdapter, which holds this same instance; every add, remove or
     * field change here needs a notify call before the rows redraw, and async replies index into
     * it by position.
     */
    ArrayList<HomeModel> worldModelList = new ArrayList<>();

    /**
     * Offset for the next load-more page; raised by 5 before each getLoadMoreLst call and reset to
     * 0 when a new first page or date filter is chosen.
     */
    int offset = 0;

    RecyclerView mRecyclerList;

    RequestQueue mQueue;

    TextView mNoResultFound, mCalendarTxt;

    WorldAdapter newsAdapter;

    /**
     * Timestamp string of the chosen filter date, reused by getLoadMoreLst so later pages keep the
     * same before filter.
     */
    String selectedDateTime = "";

    /**
     * Moment captured when the view is built; the date picker compares the chosen date against it
     * to decide between the past-date and today branches.
     */
    Date currentDate;

    /**
     * dd-MMM-yyyy text of currentDate, shown in the filter label after a swipe refresh.
     */
    String formattedDate;

    /**
     * Main-thread handler used to delay the removal of the load-more placeholder row.
     */
    protected Handler listHandler;

    LinearLayout mHomeLout;

    private RecyclerScrollListener scrollListener;

    /**
     * Mode flag written by getCategoryItemList: "date" when the first page was date-filtered,
     * empty otherwise; getLoadMoreLst reads it to decide whether to add the before filter.
     */
    String dateChangedTxt = "";

    /**
     * positionQty tracks the list index handed to per-post requests during load more; countItem
     * counts image replies so the adapter is refreshed once the list's images have arrived.
     */
    int positionQty = 0, countItem = 1;


    //Fetch view count...

    private GetViewCount getViewCount = new GetViewCount();

    // like, love, laugh, surprise, crying, angry;
    private int[] emojis = {128077, 10084, 128518, 128558, 128546, 128544};

    /**
     * Filled from the reaction dialog layout each time the dialog is built; onClickImageButtons
     * relies on these being set first.
     */
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;

    /**
     * Current reaction dialog, kept in a field so a button's click handler can dismiss it.
     */
    private AlertDialog mReactAlertDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests the unfiltered first page when the fragment is created; the reply arrives
        // asynchronously and fills worldModelList.
        getCategoryItemList("default", "");


    }

    // Formats a date for the API's "before" filter
    private static String getISO8601StringForDate(Date date) {
        // Formats in the device's local time with no zone suffix and no milliseconds:
        // year-month-day, a literal T, then hours:minutes:seconds; a new formatter is made on each
        // call.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }


    /**
     * Inflates the feed layout and wires pull-to-refresh; the list, adapter and row listeners are
     * set up later in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = rootView.findViewById(R.id.prgLout);
        // A pull gesture runs loadMultiData, which waits two seconds before stopping the spinner
        // and reloading the first page.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);

        return rootView;
    }


    /**
     * Builds the list and adapter, attaches the favourite, reaction and share listeners, then sets
     * up scroll-based paging and the date filter label.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mRecyclerList = view.findViewById(R.id.dailyNewsLst);

        listHandler = new Handler();

        // The same layout manager is handed to RecyclerScrollListener below, which uses it while
        // watching scroll position for load more.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(layoutManager);

        newsAdapter = new WorldAdapter(getActivity(), worldModelList);

        // Item animations are turned off, so the frequent notifyDataSetChanged calls from async
        // replies redraw rows without animating them.
        mRecyclerList.setItemAnimator(null);

        mRecyclerList.setAdapter(newsAdapter);

        ImageView imgViewer = view.findViewById(R.id.gifLoading);

        // Plays the raw loading animation into the progress image; requireNonNull throws if the
        // fragment has no activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(imgViewer);

        mNoResultFound = view.findViewById(R.id.noResultFound);


        // Favourite toggle: the local favourites store decides whether the tap adds or removes the
        // post, and isLiked on the model mirrors that as "1" or "0".
        newsAdapter.setOnWorldLikeListener((position, v) -> {

            // isAlreadyAdded yields a stored id for this post, or null when there is none.
            String checkLst = mFavouriteViewModel.isAlreadyAdded(worldModelList.get(position).getId());

            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(worldModelList.get(position).getId());

            if (checkLst != null) {

                // A stored id that differs from this post's id is treated as not saved, so the
                // post is inserted with like id "1"; a matching id removes it.
                if (!checkLst.equals(worldModelList.get(position).getId())) {
                    favouriteDao.setLikeId("1");
                    worldModelList.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    worldModelList.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(worldModelList.get(position).getId());
                    newsAdapter.notifyDataSetChanged();
                }


            } else {
                // No stored entry: the post is saved, with the DAO given only its id and no like
                // id.
                worldModelList.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                newsAdapter.notifyDataSetChanged();
            }

        });


        // Reaction tap: requires a logged-in user, then either removes the existing reaction or
        // opens the emoji picker dialog.
        newsAdapter.setOnLikeListener((position, v) -> {

            try {

                // An empty user email is taken to mean no one is logged in.
                if (!ConstantValues.userEmail.equals("")) {

                    //check comment already added
                    if (worldModelList.get(position).getCommentId() != null) {

                        // The delete request is sent and the row's comment and comment id are
                        // cleared at once, without waiting for the reply, so the row shows no
                        // reaction immediately.
                        deleteComments(position, worldModelList.get(position).getCommentId());

                        worldModelList.get(position).setComment(null);
                        worldModelList.get(position).setCommentId(null);
                        newsAdapter.notifyDataSetChanged();

                    } else {
                        // No reaction yet: the dialog's buttons post a new one through
                        // writeComments.
                        likeControlAlert(position);
                    }


                } else {
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

        });


        // Shares the post link as plain text through the system chooser; nothing is sent when
        // offline.
        newsAdapter.setOnWorldShareListener((position, v) -> {

            if (ConnectionReceiver.isConnected()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Example TV");
                // Add data to the intent, the receiving app will decide
                // what to do with it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, worldModelList.get(position).getLinkURl());

                startActivity(Intent.createChooser(sharingIntent, "Share link via..."));

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }

        });

        scrollListener = new RecyclerScrollListener(layoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);

        // Load more: a null entry is appended as a placeholder row, then after 1.5 s it is removed
        // and the next page of five is requested.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            worldModelList.add(null);
            newsAdapter.notifyItemInserted(worldModelList.size() - 1);

            listHandler.postDelayed(() -> {
                try {
                    worldModelList.remove(worldModelList.size() - 1);
                    // Example: with five posts the placeholder sits at index 5; removing the last
                    // element brings size back to 5, which is exactly the removed index passed to
                    // notifyItemRemoved.
                    newsAdapter.notifyItemRemoved(worldModelList.size());
                    //Now we can add the data

                    mRecyclerList.post(() -> {


                        // Each load-more step advances the offset by one page of five, e.g. 0 to 5
                        // on the first scroll and 5 to 10 on the next.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            }, 1500);

        }));

        newsAdapter.setOnWorldListener(this);

        // Captured once here, so a picker opened much later still compares against this earlier
        // moment.
        currentDate = Calendar.getInstance().getTime();

        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);

        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        // The label starts as Today, while formattedDate is kept for the refresh path, which shows
        // the date text instead.
        mCalendarTxt.setText("Today");

        // on below line we are adding click listener for our calendar pickup icon.
        mCalendarTxt.setOnClickListener(v -> {
            // on below line we are getting instance of a calendar.
            final Calendar c = Calendar.getInstance();

            // on below line we are getting our day, month and year.
            mYear = c.get(Calendar.YEAR);
            // The picker opens on today's date; mYear, mMonth and mDay only carry these values
            // into the dialog constructor.
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // on below line we are creating a variable for date picker dialog.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    // on below line we are passing context.
                    getActivity(),
                    (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Calendar calendar = Calendar.getInstance();
                        // set changes only year, month and day, so filterDate keeps the current
                        // clock time, and that time ends up in the before filter.
                        calendar.set(year, monthOfYear, dayOfMonth);

                        Date filterDate = calendar.getTime();


                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);

                        // Because filterDate carries the current clock time, picking today
                        // normally lands after currentDate and goes to the else branch; any
                        // earlier day lands here.
                        if (filterDate.before(currentDate)) {

                            Calendar todayCalendar = Calendar.getInstance();

                            int curDate = todayCalendar.get(Calendar.DATE);

                            int selectedWiseDate = calendar.get(Calendar.DATE);

                            // Labels a match on today's day, month and year as Today; otherwise
                            // the label is day-month-year.
                            if (curDate == selectedWiseDate
                                    && todayCalendar.get(Calendar.MONTH) == monthOfYear
                                    && todayCalendar.get(Calendar.YEAR) == year) {
                                mCalendarTxt.setText("Today");
                            } else {
                                // monthOfYear is 0-based, so it is shifted for display, e.g. 2
                                // shows as 3.
                                mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }

                            String requiredISO = getISO8601StringForDate(filterDate);

                            // Paging is reset before the filtered first page is fetched, so load
                            // more continues from offset 0 under the new filter.
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = requiredISO;
                            getCategoryItemList("date", requiredISO);
                        } else {

                            // Both dates are truncated to midnight so only the calendar day is
                            // compared; a same-day pick with any clock time becomes equal to
                            // todayDate.
                            Calendar calendarToDC = Calendar.getInstance();
                            calendarToDC.set(Calendar.HOUR_OF_DAY, 0);
                            calendarToDC.set(Calendar.MINUTE, 0);
                            calendarToDC.set(Calendar.SECOND, 0);
                            calendarToDC.set(Calendar.MILLISECOND, 0);
                            Date todayDate = calendarToDC.getTime();

                            Calendar calendarToComp = Calendar.getInstance();
                            calendarToComp.set(Calendar.YEAR, year);
                            calendarToComp.set(Calendar.MONTH, monthOfYear);
                            calendarToComp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            calendarToComp.set(Calendar.HOUR_OF_DAY, 0);
                            calendarToComp.set(Calendar.MINUTE, 0);
                            calendarToComp.set(Calendar.SECOND, 0);
                            calendarToComp.set(Calendar.MILLISECOND, 0);


                            Date chooseDate = calendarToComp.getTime();


                            if (chooseDate.equals(todayDate)) {
                                mCalendarTxt.setText("Today");
                                // Today selected: the before filter is built from filterDate,
                                // which holds the current clock time rather than midnight.
                                String requiredISO = getISO8601StringForDate(filterDate);

                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = requiredISO;
                                getCategoryItemList("date", requiredISO);
                            } else {

                                // Any later day is rejected here; the picker's max date normally
                                // keeps such a day from being chosen.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    // on below line we are passing year, month
                    // and day for the selected date in our date picker.
                    mYear, mMonth, mDay);
            // at last we are calling show to
            // display our date picker dialog.
            datePickerDialog.show();

            // Caps selectable dates at the present moment, applied to the dialog's DatePicker
            // after show().
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });
    }

    private int mYear, mMonth, mDay;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Registers this fragment as the world-tab listener on a newly constructed
        // MainActivityFragment instance.
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnWorldTabInterFace(this);
    }


    /**
     * Runs on pull-to-refresh: redraws the current rows, then after a fixed two-second delay calls
     * clear to stop the spinner and reload.
     */
    private void loadMultiData() {

        newsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);

    }

    /**
     * Stops the refresh indicator before reloading, so the spinner does not wait for the network
     * reply.
     */
    public void clear() {
        swipeRefreshLayout.setRefreshing(false);

        loadData();
    }

    /**
     * Drops any date filter by requesting the default first page, and sets the label to the
     * formatted current date rather than Today.
     */
    private void loadData() {

        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        newsAdapter.notifyDataSetChanged();

    }


    /**
     * Turns an epoch-millisecond timestamp into a relative label by checking units from smallest
     * to largest and using the first unit whose next larger unit is still under one. Example: a
     * post 90 000 ms old gives diffSeconds 90, diffMinutes 1, diffHours 0, so the result is "1"
     * plus the minutes-ago string; a 10-day-old post has diffWeeks 1 and diffMonth 0, giving "1"
     * plus weeks-ago.
     */
    private String uploadTimeStatus(long time) {
        long now = System.currentTimeMillis();

        String timeStatus = null;

        // A timestamp in the future makes diff negative, so every quotient is at most zero and the
        // first branch returns the just-now string.
        final long diff = now - time;

        try {

            final long diffSeconds = diff / 1000;
            final long diffMinutes = diff / (60 * 1000);
            final long diffHours = diff / (60 * 60 * 1000);
            final long diffDays = diff / (24 * 60 * 60 * 1000);
            // 10080 is the number of minutes in a week; the month divisor is about 2.628e9 ms,
            // roughly 30.4 days, divided in floating point and truncated to long.
            final long diffWeeks = diff / (10080 * 60 * 1000);
            final long diffMonth = (long) (diff / 2.6279999994240003E09);
            // The L suffix keeps the product in long, since 31 536 000 000 does not fit in an int.
            final long diffYears = diff / (31536000 * 1000L);


            if (diffSeconds < 1) {
                timeStatus = getString(R.string.just_now);
            } else if (diffMinutes < 1) {
                timeStatus = diffSeconds + " " + getString(R.string.seconds_ago);
            } else if (diffHours < 1) {
                timeStatus = diffMinutes + " " + getString(R.string.minutes_ago);
            } else if (diffDays < 1) {
                timeStatus = diffHours + " " + getString(R.string.hours_ago);
            } else if (diffWeeks < 1) {
                timeStatus = diffDays + " " + getString(R.string.days_ago);
            } else if (diffMonth < 1) {
                timeStatus = diffWeeks + " " + getString(R.string.weeks_ago);
            } else if (diffYears < 1) {
                timeStatus = diffMonth + " " + getString(R.string.months_ago);
            } else {
                timeStatus = diffYears + " " + getString(R.string.years_ago);
            }


        } catch (Exception e) {
            e.fillInStackTrace();
            timeStatus = getString(R.string.just_now);
        }


        return timeStatus;
    }

    /**
     * Fetches the next five posts at the current offset and appends them to worldModelList,
     * keeping the before filter when the first page was date-filtered; each post triggers its own
     * view, comment and image requests addressed by list index.
     */
    private void getLoadMoreLst() {

        String REQUEST_URL;

        if (ConnectionReceiver.isConnected()) {
            // dateChangedTxt was set by the last getCategoryItemList call, so paging follows
            // whichever mode the first page used.
            if (dateChangedTxt.equals("date")) {
                REQUEST_URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=202&per_page=5&orderby=date&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                REQUEST_URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=202&per_page=5&orderby=date&offset=" + offset;
            }


            // All requests share one app-wide queue from CustomVolleyRequestQueue; it is looked up
            // again on each call rather than cached.
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, REQUEST_URL, null, jsonArray -> {

                try {
                    // The reply is re-parsed from its string form into a fresh JSONArray before
                    // reading.
                    JSONArray responseArray = new JSONArray(String.valueOf(jsonArray));

                    for (int i = 0; i < responseArray.length(); i++) {

                        // positionQty is raised before the post is appended, so it equals the
                        // index the post is about to take: after a first page of five it is 4, and
                        // the first load-more post gets 5, matching worldModelList.size() at that
                        // point.
                        positionQty++;

                        HomeModel homeModel = new HomeModel();


                        JSONObject jsonObject = responseArray.getJSONObject(i);

                        if (jsonObject.has("title")) {
                            JSONObject titleObject = jsonObject.getJSONObject("title");

                            if (titleObject.has("rendered")) {
                                homeModel.setTitle(titleObject.getString("rendered"));
                            }
                        }

                        if (jsonObject.has("id")) {
                            homeModel.setId(jsonObject.getString("id"));

                            // These replies arrive later and write into worldModelList at
                            // positionQty, which by then holds this post because the add below
                            // runs synchronously in this same loop pass.
                            getViewsCnt(positionQty, jsonObject.getString("id"));
                            getComments(positionQty, jsonObject.getString("id"));
                            getCommentsCnt(positionQty, jsonObject.getString("id"));

                            // Liked state is taken from the local favourites store at load time:
                            // "1" only when the stored id equals this post's id.
                            String checkLst = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));


                            if (checkLst != null) {

                                if (checkLst.equals(jsonObject.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }

                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl(jsonObject.getString("link"));
                        }

                        if (jsonObject.has("date")) {
                            // Post dates are parsed without a zone, so the device's default time
                            // zone applies; a parse failure leaves time and detail time unset but
                            // still adds the post.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = format.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // The detail timestamp is one second after the post, so a before
                                // filter built from it in onWorldClick reaches this post's own
                                // time.
                                calendar.add(Calendar.SECOND, 1);

                                Date detailDateUpdated = calendar.getTime();

                                homeModel.setTime(uploadTimeStatus(date.getTime()));
                                homeModel.setDetailTime(getISO8601StringForDate(detailDateUpdated));


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (jsonObject.has("format")) {
                            homeModel.setFormatType(jsonObject.getString("format"));
                        }

                        if (jsonObject.has("featured_media")) {
                            homeModel.setImageModel(jsonObject.getString("featured_media"));
                            // The media id is stored first, then resolved to an image URL by a
                            // separate request.
                            getImagePosition(jsonObject.getString("featured_media"), positionQty);
                        }


                        worldModelList.add(homeModel);


                    }

                    // The adapter is refreshed once after the whole page is appended; setLoaded on
                    // the scroll listener is reached here only on a parsed reply, so a parse
                    // exception skips it (an error reply calls it in the error listener).
                    mRecyclerList.setItemAnimator(null);
                    newsAdapter.notifyDataSetChanged();
                    scrollListener.setLoaded();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });

            // 120-second initial timeout, one retry and a backoff multiplier of 1, the same policy
            // used by every request in this class.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }


    }


    /**
     * Loads the first page of five posts in the fixed category, limited to posts before filterDate
     * when type is "date", replacing whatever the list held. It also records the mode in
     * dateChangedTxt for load more and switches between list, empty-message and progress views
     * once the reply is parsed.
     */
    private void getCategoryItemList(String type, String filterDate) {

        String REQUEST_URL;

        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);

            if (type.equals("date")) {
                REQUEST_URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=202&order=desc&page=1&per_page=5&offset=0&before=" + filterDate;

                dateChangedTxt = "date";
            } else {
                REQUEST_URL = "https://www.newschannel.example/wp-json/wp/v2/posts?categories=202&order=desc&page=1&per_page=5&offset=0";
                dateChangedTxt = "";
            }

            // Clearing also resets offset, so the next load more asks for offset 5, right after
            // this first page.
            if (worldModelList.size() > 0) {
                worldModelList.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                newsAdapter.notifyDataSetChanged();
            }
            // countItem restarts at 1 so the image-reply counter lines up with the new list size.
            countItem = 1;

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, REQUEST_URL, null, jsonArray -> {

                try {
                    JSONArray responseArray = new JSONArray(String.valueOf(jsonArray));
                    for (int i = 0; i < responseArray.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject jsonObject = responseArray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject titleObject = jsonObject.getJSONObject("title");

                            if (titleObject.has("rendered")) {
                                homeModel.setTitle(titleObject.getString("rendered"));
                            }
                        }
                        if (jsonObject.has("id")) {
                            homeModel.setId(jsonObject.getString("id"));


                            // First-page posts use the loop index i as their list slot; this holds
                            // because the list was emptied above and posts are appended in reply
                            // order.
                            getComments(i, jsonObject.getString("id"));
                            getCommentsCnt(i, jsonObject.getString("id"));
                            getViewsCnt(i, jsonObject.getString("id"));

                            String checkLst = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));

                            if (checkLst != null) {

                                if (checkLst.equals(jsonObject.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }

                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("link")) {
                            homeModel.setLinkURl(jsonObject.getString("link"));
                        }

                        if (jsonObject.has("date")) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = format.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.add(Calendar.SECOND, 1);

                                Date detailDateUpdated = calendar.getTime();
                                homeModel.setTime(uploadTimeStatus(date.getTime()));
                                homeModel.setDetailTime(getISO8601StringForDate(detailDateUpdated));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (jsonObject.has("featured_media")) {
                            homeModel.setImageModel(jsonObject.getString("featured_media"));
                            getImagePosition(jsonObject.getString("featured_media"), i);
                        }

                        if (jsonObject.has("format")) {
                            homeModel.setFormatType(jsonObject.getString("format"));
                        }

                        // After the loop positionQty is the index of the last post, e.g. 4 for
                        // five posts, so load more continues numbering from there.
                        positionQty = i;

                        worldModelList.add(homeModel);

                    }
                    // An empty page shows the no-result text and hides the refreshable list; in
                    // both cases the progress view is hidden.
                    if (worldModelList.size() > 0) {
                        mPrgLout.setVisibility(View.GONE);
                        mNoResultFound.setVisibility(View.GONE);
                        mHomeLout.setVisibility(View.VISIBLE);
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

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Resolves a media id to its source URL and stores it on the post at position. countItem
     * counts replies across the whole list: with five posts and countItem starting at 1, only the
     * fifth reply sees size == countItem and refreshes the adapter; after load more grows the list
     * to ten, the tenth reply does.
     */
    private void getImagePosition(String mediaId, int position) {
        String REQUEST_URL;

        if (ConnectionReceiver.isConnected()) {
            REQUEST_URL = "https://www.newschannel.example/wp-json/wp/v2/media/" + mediaId;


            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, REQUEST_URL, null, jsonObj -> {
                try {
                    JSONObject responseObject = new JSONObject(String.valueOf(jsonObj));

                    if (responseObject.has("source_url")) {
                        worldModelList.get(position).setImageUrl(responseObject.getString("source_url"));
                    }

                    if (worldModelList.size() == countItem) {
                        newsAdapter.notifyDataSetChanged();
                    }

                    // Incremented even when source_url is missing, but not on an error reply or
                    // when an exception is thrown before this line.
                    countItem++;


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens the detail screen for the tapped row, passing the post id, a fixed channel id and a
     * posts query limited to the category and to times before the post's detail time.
     */
    @Override
    public void onWorldClick(int position, View v) {
        if (ConnectionReceiver.isConnected()) {
            //detail_page Intent
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", worldModelList.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("detailDateTime", "https://www.newschannel.example/wp-json/wp/v2/posts?categories=202&before=" + worldModelList.get(position).getDetailTime());
            intent.putExtra("title", "\u0b89\u0bb2\u0b95\u0bae\u0bcd");
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tab callback that jumps the list back to its first row; any exception is swallowed.
     */
    @Override
    public void onTabWorldClick() {
        try {
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches a post's view count as a plain string and stores it on the row at pos, refreshing
     * the adapter after each reply.
     */
    private void getViewsCnt(int pos, String postId) {
        try {
            String REQUEST_URL;

            if (ConnectionReceiver.isConnected()) {
                REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, REQUEST_URL, response -> {
                    try {

                        if (response != null) {

                            // Strips one leading and one trailing double quote, so a quoted body
                            // of 1,234 becomes 1,234.
                            String resp = response.replaceAll("^\"|\"$", "");

                            // The number is parsed after removing commas; a non-numeric body
                            // throws here, which skips setViewsCnt below and leaves the row's
                            // previous value.
                            worldModelList.get(pos).setViewsCnt(getViewCount.prettyCount(Integer.parseInt(resp.replaceAll(",", ""))));
                        } else {
                            worldModelList.get(pos).setViewsCnt("0");
                        }

                        // Each view-count reply refreshes the whole adapter, so a page of five
                        // posts triggers five full redraws from this source alone.
                        newsAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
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
     * Builds and shows the six-emoji reaction dialog for one row. Buttons are looked up before
     * listeners are attached, and mReactAlertDialog is assigned before show, because the click
     * handlers dismiss through that field.
     */
    private void likeControlAlert(int position) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mDialogView = inflater.inflate(R.layout.react_dialog_layout, null);

        initializingReactImages(mDialogView);
        onClickImageButtons(position);

        mBuilder.setView(mDialogView);

        mReactAlertDialog = mBuilder.create();

        // requireNonNull throws if the created dialog has no window; the background and full-width
        // layout are applied before show.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);

        mReactAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mReactAlertDialog.show();

    }

    /**
     * Binds the six reaction buttons from the freshly inflated dialog view into fields, replacing
     * those from any earlier dialog.
     */
    private void initializingReactImages(View v) {

        mImgButtonOne = v.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = v.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = v.findViewById(R.id.imgButtonThree);
        mImgButtonFour = v.findViewById(R.id.imgButtonFour);
        mImgButtonFive = v.findViewById(R.id.imgButtonFive);
        mImgButtonSix = v.findViewById(R.id.imgButtonSix);


    }

    /**
     * Maps each button in order to reaction index 0 to 5, the same index used into emojis and sent
     * to the server.
     */
    private void onClickImageButtons(int position) {

        // like, love, laugh, surprise, crying, angry;
        //imgButton Setting onClick

        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);

    }

    /**
     * Click handler for one reaction: sends it to the server, records the index locally as the
     * row's comment right away, refreshes the list and closes the dialog.
     */
    private void imgButtonSetListener(ImageButton imageButton, int emojiIndex, int position) {
        imageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            // The local comment is the index as a string, e.g. "2" for the third button, matching
            // the number posted as comment.
            worldModelList.get(position).setComment(emojiIndex + "");
            newsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Converts a code point to a String; code points above the basic plane become a surrogate pair
     * of two chars.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }


    // Writing Comments
    private void writeComments(int position, int commentIndex) {
        // Posts the reaction index with the user's email and name; a row that already has a
        // comment id sends its request to that comment's URL instead. On success the returned
        // comment_id is stored, which makes the next reaction tap delete rather than add.
        try {
            String REQUEST_URL;
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                // The comment field is sent as a JSON number, not as text.
                jsonObject.put("comment", commentIndex);


                if (worldModelList.get(position).getId() != null) {
                    jsonObject.put("post_id", worldModelList.get(position).getId());
                }

                int method;

                // Update (PUT) an existing reaction, otherwise create (POST) a new one
                if (worldModelList.get(position).getCommentId() != null) {
                    REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/" + worldModelList.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments";
                    method = Request.Method.POST;
                }

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, REQUEST_URL, jsonObject, response -> {
                    try {
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                if (response.has("comment_id")) {
                                    // Only a reply with success true updates the row; a false or
                                    // missing flag leaves commentId as it was.
                                    worldModelList.get(position).setCommentId(response.getString("comment_id"));
                                }

                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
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
     * Looks up the user's existing reaction on a post and copies its id and comment text onto the
     * row at position; when several entries come back, the values from the last one remain.
     */
    private void getComments(int position, String postId) {
        try {
            String REQUEST_URL;
            if (ConnectionReceiver.isConnected()) {

                REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, REQUEST_URL, null, jsonArray -> {
                    try {
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.has("id")) {
                                    worldModelList.get(position).setCommentId(jsonObject.getString("id"));
                                }

                                if (jsonObject.has("comment")) {
                                    worldModelList.get(position).setComment(jsonObject.getString("comment"));

                                }
                            }

                            // Nothing changes and no refresh happens when the array is empty.
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {
                });

                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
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
     * Sends a DELETE for the comment id passed as commentId; the caller clears the row without
     * waiting, so this reply does not change local state.
     */
    private void deleteComments(int position, String commentId) {
        try {
            String REQUEST_URL;
            if (ConnectionReceiver.isConnected()) {
                REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/" + commentId;

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, REQUEST_URL, null, response -> {
                    try {
                        if (response.has("success")) {
                            response.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    //GETTING COMMENT-COUNT
    private void getCommentsCnt(int position, String postID) {

        // Reads the total comment count for a post and stores it on the row at position in
        // GetViewCount's prettyCount form; a reply without count still refreshes the adapter.
        try {
            String REQUEST_URL;
            if (ConnectionReceiver.isConnected()) {
                REQUEST_URL = "https://www.newschannel.example/wp-json/newschannel/v1/all/mobile_comments/count/" + postID;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();

                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, REQUEST_URL, null, response -> {
                    try {

                        if (response != null) {

                            if (response.has("count")) {
                                // getInt throws if count is not numeric, and the catch then also
                                // skips the adapter refresh below.
                                worldModelList.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                            }
                        }

                        newsAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {

                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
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
