/*
 * Shows a paged list of posts from one category of a WordPress REST feed, with a date filter,
 * pull-to-refresh, likes kept in a local favourites store and per-post emoji reactions sent to a
 * server. getCategoryItemList loads a first page of five posts, either the latest or those before
 * a picked date. For each post it starts separate requests for the image, view count and comment
 * count, and each one writes its result back into webExclusiveModels by index. getLoadMoreLst appends
 * further pages of five as the list scrolls, stepping offset. All these callbacks share
 * webExclusiveModels, offset, positionQty and countItem, so their index arithmetic depends on posts being
 * appended in response order. Adapter listeners registered in onViewCreated route likes, shares,
 * reactions and taps back into this fragment.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.WebExclusiveAdapter;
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
 * Serves as the adapter's tap listener through onIndiaClick and as the tab listener that scrolls
 * the list back to the top.
 */
public class WebExclusiveFragment extends BaseFragment implements WebExclusiveAdapter.IIndiaListener, ITabIndiaInterFace {

    TextView mNoResultFound;
    LinearLayout mHomeLout;
    TextView mCalendarTxt;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout mPrgLout;
    /**
     * The moment the view was created, including the time of day; the date picker compares picked
     * days against it.
     */
    Date currentDate;
    /**
     * currentDate formatted as day, short month name and year in the default locale; the label
     * shows it after a pull-to-refresh.
     */
    String formattedDate;
    /**
     * Every request from this fragment carries this tag, so the Volley queue can cancel them
     * together by tag.
     */
    public static final String REQUEST_TAG = "Recommended13";
    /**
     * Reassigned from the shared CustomVolleyRequestQueue before every request.
     */
    RequestQueue mQueue;
    /**
     * Created in onViewCreated; it delays removal of the loading row during load-more.
     */
    protected Handler listHandler;
    RecyclerView mRecyclerList;
    WebExclusiveAdapter webExclusiveAdapter;
    private RecyclerScrollListener scrollListener;
    /**
     * Backing list handed to the adapter, so it is cleared and refilled in place, never
     * reassigned. A null entry is a temporary loading row added by the scroll listener.
     */
    ArrayList<HomeModel> webExclusiveModels = new ArrayList<>();
    /**
     * Number of posts skipped past the start of the feed; it grows by 5 per load-more and is sent
     * as the offset query parameter.
     */
    int offset = 0;
    /**
     * ISO 8601 string of the picked date; load-more reuses it while the date filter is active.
     */
    String selectedDateTime = "";
    /**
     * Holds "date" while a date filter is active and is empty otherwise; getLoadMoreLst adds the
     * before parameter only for "date".
     */
    String dateChangedTxt = "";
    /**
     * Index in webExclusiveModels of the most recently appended post. Load-more increments it before each
     * new post so the per-post callbacks get the right index. For example, after a first page of
     * five it is 4, so the next page's posts get 5 to 9.
     */
    int positionQty = 0;
    /**
     * Running count of image responses; getImagePosition refreshes the adapter only when this
     * count equals the list size. It is reset to 1 for each fresh first page.
     */
    int countItem = 1;
    /**
     * Formats the raw view and comment counts through prettyCount.
     */
    private GetViewCount getViewCount = new GetViewCount();

