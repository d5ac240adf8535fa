/*
 * Shows a paged feed of posts from one category: it loads them as JSON arrays with Volley, lets
 * the user filter by date, bookmark, share, react and open a detail screen. getCategoryItemList
 * clears the shared tamilModelArrayList and loads the first batch of five. Each parsed post then
 * fires its own requests (getCommentsCnt, getViewsCnt, getImagePosition), and their callbacks
 * write back into the list by index and refresh the adapter. Reaching the end of the list adds a
 * null placeholder, waits 1.5 s, raises offset by 5 and calls getLoadMoreLst, which appends.
 * offset, positionQty, dateChangedTxt and selectedDateTime carry paging and filter state between
 * these calls, while reactions flow through likeControlAlert, imgButtonSetListener and
 * writeComments, and are removed with deleteComments.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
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
import com.dratavel.adapter.TamilAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.ITabWorldInterFace;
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
 * Implements TamilAdapter.ITamilListener through onTamilClick, which opens a row, and
 * ITabWorldInterFace through onTabIndiaSelect, which scrolls back to the top.
 */
public class TamilNaduFragment extends BaseFragment implements TamilAdapter.ITamilListener, ITabWorldInterFace {

    /**
     * Every request this fragment queues carries this tag, so the Volley queue can address all of
     * them together by tag.
     */
    public static final String REQUEST_TAG = "Recommended2";
    /**
     * Created in onViewCreated; the load-more flow uses it to delay removing the placeholder row.
     */
    protected Handler listHandler;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerList;
    TextView mNoResultFound, mCalendarTxt;
    private RecyclerScrollListener scrollListener;
    LinearLayout mPrgLout, mHomeLout;
    RequestQueue mQueue;
    /**
     * The same list instance is handed to TamilAdapter, so adding or removing here changes what
     * the adapter shows after a notify call. Asynchronous callbacks look items up in it by
     * position index.
     */
    ArrayList<HomeModel> tamilModelArrayList = new ArrayList<>();
    /**
     * Number of posts to skip in the next page request. It is reset to 0 whenever a first page is
     * loaded and grows by 5 with each load-more, which matches the page size of five.
     */
    int offset = 0;
    TamilAdapter tamilNaduAdapter;
    /**
     * ISO-8601 form of the picked date. getLoadMoreLst reuses it as the "before" bound so later
     * pages keep the same filter.
     */
    String selectedDateTime = "";
    /**
     * Set to "date" by a dated first-page load; getLoadMoreLst checks it to decide whether to add
     * the before filter.
     */
    String dateChangedTxt = "";
    /**
     * Today's date formatted as dd-MMM-yyyy; loadData writes it into the filter label after a
     * pull-to-refresh.
     */
    String formattedDate;
    /**
     * Index of the last post appended, as counted by the loaders. After a first page of 5 it is 4;
     * getLoadMoreLst increments it before each new post, so the next post gets 5, which is its
     * index in the list.
     */
    int positionQty = 0;
    /**
     * Time captured when the view was created; dates picked in the dialog are compared against it.
     */
    Date currentDate;
    /**
     * The reaction dialog built by the latest likeControlAlert call; a reaction button click
     * dismisses it.
     */
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;