    //comments
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * The reaction dialog currently shown; each emoji button dismisses it after a pick.
     */
    private AlertDialog mReactAlertDialog;
    /**
     * Six code points whose index matches the six reaction buttons in order; the index, not the
     * character, is what gets sent as the comment.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    //date picker
    private int mYear, mMonth, mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first-page load before any view exists. The list is still empty here, so the
        // adapter is not touched, and the response handler later updates views assigned in
        // onCreateView and onViewCreated.
        getCategoryItemList("default","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = rootView.findViewById(R.id.prgLout);
        // Pull-to-refresh goes through loadMultiData, which waits two seconds before reloading.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        final ImageView gifView = view.findViewById(R.id.gifLoading);
        // Loads the animated image from raw resources into gifView; requireNonNull throws if the
        // fragment has no activity yet.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifView);
        listHandler = new Handler();
        // The same manager is passed to RecyclerScrollListener below.
        WrapContentLinearLayoutManager mLinearLayout = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(mLinearLayout);
        // The adapter gets the shared webExclusiveModels reference, so later additions only need a notify
        // call.
        webExclusiveAdapter = new WebExclusiveAdapter(getActivity(), webExclusiveModels);
        // With no item animator, the frequent notifyDataSetChanged calls from the count and image
        // callbacks redraw rows without animating.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(webExclusiveAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        // The label starts as Today; a picked earlier day replaces it with d-M-yyyy, and a refresh
        // replaces it with formattedDate.
        mCalendarTxt.setText("Today");

        // setting date picker on view
        mCalendarTxt.setOnClickListener(v -> {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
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

                    // Builds the picked day at the present time of day. Calendar months are
                    // zero-based, hence monthOfYear + 1 in the label.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year,monthOfYear,dayOfMonth);
                    Date selectedDate = calendar.getTime();
                    // The progress layout shows and the content hides until the new page arrives.
                    mPrgLout.setVisibility(View.VISIBLE);
                    mHomeLout.setVisibility(View.GONE);

                    // Any earlier day passes this test. Picking today usually fails it, because calendar
                    // carries the present time, which is later than the currentDate captured at
                    // view creation; today then falls through to the midnight comparison below.
                    if (selectedDate.before(currentDate)){
                        mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        String date = util.getISO8601StringForDate(selectedDate);
                        // Resets paging so load-more starts over after the new first page.
                        // getCategoryItemList resets offset itself only when the list was
                        // non-empty.
                        positionQty=0;
                        offset = 0;
                        selectedDateTime = date;
                        // Loads posts before the picked instant, and getCategoryItemList records
                        // the filter so load-more uses it too.
                        getCategoryItemList("date",date);
                    }else {
                        // set time to 0
                        Calendar date = Calendar.getInstance();
                        // Both today and the picked day are truncated to midnight so that only the
                        // calendar day is compared.
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);
                        date.set(Calendar.SECOND, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        Date today = date.getTime();

                        //compare
                        date.set(year, monthOfYear, dayOfMonth);
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);
                        date.set(Calendar.SECOND, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        Date selectedDay = date.getTime();

                        // For today, the reload filters before selectedDate, which holds the
                        // present time of day, not the midnight value.
                        if(selectedDay.equals(today)){
                            mCalendarTxt.setText("Today");
                            String dateTime = util.getISO8601StringForDate(selectedDate);
                            positionQty=0;
                            offset = 0;
                            selectedDateTime = dateTime;
                            getCategoryItemList("date",dateTime);
                        }else {
                            // Reached for a day after today.
                            Toast.makeText (getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show ();
                        }
                    }
                }, mYear, mMonth, mDay);

            datePickerDialog.show();
            // Caps the picker at the present moment, so later days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        // Toggles the favourite state of a post. isAlreadyAdded returns a stored id or null. A
        // matching id means the post is already liked, so it is deleted and marked "0"; otherwise
        // it is inserted and marked "1".
        webExclusiveAdapter.setOnIndiaLikeListener((position, v) -> {
            String entryId = mFavouriteViewModel.isAlreadyAdded(webExclusiveModels.get(position).getId());
            FavouriteDao entryDao = new FavouriteDao();
            entryDao.setId(webExclusiveModels.get(position).getId());
            if(entryId!=null){
                if(!entryId.equals(webExclusiveModels.get(position).getId())){
                    entryDao.setLikeId("1");
                    webExclusiveModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(entryDao);
                    webExclusiveAdapter.notifyDataSetChanged();
                }else {
                    webExclusiveModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(webExclusiveModels.get(position).getId());
                    webExclusiveAdapter.notifyDataSetChanged();
                }
            }else {
                webExclusiveModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(entryDao);
                webExclusiveAdapter.notifyDataSetChanged();
            }
        });

        webExclusiveAdapter.setOnShareIndiaListener((position, v) -> {
            // Shares only the post link, as plain text, through the system chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "News Channel");
            shareIntent.putExtra(Intent.EXTRA_TEXT, webExclusiveModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(shareIntent, "Share link via..."));
        });

        // Reaction button: it needs a non-empty user email. If the post already has a reaction id,
        // that reaction is deleted; otherwise the emoji dialog opens.
        webExclusiveAdapter.setOnLikeListener((position, v) -> {
            try {
                if(!ConstantValues.userEmail.equals("")){
                    if(webExclusiveModels.get(position).getCommentId() != null){
                        deleteComments(position, webExclusiveModels.get(position).getCommentId());
                    }else {
                        likeControlAlert(position);
                    }
                }else {
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
        });

        // Load-more trigger: a null row is appended so the adapter can show a loading item. 1.5 s
        // later that row is removed and the next page is requested.
        scrollListener = new RecyclerScrollListener(mLinearLayout);
        mRecyclerList.addOnScrollListener(scrollListener);
        scrollListener.setOnLoadMoreListener(
                () -> new Handler().post(() -> {
                    webExclusiveModels.add(null);
                    // There is no need to use notifyDataSetChanged()
                    webExclusiveAdapter.notifyItemInserted(webExclusiveModels.size() - 1);
                    listHandler.postDelayed(() -> {
                // Remove loading item
                try {
                    webExclusiveModels.remove(webExclusiveModels.size() - 1);
                    // After removing the last item, the size equals the removed index. For
                    // example, with 6 items and the null at index 5, the size is 5 after removal,
                    // so notifyItemRemoved(5) names the row that went away.
                    webExclusiveAdapter.notifyItemRemoved(webExclusiveModels.size());
                    mRecyclerList.post(() -> {
                        // Advances by one page of five before getLoadMoreLst builds its URL.
                        offset +=5;
                        getLoadMoreLst();
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }, 1500);
        }));
        // Item taps come back to onIndiaClick.
        webExclusiveAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        // Registers this fragment as the tab listener on a newly created MainActivityFragment
        // instance.
        mainActivityFragment.setOnTabIndiInterFaceListener(this);
    }

    private void loadMultiData() {
        // Redraws the current rows at once. Two seconds later clear stops the spinner and reloads
        // the first page.
        webExclusiveAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        // getCategoryItemList sets dateChangedTxt back to empty, so both this page and later
        // load-more pages drop the before filter.
        getCategoryItemList("default","");
        // After a refresh the label shows the view-creation date instead of Today.
        mCalendarTxt.setText(formattedDate);
        webExclusiveAdapter.notifyDataSetChanged();
    }


    /**
     * Turns a past epoch-millisecond time into a relative label built from string resources. It
     * uses whole-unit integer division and picks the first unit whose next larger unit is still
     * zero. For example, a post 90 minutes old gives 5400 s, 90 min, 1 h and 0 days, so the result
     * is 1 followed by hours_ago.
     */
    private String uploadTimeStatus(long time) {
        String uploadTimeStatus = null;
        try {
            long now = System.currentTimeMillis();

            final long diff = now - time;
            final long SECOND_MILLIS = 1000;
            final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
            final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
            final long DAY_MILLIS = 24 * HOUR_MILLIS;
            final long WEEK_MILLIS = 7 * DAY_MILLIS;
            // A month counts as 365/12 days. diff is divided as a double and truncated, so a post
            // about 30 days old still reads in weeks.
            final double MONTH_MILLIS = 30.41666666 * DAY_MILLIS;
            final long YEAR_MILLIS = 365 * DAY_MILLIS;

            final long getSecond = (diff / SECOND_MILLIS);
            final long getMinute = (diff / MINUTE_MILLIS);
            final long getHour = (diff / HOUR_MILLIS);
            final long getDay = (diff / DAY_MILLIS);
            final long getWeek = (diff / WEEK_MILLIS);
            final long getMonth = (long) (diff / MONTH_MILLIS);
            final long getYear = (diff / YEAR_MILLIS);

            // A time in the future gives a negative diff, which also lands here as just_now.
            if (getSecond < 1) {
                uploadTimeStatus = getString(R.string.just_now);
            } else if (getMinute < 1) {
                uploadTimeStatus = getSecond + " " +getString(R.string.seconds_ago);
            } else if (getHour < 1) {
                uploadTimeStatus = getMinute + " " +getString(R.string.minutes_ago);
            } else if (getDay < 1) {
                uploadTimeStatus = getHour + " " +getString(R.string.hours_ago);
            } else if (getWeek < 1) {
                // For example, 10 days old gives getWeek 1 and getMonth 0, so the label is 1
                // followed by weeks_ago.
                uploadTimeStatus = getDay + " " +getString(R.string.days_ago);
            } else if (getMonth < 1) {
                uploadTimeStatus = getWeek + " " +getString(R.string.weeks_ago);
            } else if (getYear < 1) {
                uploadTimeStatus = getMonth + " " +getString(R.string.months_ago);
            } else {
                uploadTimeStatus = getYear + " " +getString(R.string.years_ago);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            // Any failure in the calculation falls back to the just_now label.
            uploadTimeStatus = getString(R.string.just_now);
        }
        return uploadTimeStatus;
    }

    /**
     * Replaces the list with a fresh first page of five posts, newest first, from the fixed
     * category. type "date" adds a before filter from dateSelected and switches load-more to the
     * same filter. Without a connection, only a toast appears.
     */
    private void getCategoryItemList(String type, String dateSelected) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Starts a fresh image-response count for the new page.
            countItem = 1;
            String patternUrl;
            if(type.equals("date")){
                patternUrl = "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=3759&order=desc&page=1&per_page=5&offset=0&before=" + dateSelected;
                dateChangedTxt = "date";
            }
            else {
                patternUrl = "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=3759&order=desc&page=1&per_page=5&offset=0";
                dateChangedTxt = "";
            }
            // Clearing happens before the request, so the old rows vanish at once and offset
            // returns to 0.
            if (webExclusiveModels.size() > 0) {
                webExclusiveModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                webExclusiveAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest request = new CustomJsonArrayRequest(Request.Method.GET, patternUrl, null,
                    response -> {
                        try {
                            // The response is re-parsed from its string form into a JSONArray, one
                            // HomeModel per post in server order.
                            JSONArray entries = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < entries.length(); i++) {
                                HomeModel titleModel = new HomeModel();
                                JSONObject entry = entries.getJSONObject(i);

                                if (entry.has("title")) {
                                    JSONObject title = entry.getJSONObject("title");
                                    if (title.has("rendered")) {
                                        String titleLocal = title.getString("rendered");
                                        titleModel.setTitle(titleLocal);
                                    }
                                }

                                if (entry.has("link")) {
                                    String linkUrl = entry.getString("link");
                                    titleModel.setLinkURl(linkUrl);
                                }

                                // Besides the id, this starts the view and comment count requests
                                // keyed by i. i is the post's list index only because the list was
                                // just cleared.
                                if (entry.has("id")) {
                                    String id = entry.getString("id");
                                    titleModel.setId(id);
                                    getComments(i, entry.getString("id"));
                                    getCommentsCnt(i, entry.getString("id"));
                                    getViewsCnt(i, entry.getString("id"));
                                    // Liked state comes from the local favourites store: "1" only
                                    // when the stored id equals this post's id.
                                    String entryId = mFavouriteViewModel.isAlreadyAdded(entry.getString("id"));
                                    if(entryId != null){
                                        if(entryId.equals(entry.getString("id"))){
                                            titleModel.setIsLiked("1");
                                        }else {
                                            titleModel.setIsLiked("0");
                                        }
                                    }else {
                                        titleModel.setIsLiked("0");
                                    }
                                }

                                if (entry.has("date")) {
                                    // The post date is parsed in the default time zone without an
                                    // offset. An unparseable date leaves both time fields unset
                                    // but keeps the post.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date oldDate = sdf.parse(entry.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(oldDate);
                                        // The detail time is one second after the post, so the
                                        // before filter in onIndiaClick, built at that instant,
                                        // still includes the post itself.
                                        cal.add(Calendar.SECOND, 1);
                                        Date oneSecAddedDate = cal.getTime();
                                        titleModel.setTime(uploadTimeStatus(oldDate.getTime()));
                                        titleModel.setDetailTime(util.getISO8601StringForDate(oneSecAddedDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // featured_media holds a media id. Its image URL is fetched
                                // separately and written to index i.
                                if (entry.has("featured_media")) {
                                    titleModel.setImageModel(entry.getString("featured_media"));
                                    getImagePosition(entry.getString("featured_media"), i);
                                }
                                if (entry.has("format")) {
                                    titleModel.setFormatType(entry.getString("format"));
                                }
                                // Ends as the last index of this page, which is the base for
                                // load-more numbering.
                                positionQty = i;
                                webExclusiveModels.add(titleModel);
                            }
                            // A non-empty list shows the content. An empty page shows the
                            // no-result text and hides the refresh layout. A parse exception skips
                            // both branches, so the progress layout stays visible.
                            if(webExclusiveModels.size() > 0){
                                mPrgLout.setVisibility(View.GONE);
                                mHomeLout.setVisibility(View.VISIBLE);
                                mNoResultFound.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }else {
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
            // Each attempt may take up to 120 s, with one retry at the default backoff.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag(REQUEST_TAG);
            mQueue.add(request);
        } else {
            Toast.makeText(this.getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the next page of five at the current offset, keeping the before filter while one is
     * active. It then calls setLoaded so the scroll listener can fire again.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String patternUrl;
            if(dateChangedTxt.equals("date")){
                patternUrl = "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=3759&order=desc&page=1&per_page=5&offset=" +offset+ "&before=" +selectedDateTime;
            }else{
                patternUrl = "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=3759&order=desc&page=1&per_page=5&offset=" +offset;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest request = new CustomJsonArrayRequest(Request.Method.GET, patternUrl, null,
                    response -> {
                        try {
                            JSONArray entries = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < entries.length(); i++) {
                                // Incremented first so each new post's index matches the slot it
                                // is appended to; the count and image callbacks use it as their
                                // position.
                                positionQty = positionQty+1;
                                HomeModel titleModel = new HomeModel();
                                JSONObject entry = entries.getJSONObject(i);

                                if (entry.has("title")) {
                                    JSONObject title = entry.getJSONObject("title");
                                    if (title.has("rendered")) {
                                        String titleLocal = title.getString("rendered");
                                        titleModel.setTitle(titleLocal);
                                    }
                                }

                                if (entry.has("id")) {
                                    String id = entry.getString("id");
                                    titleModel.setId(id);
                                    // Unlike the first page, these callbacks get positionQty,
                                    // because i restarts at 0 for every page.
                                    getViewsCnt(positionQty,entry.getString("id"));
                                    getComments(positionQty, entry.getString("id"));
                                    getCommentsCnt(positionQty, entry.getString("id"));
                                    String entryId = mFavouriteViewModel.isAlreadyAdded(entry.getString("id"));
                                    if(entryId != null){
                                        if(entryId.equals(entry.getString("id"))){
                                            titleModel.setIsLiked("1");
                                        }else {
                                            titleModel.setIsLiked("0");
                                        }
                                    }else {
                                        titleModel.setIsLiked("0");
                                    }
                                }
                                if (entry.has("date")) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date oldDate = sdf.parse(entry.getString("date"));
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(oldDate);
                                        cal.add(Calendar.SECOND, 1);
                                        Date oneSecAddedDate = cal.getTime();

                                        titleModel.setTime(uploadTimeStatus(oldDate.getTime()));
                                        titleModel.setDetailTime(util.getISO8601StringForDate(oneSecAddedDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (entry.has("format")) {
                                    titleModel.setFormatType(entry.getString("format"));
                                }
                                if (entry.has("link")) {
                                    String linkUrl = entry.getString("link");
                                    titleModel.setLinkURl(linkUrl);
                                }
                                if (entry.has("featured_media")) {
                                    titleModel.setImageModel(entry.getString("featured_media"));
                                    getImagePosition(entry.getString("featured_media"), positionQty);
                                }
                                webExclusiveModels.add(titleModel);
                            }

                            // Only the full refresh after the page is added redraws the new rows.
                            // If parsing throws, setLoaded is not reached.
                            mRecyclerList.setItemAnimator(null);
                            webExclusiveAdapter.notifyDataSetChanged();
                            scrollListener.setLoaded();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag(REQUEST_TAG);
            mQueue.add(request);
        } else {
            Toast.makeText(this.getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Resolves a media id to its source_url and stores it on the post at position. countItem
     * starts at 1 for each first page, and the response whose running count equals the list size
     * triggers the refresh. For example, with five posts the fifth response sees countItem 5 and
     * size 5. Load-more keeps counting, so for a second page the tenth response matches size 10.
     */
    private void getImagePosition(String mediaId, int position) {
        if (ConnectionReceiver.isConnected()) {
            String patternUrl = "https://www.tvchannel.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.GET, patternUrl, null,
                    (JSONObject response) -> {
                        try {
                            JSONObject entryObj = new JSONObject(String.valueOf(response));
                            if (entryObj.has("source_url")) {
                                // Writes by index, so it relies on the list still holding the same
                                // posts when the response arrives.
                                webExclusiveModels.get(position).setImageUrl(entryObj.getString("source_url"));
                            }
                            if(webExclusiveModels.size() == countItem){
                                webExclusiveAdapter.notifyDataSetChanged();
                            }
                            countItem+=1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            });
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setTag(REQUEST_TAG);
            mQueue.add(request);
        } else {
            Toast.makeText(this.getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the detail screen with the post id, a fixed channel id and title, and a feed URL
     * filtered to posts before this post's detail time. Without a connection, only a toast
     * appears.
     */
    @Override
    public void onIndiaClick(int position, View view) {
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", webExclusiveModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "வலை பிரத்யேக");
            intent.putExtra("detailDateTime", "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=3759&before="+webExclusiveModels.get(position).getDetailTime());
            startActivity(intent);
        } else {
            Toast.makeText(this.getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabIndiaInterFace() {
        try {
            // Scrolls back to the first row when the tab listener fires; the catch covers calls
            // made before mRecyclerList is assigned.
            mRecyclerList.scrollToPosition(0);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the view count as a plain string. It strips one leading and one trailing quote and
     * all commas, then stores the formatted value at position. For example, "1,234" wrapped in
     * quotes becomes 1234 before prettyCount. A non-numeric body throws inside the try, and the
     * count is left unset.
     */
    private void getViewsCnt(int position, String postId){
        try {
            if (ConnectionReceiver.isConnected()) {
                String patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest strReq = new StringRequest(Request.Method.GET, patternUrl, response -> {
                    try {
                        if(response != null){
                            String strCnt = response.replaceAll("^\"|\"$", "");
                            int cntValue = Integer.parseInt(strCnt.replaceAll(",",""));
                            String prettyCnt = getViewCount.prettyCount(cntValue);
                            webExclusiveModels.get(position).setViewsCnt(prettyCnt);
                        }else{
                            webExclusiveModels.get(position).setViewsCnt("0");
                        }
                        // Each count response triggers a full redraw.
                        webExclusiveAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                strReq.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                strReq.setTag(REQUEST_TAG);
                mQueue.add(strReq);
            } else {
                Toast.makeText(this.getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the emoji reaction dialog from react_dialog_layout. The buttons must be looked up
     * before their listeners are bound, and both must happen before the dialog is shown.
     */
    private void likeControlAlert(int position) {
        AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(customView);
        onClickImageButtons(position);
        mAlertDialogBuilder.setView(customView);
        mReactAlertDialog = mAlertDialogBuilder.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        // The window layout is set after create so the dialog spans the full width with
        // wrap-content height.
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    private void initializingReactImages(View customView) {
        mImgButtonOne = customView.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = customView.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = customView.findViewById(R.id.imgButtonThree);
        mImgButtonFour = customView.findViewById(R.id.imgButtonFour);
        mImgButtonFive = customView.findViewById(R.id.imgButtonFive);
        mImgButtonSix = customView.findViewById(R.id.imgButtonSix);
    }

    /**
     * Button order fixes the reaction index, 0 to 5, that is sent to the server.
     */
    private void onClickImageButtons(int position) {
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    private void imgButtonSetListener(ImageButton mImgBtn, int index, int position) {
        // On a pick, this sends the reaction and marks it locally at once without waiting for the
        // server. It then redraws the list and closes the dialog.
        mImgBtn.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[index]);
            writeComments(position, index);
            webExclusiveModels.get(position).setComment(String.valueOf(index));
            webExclusiveAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Converts a code point to a String, using a surrogate pair for values above the basic
        // plane.
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends a reaction as a comment whose body is the emoji index, together with the user's email
     * and name. An existing commentId means an update with PUT to that id; otherwise a create with
     * POST. The comment_id in a successful reply is kept, so the next tap on the reaction button
     * deletes it.
     */
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                int method;
                String patternUrl;
                JSONObject params = new JSONObject();
                params.put("email", ConstantValues.userEmail);
                params.put("name", ConstantValues.userName);
                params.put("comment", emojiIndex);
                // post_id is sent only when the post has an id.
                if(webExclusiveModels.get(position).getId() != null){
                    params.put("post_id", webExclusiveModels.get(position).getId());
                }
                if(webExclusiveModels.get(position).getCommentId() != null){
                    method = Request.Method.PUT;
                    patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/" +webExclusiveModels.get(position).getCommentId();
                }else {
                    method = Request.Method.POST;
                    patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments";
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(method, patternUrl, params,
                        response -> {
                            try {
                                if(response.has("success")){
                                    if(response.getBoolean("success")){
                                        if(response.has("comment_id")){
                                            webExclusiveModels.get(position).setCommentId(response.getString("comment_id"));
                                        }
                                        webExclusiveAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000,
                        1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjReq.setTag(REQUEST_TAG);
                mQueue.add(jsonObjReq);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Loads this user's reactions on a post. If there are several entries, the last one's id and
     * comment win, because each overwrites the same fields.
     */
    private void getComments(int position, String id){
        try{
            if (ConnectionReceiver.isConnected()) {
                String patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/?email=" +
                        ConstantValues.userEmail + "&post_id=" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest request = new CustomJsonArrayRequest(Request.Method.GET, patternUrl, null,
                        response -> {
                            try {
                                if(response.length() > 0){
                                    for(int i=0;i<response.length();i++){
                                        JSONObject entryObj = response.getJSONObject(i);
                                        if(entryObj.has("id")){
                                            webExclusiveModels.get(position).setCommentId(entryObj.getString("id"));
                                        }
                                        if(entryObj.has("comment")){
                                            webExclusiveModels.get(position).setComment(entryObj.getString("comment"));
                                        }
                                    }
                                    webExclusiveAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(REQUEST_TAG);
                mQueue.add(request);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Deletes the reaction by its id. Only a reply with success true clears the local comment and
     * comment id, which returns the post to the no-reaction state.
     */
    private void deleteComments(int position, String commentId){
        try{
            if (ConnectionReceiver.isConnected()) {
                String patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/" +commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.DELETE, patternUrl, null,
                        response -> {
                            try {
                                if(response.has("success")){
                                    if(response.getBoolean("success")){
                                        webExclusiveModels.get(position).setComment(null);
                                        webExclusiveModels.get(position).setCommentId(null);
                                        webExclusiveAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(REQUEST_TAG);
                mQueue.add(request);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Fetches the post's total comment count from the JSON field count and stores its formatted
     * form at position. The adapter is redrawn even when count is missing.
     */
    private void getCommentsCnt(int position, String postId){
        try{
            if (ConnectionReceiver.isConnected()) {
                String patternUrl = "https://www.tvchannel.example/wp-json/channel/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.GET, patternUrl, null,
                        response -> {
                            try {
                                if(response != null){
                                    if(response.has("count")){
                                        String strCnt = getViewCount.prettyCount(response.getInt("count"));
                                        webExclusiveModels.get(position).setCommentsCnt(strCnt);
                                    }
                                }
                                webExclusiveAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                request.setRetryPolicy(new DefaultRetryPolicy(120000, 1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(REQUEST_TAG);
                mQueue.add(request);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }
}