    /**
     * Starts the unfiltered first-page request as soon as the fragment is created. The response
     * arrives asynchronously and fills the list and toggles the views bound in onCreateView and
     * onViewCreated.
     */
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getCategoryItemList("default", "");
    }

    /**
     * Today's year, month and day, written just before the date picker opens and used as its
     * initial selection.
     */
    private int mYear, mMonth, mDay;

    int countItem = 1;
    /**
     * Formats the raw view and comment counts through prettyCount before they are stored on a
     * post.
     */
    private GetViewCount getViewCount = new GetViewCount();

    /**
     * Six Unicode code points, one per reaction button, indexed 0 to 5 in the same order that
     * onClickImageButtons wires the buttons.
     */
    private int emojis[] = {0x1F44D, 0x2764,  0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh goes through loadMultiData, which waits two seconds and then reloads the
        // unfiltered first page.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        mPrgLout = rootView.findViewById(R.id.prgLout);
        mNoResultFound = rootView.findViewById(R.id.noResultFound);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load-more delay uses this handler, so paging depends on the view having been created
        // first.
        listHandler = new Handler();
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        // The same manager is passed to RecyclerScrollListener below, which uses it to notice when
        // the list end is reached.
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(manager);
        tamilNaduAdapter = new TamilAdapter(getActivity(), tamilModelArrayList);
        // With animations off, the many whole-list refreshes triggered by the per-post callbacks
        // redraw rows directly.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(tamilNaduAdapter);
        ImageView gifLoading = view.findViewById(R.id.gifLoading);
        // Plays the loading animation into gifLoading. requireNonNull throws if the fragment has
        // no activity at this point.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifLoading);
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        formattedDate = df.format(currentDate);
        // The label starts as "Today", while formattedDate is used for the label only after a
        // refresh.
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {
            final Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.getInstance keeps the current time of day, so selectedDate is the picked
            // day at the present clock time. The progress view replaces the list until the new
            // first page arrives.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (picker, year, monthOfYear, dayOfMonth) -> {
                // Offline, the list and its paging stay as they are.
                if (!ConnectionReceiver.isConnected()) {
                    Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                Date selectedDate = calendar.getTime();
                mPrgLout.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.GONE);
                // Because selectedDate carries the current clock time, picking today is usually
                // not before currentDate and falls to the else branch. Picking any earlier day is
                // before currentDate and reloads with that day as the bound.
                if (selectedDate.before(currentDate)) {
                    if (DateUtils.isToday(selectedDate.getTime())) {
                        mCalendarTxt.setText("Today");
                    } else {
                        // Calendar months are zero-based, so a monthOfYear of 2 is shown as 3 in
                        // the label.
                        mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                    // Paging state is reset before the reload so later pages count from the new
                    // filtered first page.
                    String outPut = util.getISO8601StringForDate(selectedDate);
                    positionQty = 0;
                    offset = 0;
                    selectedDateTime = outPut;
                    getCategoryItemList("date", outPut);
                } else {
                    // Both today and the picked day are cut to midnight, so only the calendar day
                    // is compared. An equal day is treated as today; a later day is rejected with
                    // a toast.
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    todayCalendar.set(Calendar.MINUTE, 0);
                    todayCalendar.set(Calendar.SECOND, 0);
                    todayCalendar.set(Calendar.MILLISECOND, 0);
                    Date todayDate = todayCalendar.getTime();
                    final Calendar pickedCalendar = Calendar.getInstance();
                    pickedCalendar.set(Calendar.YEAR, year);
                    pickedCalendar.set(Calendar.MONTH, monthOfYear);
                    pickedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    pickedCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    pickedCalendar.set(Calendar.MINUTE, 0);
                    pickedCalendar.set(Calendar.SECOND, 0);
                    pickedCalendar.set(Calendar.MILLISECOND, 0);
                    Date pickedDay = pickedCalendar.getTime();
                    if (pickedDay.equals(todayDate)) {
                        mCalendarTxt.setText("Today");
                        // The bound comes from selectedDate rather than the midnight value, so
                        // posts up to the present moment of today are included.
                        String outPut = util.getISO8601StringForDate(selectedDate);
                        positionQty = 0;
                        offset = 0;
                        selectedDateTime = outPut;
                        getCategoryItemList("date", outPut);
                    } else {
                        Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                    }
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Limits the picker to dates up to now, so a future day can only come from the
            // dialog's own starting state.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });
        // Bookmark toggle. isAlreadyAdded returns a stored id or null; when it equals this post's
        // id the record is deleted and the flag set to "0", otherwise a FavouriteDao with the id
        // is inserted and the flag set to "1".
        tamilNaduAdapter.setOnTamilLikeListener((position, v) -> {
            //Add and Remove Bookmark
            String mRecord = mFavouriteViewModel.isAlreadyAdded(tamilModelArrayList.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(tamilModelArrayList.get(position).getId());
            if (mRecord != null) {
                if (!mRecord.equals(tamilModelArrayList.get(position).getId())) {
                    // The like id is set only on this path; the insert in the null branch below
                    // stores the DAO with just its id.
                    favouriteDao.setLikeId("1");
                    tamilModelArrayList.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    tamilNaduAdapter.notifyDataSetChanged();
                } else {
                    tamilModelArrayList.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(tamilModelArrayList.get(position).getId());
                    tamilNaduAdapter.notifyDataSetChanged();
                }
            } else {
                tamilModelArrayList.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                tamilNaduAdapter.notifyDataSetChanged();
            }

        });
        // Reaction button. It needs a non-empty ConstantValues.userEmail. A post that already has
        // a commentId has its reaction removed: the local comment and id are cleared at once,
        // without waiting for the server. Otherwise the reaction picker opens.
        tamilNaduAdapter.setOnLikeListener((position, v) -> {
            try {
                if (!ConstantValues.userEmail.equals("")) {
                    if (tamilModelArrayList.get(position).getCommentId() != null) {
                        deleteComments(position, tamilModelArrayList.get(position).getCommentId());
                        tamilModelArrayList.get(position).setComment(null);
                        tamilModelArrayList.get(position).setCommentId(null);
                        tamilNaduAdapter.notifyDataSetChanged();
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
        // Load-more flow: the listener fires at the list end and stays blocked until
        // getLoadMoreLst calls setLoaded.
        scrollListener = new RecyclerScrollListener(manager);
        mRecyclerList.addOnScrollListener(scrollListener);
        scrollListener.setOnLoadMoreListener(() -> {
            // Posting to a handler moves the adapter change out of the scroll callback, since
            // RecyclerView does not allow adapter updates while it is dispatching a scroll.
            new Handler().post(() -> {
                // A null entry is appended as a placeholder row for the adapter while the next
                // page is pending.
                tamilModelArrayList.add(null);
                tamilNaduAdapter.notifyItemInserted(tamilModelArrayList.size() - 1);
                listHandler.postDelayed(() -> {
                    try {
                        // The placeholder is the last element. With 5 posts plus the null the size
                        // is 6; after removal the size is 5, which is the index the null occupied,
                        // so notifyItemRemoved(size) names the right row.
                        tamilModelArrayList.remove(tamilModelArrayList.size() - 1);
                        tamilNaduAdapter.notifyItemRemoved(tamilModelArrayList.size());

                        mRecyclerList.post(() -> {
                            // The first load-more asks for offset 5, the next for 10, and so on.
                            offset = offset + 5;
                            getLoadMoreLst();
                        });
                    } catch (Exception e) {
                        e.fillInStackTrace();

                    }
                }, 1500);
            });
        });
        // Share sends the post's link as plain text through a system chooser.
        tamilNaduAdapter.setOnTamilShareListener((position, v) -> {
            Intent shrIntent = new Intent(Intent.ACTION_SEND);
            shrIntent.setType("text/plain");
            shrIntent.putExtra(Intent.EXTRA_SUBJECT, "News Portal");
            shrIntent.putExtra(Intent.EXTRA_TEXT, tamilModelArrayList.get(position).getLinkURl());
            startActivity(Intent.createChooser(shrIntent, "Share link via..."));
        });
        // Plain row taps arrive in onTamilClick.
        tamilNaduAdapter.setOnTamilListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the tab-article listener on a MainActivityFragment instance
        // created right here.
        MainActivityFragment mainAct = new MainActivityFragment();
        mainAct.setOnTabWorldListener(this);
    }


    private void loadMultiData() {
        tamilNaduAdapter.notifyDataSetChanged();
        // The two-second delay keeps the refresh spinner visible before clear stops it and starts
        // the reload.
        new Handler().postDelayed(this::clear, 2000);
    }


    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Reloads the unfiltered first page and shows the formatted date in place of "Today".
     * getCategoryItemList clears the list before its request goes out.
     */
    private void loadData() {
        countItem = 1;
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        tamilNaduAdapter.notifyDataSetChanged();
    }

    // Relative time label for an upload time, e.g. "5 minutes ago"
    private String uploadTimeStatus(long startDateTime) {

        try {
            // Each unit is found on its own by integer division of the elapsed milliseconds, and
            // the first unit whose count is below 1 picks the label of the unit before it. For
            // example, 90,000 ms gives 90 seconds, 1 minute and 0 hours, so the label is "1" plus
            // the minutes_ago text.
            long difference = System.currentTimeMillis() - startDateTime;

            long seconds = difference / 1000;
            long minutes = difference / (60 * 1000);
            long hours = difference / (60 * 60 * 1000);
            long days = difference / (24 * 60 * 60 * 1000);
            long weeks = difference / (7 * 24 * 60 * 60 * 1000);
            // Months divide by a fixed double constant and are cut to a whole number.
            long months = (long) (difference / 2.6279999994240003E9);
            // The L suffix forces long arithmetic, because 365*24*60*60*1000 is 31,536,000,000,
            // which would overflow int. The smaller products above still fit in int.
            long years = difference / (365 * 24 * 60 * 60 * 1000L);

            // A future timestamp gives a negative difference and so also lands on just_now.
            if (seconds < 1)
                return getString(R.string.just_now);
            else if (minutes < 1)
                return seconds + " " + getString(R.string.seconds_ago);
            else if (hours < 1)
                return minutes + " " + getString(R.string.minutes_ago);
            else if (days < 1)
                return hours + " " + getString(R.string.hours_ago);
            else if (weeks < 1)
                return days + " " + getString(R.string.days_ago);
            else if (months < 1)
                return weeks + " " + getString(R.string.weeks_ago);
            else if (years < 1)
                return months + " " + getString(R.string.months_ago);
            else
                return years + " " + getString(R.string.years_ago);
        } catch (Exception e) {
            // Any failure here, for example getString on a detached fragment, falls through to the
            // just_now fallback below.
            e.fillInStackTrace();
        }
        return getString(R.string.just_now);
    }

    /**
     * Loads a fresh first page of category 2, newest first, five per page at offset 0. With type
     * "date", values is added as the before bound and the date mode is remembered for paging; any
     * other type loads without a bound.
     */
    private void getCategoryItemList(String type, String values) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            String url;
            if (type.equals("date")) {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=2&" +
                        "order=desc&page=2&per_page=5&offset=0&before=" + values;
                dateChangedTxt = "date";
            } else {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=2&" +
                        "order=desc&page=2&per_page=5&offset=0";
                dateChangedTxt = "";
            }
            // Emptying the list first makes the response replace the rows rather than append to
            // them. It also makes the loop index i below equal to each post's list index.
            if (tamilModelArrayList.size() > 0) {
                tamilModelArrayList.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                tamilNaduAdapter.notifyDataSetChanged();
            }
            // All requests go through the shared queue returned by CustomVolleyRequestQueue.
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            // The array is re-parsed from its string form before each element is
                            // read.
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final HomeModel tamilNadu = new HomeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every field is optional; a post without title, link or date
                                // keeps the model's defaults for those.
                                if (jsonObject.has("title")) {
                                    JSONObject jsonObjectTitle = jsonObject.getJSONObject("title");
                                    if (jsonObjectTitle.has("rendered")) {
                                        tamilNadu.setTitle(jsonObjectTitle.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("id")) {
                                    tamilNadu.setId(jsonObject.getString("id"));
                                    // These follow-up requests complete later and write into the
                                    // post at index i, which is valid because the post is added at
                                    // the end of this iteration.
                                    getComments(i, jsonObject.getString("id"));
                                    getCommentsCnt(i, jsonObject.getString("id"));
                                    getViewsCnt(i, jsonObject.getString("id"));
                                    // The liked flag is "1" only when the stored favourite id
                                    // equals this post's id.
                                    String mRecord = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (mRecord != null) {
                                        if (mRecord.equals(jsonObject.getString("id"))) {
                                            tamilNadu.setIsLiked("1");
                                        } else {
                                            tamilNadu.setIsLiked("0");
                                        }
                                    } else {
                                        tamilNadu.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("link")) {
                                    tamilNadu.setLinkURl(jsonObject.getString("link"));
                                }
                                if (jsonObject.has("date")) {
                                    // The date string is parsed in the default locale with no
                                    // zone, so it is read as device-local time.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date dateFormatter = formatter.parse(jsonObject.getString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(dateFormatter);
                                        // The detail time is one second after the post time, so a
                                        // before bound built from it still includes this post in
                                        // the detail feed.
                                        calendar.add(Calendar.SECOND, 1);
                                        Date newTime = calendar.getTime();
                                        tamilNadu.setTime(uploadTimeStatus(dateFormatter.getTime()));
                                        tamilNadu.setDetailTime(util.getISO8601StringForDate(newTime));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // featured_media holds a media id; getImagePosition resolves it
                                // into the image URL of the post at index i.
                                if (jsonObject.has("featured_media")) {
                                    tamilNadu.setImageModel(jsonObject.getString("featured_media"));
                                    getImagePosition(jsonObject.getString("featured_media"), i);
                                }
                                if (jsonObject.has("format")) {
                                    tamilNadu.setFormatType(jsonObject.getString("format"));
                                }
                                // Leaves positionQty at the last first-page index so
                                // getLoadMoreLst continues numbering from there.
                                positionQty = i;
                                tamilModelArrayList.add(tamilNadu);
                            }
                            // With posts, the progress view is hidden and the list shown; with
                            // none, the no-result text is shown and the refresh layout hidden.
                            if (tamilModelArrayList.size() > 0) {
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
            // 120000 ms timeout, one retry and a backoff multiplier of 1.0; every request in this
            // fragment uses the same policy.
            jsonArrayRequest.setRetryPolicy(
                    new DefaultRetryPolicy(120000,
                            1,
                            1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            // When offline, no request is made and only a toast is shown.
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the next five posts at the current offset and appends them without clearing the
     * list. The before bound is kept when the last first-page load was dated.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String url;
            if (dateChangedTxt.equals("date")) {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=2&" +
                        "order=desc&page=2&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=2&" +
                        "order=desc&page=2&per_page=5&offset=" + offset;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONArray jsonArray = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Incremented before use, so it is the index the post about to be
                                // appended will occupy. After a first page of 5 (positionQty 4),
                                // this page's posts get indices 5 to 9.
                                positionQty += 1;
                                final HomeModel tamilNadu = new HomeModel();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.has("title")) {
                                    JSONObject jsonObjectTitle = jsonObject.getJSONObject("title");
                                    if (jsonObjectTitle.has("rendered")) {
                                        tamilNadu.setTitle(jsonObjectTitle.getString("rendered"));
                                    }
                                }
                                if (jsonObject.has("id")) {
                                    tamilNadu.setId(jsonObject.getString("id"));
                                    // View, comment and image callbacks target positionQty rather
                                    // than the loop index, because this page's posts sit after the
                                    // existing rows.
                                    getViewsCnt(positionQty, jsonObject.getString("id"));
                                    getComments(positionQty, jsonObject.getString("id"));
                                    getCommentsCnt(positionQty, jsonObject.getString("id"));
                                    String mRecord = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                                    if (mRecord != null) {
                                        if (mRecord.equals(jsonObject.getString("id"))) {
                                            tamilNadu.setIsLiked("1");
                                        } else {
                                            tamilNadu.setIsLiked("0");
                                        }
                                    } else {
                                        tamilNadu.setIsLiked("0");
                                    }
                                }
                                if (jsonObject.has("link")) {
                                    tamilNadu.setLinkURl(jsonObject.getString("link"));
                                }
                                if (jsonObject.has("date")) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date dateFormatter = formatter.parse(jsonObject.getString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(dateFormatter);
                                        calendar.add(Calendar.SECOND, 1);
                                        Date newTime = calendar.getTime();
                                        tamilNadu.setTime(uploadTimeStatus(dateFormatter.getTime()));
                                        tamilNadu.setDetailTime(util.getISO8601StringForDate(newTime));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (jsonObject.has("format")) {
                                    tamilNadu.setFormatType(jsonObject.getString("format"));
                                }
                                if (jsonObject.has("featured_media")) {
                                    tamilNadu.setImageModel(jsonObject.getString("featured_media"));
                                    getImagePosition(jsonObject.getString("featured_media"), positionQty);
                                }
                                tamilModelArrayList.add(tamilNadu);
                            }

                            mRecyclerList.setItemAnimator(null);
                            tamilNaduAdapter.notifyDataSetChanged();
                            // Re-arms the scroll listener so reaching the end again can trigger
                            // the next page.
                            scrollListener.setLoaded();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            jsonArrayRequest.setRetryPolicy(
                    new DefaultRetryPolicy(120000,
                            1,
                            1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Fetches one media object by id and stores its source_url as the image of the post at
     * position, then redraws the whole list.
     */
    private void getImagePosition(String id, int position) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.newsportal.example/wp-json/wp/v2/media/" + id;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            if (jsonObject.has("source_url")) {
                                // An index no longer in the list, for example after a refresh
                                // cleared it, makes get throw, and the catch below absorbs it.
                                tamilModelArrayList.get(position).setImageUrl(jsonObject.getString("source_url"));
                            }
                            tamilNaduAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(120000,
                            1,
                            1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onTamilClick(int position, View v) {
        if (ConnectionReceiver.isConnected()) {

            Intent detailIntent = new Intent(getActivity(), DetailPageActivity.class);
            // The detail screen receives the post id, channel "2", a category-2 query bounded by
            // the post's detail time, and a fixed title string.
            detailIntent.putExtra("newsid", tamilModelArrayList.get(position).getId());
            detailIntent.putExtra("channelId", "2");
            detailIntent.putExtra("detailDateTime", "https://www.newsportal.example/wp-json/wp/v2/posts?categories=2&" +
                    "before=" + tamilModelArrayList.get(position).getDetailTime());
            detailIntent.putExtra("title", "தமிழகம்");
            startActivity(detailIntent);

        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabIndiaSelect() {
        try {
            // Any exception, such as a call before the list view exists, is swallowed.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches a post's view count as a plain string response and stores it in a short form on the
     * post at position.
     */
    private void getViewsCnt(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                if (response != null) {
                                    // Strips surrounding quotes and thousands separators before
                                    // parsing: a response of "1,234" in quotes becomes 1234. A
                                    // non-numeric body throws NumberFormatException, which is
                                    // caught and leaves the count unchanged.
                                    String cleanString = response.replaceAll("^\"|\"$", "");
                                    cleanString = cleanString.replaceAll(",", "");
                                    String prettyCount = getViewCount.prettyCount(Integer.parseInt(cleanString));
                                    tamilModelArrayList.get(position).setViewsCnt(prettyCount);
                                } else {
                                    // A null response shows as "0".
                                    tamilModelArrayList.get(position).setViewsCnt("0");
                                }
                                tamilNaduAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });
                stringRequest.setRetryPolicy(
                        new DefaultRetryPolicy(120000,
                                1,
                                1.0f));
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
     * Builds the reaction dialog. Button fields must be bound by initializingReactImages before
     * onClickImageButtons attaches listeners to them. The window is styled after create, because
     * getWindow is available from then on.
     */
    private void likeControlAlert(int position) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View mView = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(mView);
        onClickImageButtons(position);
        mBuilder.setView(mView);
        mReactAlertDialog = mBuilder.create();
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
     * Button order fixes each reaction's index from 0 to 5; the index selects a code point in
     * emojis and is the value sent as the comment.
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
     * A click sends the reaction, marks it locally at once with the index as text, redraws, and
     * dismisses the dialog held in mReactAlertDialog.
     */
    private void imgButtonSetListener(ImageButton imageButton, int emojiIndex, int position) {
        imageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            tamilModelArrayList.get(position).setComment(String.valueOf(emojiIndex));
            tamilNaduAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Character.toChars turns a code point above 0xFFFF into a surrogate pair, so the string
        // can hold two chars.
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends the chosen reaction index with the user's email and name, plus the post id when there
     * is one. An existing commentId makes it a PUT to that comment; otherwise it is a POST that
     * creates one.
     */
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject postparams = new JSONObject();
                postparams.put("email", ConstantValues.userEmail);
                postparams.put("name", ConstantValues.userName);
                postparams.put("comment", emojiIndex);
                if (tamilModelArrayList.get(position).getId() != null) {
                    postparams.put("post_id", tamilModelArrayList.get(position).getId());
                }
                String url;
                int method;
                if (tamilModelArrayList.get(position).getCommentId() != null) {
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/" + tamilModelArrayList.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments";
                    method = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, postparams,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    boolean success = response.getBoolean("success");
                                    if (success) {
                                        // Storing the returned comment_id makes the next tap on
                                        // the reaction button take the delete path.
                                        if (response.has("comment_id")) {
                                            tamilModelArrayList.get(position).setCommentId(response.getString("comment_id"));
                                        }
                                        tamilNaduAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(120000,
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


    /**
     * Reads this user's comments on a post. Each entry overwrites commentId and comment, so the
     * last entry in the array wins; an empty array changes nothing.
     */
    private void getComments(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response.length() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        if (jsonObject.has("id")) {
                                            tamilModelArrayList.get(position).setCommentId(jsonObject.getString("id"));
                                        }
                                        if (jsonObject.has("comment")) {
                                            tamilModelArrayList.get(position).setComment(jsonObject.getString("comment"));
                                        }
                                    }
                                    tamilNaduAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });
                jsonArrayRequest.setRetryPolicy(
                        new DefaultRetryPolicy(120000,
                                1,
                                1.0f));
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
     * Sends a DELETE for the given comment id. The caller has already cleared the local reaction,
     * and the success flag read from the response changes no state.
     */
    private void deleteComments(int position, String cmtId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/" + cmtId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null,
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
                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(120000,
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

    /**
     * Reads the integer "count" for a post, stores it formatted on the post at position, and
     * redraws the list whether or not the field was present.
     */
    private void getCommentsCnt(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response != null) {
                                    if (response.has("count")) {
                                        int values = response.getInt("count");
                                        String prettyCount = getViewCount.prettyCount(values);
                                        tamilModelArrayList.get(position).setCommentsCnt(prettyCount);
                                    }
                                }
                                tamilNaduAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(
                        new DefaultRetryPolicy(120000,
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
}
