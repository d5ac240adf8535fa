/*
 * Shows a scrolling list of posts from one category of a WordPress REST feed, with a date filter,
 * swipe-to-refresh, endless scrolling, local favourites, link sharing and one emoji reaction per
 * post. getCategoryItemList loads the first page of five posts and getLoadMoreLst appends further
 * pages. Each parsed post becomes a HomeModel in beautyModels, the list shared with BeautyAdapter.
 * Each post then fires its own requests for image URL, view count and comment count, and these
 * patch the entry at a fixed list index when they return. All requests go through one Volley queue
 * under one tag, and offset, positionQty, countItem and the selected-date strings carry paging
 * state between calls.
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
import com.dratavel.adapter.BeautyAdapter;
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
 * Acts as the adapter's click listener for opening a post and as the tab listener that scrolls the
 * list back to the top. It reads mFavouriteViewModel for favourite state, though that field is not
 * declared here.
 */
public class BeautyNewsFragment extends BaseFragment implements BeautyAdapter.IIndiaListener, ITabIndiaInterFace {

    RequestQueue mQueue;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerList;
    /**
     * The same list instance is handed to BeautyAdapter, so every add, clear or field change here
     * must be followed by a notify call for the rows to update. Entries are addressed by index
     * from the asynchronous per-post requests.
     */
    ArrayList<HomeModel> beautyModels = new ArrayList<HomeModel>();
    BeautyAdapter beautyAdapter;
    /**
     * Every request this fragment queues carries this tag, so Volley's tag-based cancel can drop
     * all of them in one call.
     */
    public static final String REQUEST_TAG = "Recommended11";
    LinearLayout mPrgLout, mHomeLout;
    TextView mNoResultFound;
    protected Handler listHandler;
    private RecyclerScrollListener scrollListener;
    /**
     * The number of posts already requested. It is sent as the API offset and grows by 5 per
     * load-more, matching per_page=5.
     */
    int offset = 0;
    TextView mCalendarTxt;
    private int mYear, mMonth, mDay;
    Date currentDate;
    String formattedDate;
    String selectedDateTime = "", dateChangedTxt = "";
    /**
     * positionQty tracks the list index of the last post parsed, so load-more responses can
     * address their entries. countItem counts image responses, so that only one of them triggers a
     * full adapter refresh.
     */
    int positionQty = 0, countItem = 1;
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * These are Unicode code points indexed 0 to 5, one per reaction button. The index, not the
     * character, is what gets sent to the server.
     */
    private int emojis[] = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fetch starts before any view exists. It works only because beautyModels is
        // still empty here, so getCategoryItemList skips its clear branch, which would otherwise
        // touch the not-yet-created beautyAdapter.
        getCategoryItemList("default", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = rootView.findViewById(R.id.prgLout);
        // A pull gesture goes through loadMultiData, which waits two seconds before stopping the
        // spinner and reloading the default list.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView mGifImgView= view.findViewById(R.id.gifLoading);
        // The animated loading image is bound once here. requireNonNull throws if the fragment is
        // already detached from its activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(mGifImgView);
        listHandler = new Handler();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(layoutManager);
        beautyAdapter = new BeautyAdapter(getActivity(), beautyModels);
        // Turning off item animations avoids change animations running on every
        // notifyDataSetChanged from the many per-post callbacks.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(beautyAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        // currentDate is captured once, when the view is created. The date picker below compares
        // the chosen day against this moment, not against the time of the tap.
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        // The pattern gives a two-digit day, an abbreviated month name and a four-digit year in
        // the device locale. This text replaces "Today" after a swipe refresh.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        formattedDate = df.format(currentDate);
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {

            // The picker opens on today's date. Its listener restarts paging from offset 0 and
            // stores the ISO-8601 cut-off that later load-more calls reuse.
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
                        // calendar carries the picked day with the current time of day. So a past
                        // day falls before currentDate, while picking today usually lands after it
                        // and falls through to the else branch.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date setDate = calendar.getTime();
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);
                        // Example: the view was created at 10:00 and the user picks yesterday at
                        // 10:05. setDate is yesterday at 10:05, which is before currentDate, so
                        // the label shows the numeric date and posts before that moment are
                        // fetched.
                        if (setDate.before(currentDate)) {
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            String dateTime = util.getISO8601StringForDate(setDate);
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = dateTime;
                            getCategoryItemList("date", dateTime);
                        } else {
                            // Both the device's today and the chosen day are reset to midnight, so
                            // they compare by calendar day only. If the view was created at 10:00
                            // and today is picked at 10:05, both become today at midnight and
                            // match.
                            Calendar todayCalendar = Calendar.getInstance();
                            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            todayCalendar.set(Calendar.MINUTE, 0);
                            todayCalendar.set(Calendar.SECOND, 0);
                            todayCalendar.set(Calendar.MILLISECOND, 0);
                            Date today = todayCalendar.getTime();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            Date chosenDay = calendar.getTime();
                            if (chosenDay.equals(today)) {
                                mCalendarTxt.setText("Today");
                                // The cut-off for today is the pick moment, which carries the
                                // current time of day, so the query asks for posts published
                                // before roughly now.
                                String dateTime = util.getISO8601StringForDate(setDate);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = dateTime;
                                getCategoryItemList("date", dateTime);
                            } else {
                                // This is reached only when the chosen day is after today.
                                // setMaxDate below normally keeps such days from being picked.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // The max date is set after show() and limits the picker to today or earlier.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });
        beautyAdapter.setOnIndiaLikeListener((pos, v) -> {
            // isAlreadyAdded returns a stored id or null. A returned id equal to the post's id
            // means it is already a favourite, so the tap removes it. Null or a different id means
            // the tap adds it, so each tap toggles the state.
            String favouriteIdCheck = mFavouriteViewModel.isAlreadyAdded(beautyModels.get(pos).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(beautyModels.get(pos).getId());
            if (favouriteIdCheck != null) {
                if (!favouriteIdCheck.equals(beautyModels.get(pos).getId())) {
                    // The stored row's like id is set only on this path. The branch for a null
                    // lookup inserts the DAO with just its id.
                    favouriteDao.setLikeId("1");
                    beautyModels.get(pos).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    beautyAdapter.notifyDataSetChanged();
                } else {
                    beautyModels.get(pos).setIsLiked("0");
                    mFavouriteViewModel.delete(beautyModels.get(pos).getId());
                    beautyAdapter.notifyDataSetChanged();
                }
            } else {
                beautyModels.get(pos).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                beautyAdapter.notifyDataSetChanged();
            }
        });
        beautyAdapter.setOnShareIndiaListener((pos, v) -> {
            // Only the post's link is shared, as plain text through the system chooser, so the
            // receiving app decides how to show it.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "News Portal");
            i.putExtra(android.content.Intent.EXTRA_TEXT, beautyModels.get(pos).getLinkURl());
            startActivity(Intent.createChooser(i, "Share link via..."));
        });
        beautyAdapter.setOnLikeListener((pos, v) -> {
            try{
                // Reactions need a logged-in email. If the post already has a reaction id, a tap
                // removes it on the server. Otherwise the emoji picker opens. Any exception, for
                // example a position past the list end, is swallowed.
                if (!ConstantValues.userEmail.equals("")){
                    if (beautyModels.get(pos).getCommentId() != null){
                        deleteComments(pos, beautyModels.get(pos).getCommentId());
                    }else{
                        likeControlAlert(pos);
                    }
                }else{
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
        });

        scrollListener = new RecyclerScrollListener(layoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // When the scroll listener asks for more, a null entry is appended as an extra last row.
        // After 1.5 seconds it is removed, and only then is offset advanced and the next page
        // requested, so the null never reaches the parsing code.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            beautyModels.add(null);
            beautyAdapter.notifyItemInserted(beautyModels.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    // After the trailing null is removed, the old last index equals the new size,
                    // which is why notifyItemRemoved takes beautyModels.size().
                    beautyModels.remove(beautyModels.size() - 1);
                    beautyAdapter.notifyItemRemoved(beautyModels.size());
                    mRecyclerList.post(() -> {
                        // This runs on the list's message queue after the removal notice is
                        // posted. With per_page=5, the second page asks for offset 5, the third
                        // for offset 10, and so on.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));
        beautyAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        mainActivityFragment.setOnTabIndiInterFaceListener(this);
    }

    private void loadMultiData() {
        // The two-second delay keeps the refresh spinner visible before clear() hides it and
        // reloads.
        beautyAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    /**
     * Public because it is also used as a delayed callback. It stops the spinner first, then
     * reloads the first page.
     */
    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        // The default reload asks for the newest posts without a date cut-off, and clears
        // dateChangedTxt in getCategoryItemList.
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate); // refresh and change date as todays date
        beautyAdapter.notifyDataSetChanged();
    }

    /**
     * Turns an epoch-millisecond publish time into a relative label. The largest unit that has not
     * yet reached one is what decides the wording.
     */
    private String uploadTimeStatus(long dateInMillis) {
        try {
            long currentInMillis = System.currentTimeMillis();
            long diffInMilli = currentInMillis - dateInMillis;
            long secondsInmilli = 1000;
            long minutesInMilli = 1000 * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            long weeksInMilli = daysInMilli * 7;
            // average month length in milliseconds
            double monthsInMilli = 2.6279999994240003E9;
            long yearsInMilli = daysInMilli * 365;
            long elapsedYears = diffInMilli / yearsInMilli;
            long elapsedMonths = (long) (diffInMilli / monthsInMilli);
            long elapsedWeeks = diffInMilli / weeksInMilli;
            long elapsedDays = diffInMilli / daysInMilli;
            long elapsedHours = diffInMilli / hoursInMilli;
            long elapsedMinutes = diffInMilli / minutesInMilli;
            long elapsedSeconds = diffInMilli / secondsInmilli;

            // The checks run from the smallest unit up. For example, 90 minutes gives
            // elapsedSeconds 5400, elapsedMinutes 90, elapsedHours 1 and elapsedDays 0, so the
            // result is "1" plus the hours-ago text. A future timestamp gives a negative
            // difference and lands on the just-now text.
            if (elapsedSeconds < 1) {
                return getString(R.string.just_now);
            } else if (elapsedMinutes < 1) {
                return elapsedSeconds + " " + getString(R.string.seconds_ago);
            } else if (elapsedHours < 1) {
                return elapsedMinutes + " " + getString(R.string.minutes_ago);
            } else if (elapsedDays < 1) {
                return elapsedHours + " " + getString(R.string.hours_ago);
            } else if (elapsedWeeks < 1) {
                return elapsedDays + " " + getString(R.string.days_ago);
            } else if (elapsedMonths < 1) {
                // Between 7 days and one average month, the label counts whole weeks. For example,
                // 10 days gives elapsedWeeks 1 and elapsedMonths 0.
                return elapsedWeeks + " " + getString(R.string.weeks_ago);
            } else if (elapsedYears < 1) {
                return elapsedMonths + " " + getString(R.string.months_ago);
            } else {
                return elapsedYears + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached only if building a label throws, for example when the fragment is detached and
        // getString fails.
        return getString(R.string.just_now);

    }

    /**
     * Loads the first five posts, either the newest or those before the given ISO-8601 time when
     * dateCat is "date". Any existing rows are cleared and offset is reset so paging starts over.
     */
    private void getCategoryItemList(String dateCat, String dateTime) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Resetting this lets the image callbacks count from 1 again for the new page. See
            // getImagePosition.
            countItem = 1;
            String url;
            if (dateCat.equals("date")) {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=13796&order=desc&page=1&per_page=5&offset=0&before=" + dateTime;
                // The flag is set only on this path, and it tells getLoadMoreLst to keep appending
                // the same "before" filter with selectedDateTime.
                dateChangedTxt = "date";
            } else {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=13796&order=desc&page=1&per_page=5&offset=0";
                dateChangedTxt = "";
            }
            if (beautyModels.size() > 0) {
                beautyModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                beautyAdapter.notifyDataSetChanged();
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            // The response is turned into a string and reparsed, so the loop works
                            // on a fresh JSONArray. Every field is optional, and a post missing
                            // one keeps the HomeModel default for it.
                            JSONArray obj = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < obj.length(); i++) {
                                HomeModel indiaModel = new HomeModel();
                                JSONObject categoryObj = obj.getJSONObject(i);
                                if (categoryObj.has("title")) {
                                    JSONObject object = categoryObj.getJSONObject("title");
                                    if (object.has("rendered")) {
                                        indiaModel.setTitle(object.getString("rendered"));
                                    }
                                }
                                if (categoryObj.has("link")) {
                                    indiaModel.setLinkURl(categoryObj.getString("link"));
                                }

                                if (categoryObj.has("id")) {
                                    indiaModel.setId(categoryObj.getString("id"));
                                    // The loop index i is also the post's index in beautyModels,
                                    // because the list was emptied above. The count callbacks rely
                                    // on that to patch the right entry.
                                    getComments(i, categoryObj.getString("id"));
                                    getCommentsCnt(i, categoryObj.getString("id"));
                                    getViewsCnt(i, categoryObj.getString("id"));
                                    // The liked flag comes from the local favourites store, not
                                    // from the server. It is "1" only when the stored id matches
                                    // this post's id exactly.
                                    String favouriteIdCheck = mFavouriteViewModel.isAlreadyAdded(categoryObj.getString("id"));
                                    if (favouriteIdCheck != null) {
                                        if (favouriteIdCheck.equals(categoryObj.getString("id"))) {
                                            indiaModel.setIsLiked("1");
                                        } else {
                                            indiaModel.setIsLiked("0");
                                        }
                                    } else {
                                        indiaModel.setIsLiked("0");
                                    }
                                }
                                if (categoryObj.has("date")) {
                                    // The timestamp is parsed as local time with no zone. If it
                                    // fails to parse, the post keeps no relative or detail time,
                                    // but it is still added.
                                    String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
                                    try {
                                        Date date = inputFormat.parse(categoryObj.getString("date"));
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(date);
                                        // Adding one second puts this post's own timestamp
                                        // strictly before detailTime. onIndiaClick later sends
                                        // detailTime as a "before" query.
                                        c.add(Calendar.SECOND, 1);
                                        Date newDate = c.getTime();
                                        indiaModel.setTime(uploadTimeStatus(date.getTime()));
                                        indiaModel.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (categoryObj.has("featured_media")) {
                                    indiaModel.setImageModel(categoryObj.getString("featured_media"));
                                    // The image URL is fetched separately by media id and written
                                    // into entry i when it arrives, so rows can show up first
                                    // without images.
                                    getImagePosition(categoryObj.getString("featured_media"), i);
                                }
                                if (categoryObj.has("format")) {
                                    indiaModel.setFormatType(categoryObj.getString("format"));
                                }
                                // After the loop, this holds the index of the last post, for
                                // example 4 for five posts. getLoadMoreLst increments it before
                                // use, so the next post gets index 5.
                                positionQty = i;
                                beautyModels.add(indiaModel);
                            }
                            // An empty result shows the no-result text and hides the swipe layout,
                            // so pull-to-refresh is unavailable until another fetch fills the
                            // list. A failed request does the same.
                            if (beautyModels.size() > 0) {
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
                    });
            // Each request may wait up to 120 seconds, with Volley's default retry count and
            // backoff multiplier. The same policy is used for every request in this fragment.
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the next five posts at the current offset and keeps the date cut-off if one was
     * chosen. The list is not cleared, so each new post's index is tracked through positionQty.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            String url;
            if (dateChangedTxt.equals("date")) {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=13796&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                url = "https://www.newsportal.example/wp-json/wp/v2/posts?categories=13796&order=desc&page=1&per_page=5&offset=" + offset;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONArray obj = new JSONArray(String.valueOf(response));
                            for (int i = 0; i < obj.length(); i++) {
                                // Incremented before use, so with five rows already present
                                // (positionQty 4) the first new post gets index 5, its real
                                // position once it is appended below.
                                positionQty++;
                                HomeModel indiaModel = new HomeModel();
                                JSONObject categoryObj = obj.getJSONObject(i);
                                if (categoryObj.has("title")) {
                                    JSONObject object = categoryObj.getJSONObject("title");
                                    if (object.has("rendered")) {
                                        indiaModel.setTitle(object.getString("rendered"));
                                    }
                                }
                                if (categoryObj.has("id")) {
                                    indiaModel.setId(categoryObj.getString("id"));
                                    // The counts are requested before the entry is added a few
                                    // lines below. The callbacks run later on the main thread, by
                                    // which time the entry exists.
                                    getViewsCnt(positionQty, categoryObj.getString("id"));
                                    getComments(positionQty, categoryObj.getString("id"));
                                    getCommentsCnt(positionQty, categoryObj.getString("id"));
                                    String favouriteIdCheck = mFavouriteViewModel.isAlreadyAdded(categoryObj.getString("id"));
                                    if (favouriteIdCheck != null) {
                                        if (favouriteIdCheck.equals(categoryObj.getString("id"))) {
                                            indiaModel.setIsLiked("1");
                                        } else {
                                            indiaModel.setIsLiked("0");
                                        }
                                    } else {
                                        indiaModel.setIsLiked("0");
                                    }
                                }
                                if (categoryObj.has("date")) {
                                    String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
                                    try {
                                        Date date = inputFormat.parse(categoryObj.getString("date"));
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(date);
                                        c.add(Calendar.SECOND, 1);
                                        Date newDate = c.getTime();
                                        indiaModel.setTime(uploadTimeStatus(date.getTime()));
                                        indiaModel.setDetailTime(util.getISO8601StringForDate(newDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (categoryObj.has("format")) {
                                    indiaModel.setFormatType(categoryObj.getString("format"));
                                }
                                if (categoryObj.has("link")) {
                                    indiaModel.setLinkURl(categoryObj.getString("link"));
                                }
                                if (categoryObj.has("featured_media")) {
                                    indiaModel.setImageModel(categoryObj.getString("featured_media"));
                                    getImagePosition(categoryObj.getString("featured_media"), positionQty);
                                }

                                beautyModels.add(indiaModel);
                            }
                            mRecyclerList.setItemAnimator(null);
                            // setLoaded lets the scroll listener fire again. A malformed page
                            // skips it and leaves further load-more calls blocked.
                            beautyAdapter.notifyDataSetChanged();
                            scrollListener.setLoaded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        // The page did not come: the next scroll asks for it again.
                        offset = offset - 5;
                        scrollListener.setLoaded();
                    });
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    /**
     * Looks up a media item's source URL and stores it on the entry at position. The position must
     * still refer to the same post when the response arrives.
     */
    private void getImagePosition(String featuredMedia, int position) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.newsportal.example/wp-json/wp/v2/media/" + featuredMedia;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            if (jsonObject.has("source_url")) {
                                beautyModels.get(position).setImageUrl(jsonObject.getString("source_url"));
                            }
                            // A full refresh happens only on the response whose running count
                            // equals the list size. For example, with five rows and countItem
                            // reset to 1, the fifth image response triggers it. Earlier images
                            // appear when the view-count or comment-count callbacks refresh the
                            // adapter.
                            if (beautyModels.size() == countItem) {
                                beautyAdapter.notifyDataSetChanged();
                            }
                            countItem++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {

                    });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onIndiaClick(int position, View view) {
        if (ConnectionReceiver.isConnected()) {
            Intent detailIntent = new Intent(getActivity(), DetailPageActivity.class);
            // The detail page gets the post id, a fixed channel id and heading, and a posts query
            // for this category cut off at the post's detailTime.
            detailIntent.putExtra("newsid", beautyModels.get(position).getId());
            detailIntent.putExtra("channelId", "3");
            detailIntent.putExtra("title", "அழகு செய்திகள்");
            detailIntent.putExtra("detailDateTime", "https://www.newsportal.example/wp-json/wp/v2/posts?categories=13796&before=" + beautyModels.get(position).getDetailTime());
            startActivity(detailIntent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabIndiaInterFace() {
        try {
            // If this is called before onViewCreated, mRecyclerList is null, and the resulting
            // exception is caught.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Fetches the post's view count as a plain string and stores its short form on the entry at
     * position. Every response refreshes the whole adapter.
     */
    private void getViewsCnt(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        if (!(response == null)) {
                            // The body may come back quoted and with thousands separators. For
                            // example, "1,234" in quotes becomes 1234 before prettyCount. A body
                            // that is not an integer throws, is caught, and leaves the count
                            // unchanged.
                            String source = response.replaceAll("^\"|\"$", "");
                            String value = getViewCount.prettyCount(Integer.parseInt(source.replaceAll(",", "")));
                            beautyModels.get(position).setViewsCnt(value);
                        } else {
                            beautyModels.get(position).setViewsCnt("0");
                        }
                        beautyAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                request.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setTag(REQUEST_TAG);
                mQueue.add(request);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the six-button reaction dialog for one post. The buttons must be looked up before
     * onClickImageButtons runs, because the listeners are attached to those fields and would hit
     * null otherwise.
     */
    private void likeControlAlert(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(layout);
        onClickImageButtons(pos);
        builder.setView(layout);
        mReactAlertDialog = builder.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        // The layout is set after create() so the dialog window spans the full width and wraps its
        // height.
        mReactAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    private void initializingReactImages(View layout) {
        mImgButtonOne = layout.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = layout.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = layout.findViewById(R.id.imgButtonThree);
        mImgButtonFour = layout.findViewById(R.id.imgButtonFour);
        mImgButtonFive = layout.findViewById(R.id.imgButtonFive);
        mImgButtonSix = layout.findViewById(R.id.imgButtonSix);
    }

    private void onClickImageButtons(int position) {
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    /**
     * Button index 0 to 5 is both the emojis index and the reaction value. For example, the third
     * button sends comment 2 and stores "2" locally at once, before the server replies. The dialog
     * is then dismissed.
     */
    private void imgButtonSetListener(ImageButton imgButton, int emojiIndex, int position) {
        imgButton.setOnClickListener(view -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            beautyModels.get(position).setComment(String.valueOf(emojiIndex));
            beautyAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends the reaction index as the comment body for the logged-in user. It updates the stored
     * reaction with PUT when the post already has a comment id, and otherwise creates one with
     * POST.
     */
    private void writeComments(int position, int emojiIndex) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject writeObj = new JSONObject();
                writeObj.put("email", ConstantValues.userEmail);
                writeObj.put("name", ConstantValues.userName);
                writeObj.put("comment", emojiIndex);
                if (beautyModels.get(position).getId() != null){
                    writeObj.put("post_id", beautyModels.get(position).getId());
                }
                String url;
                int methodType;
                if (beautyModels.get(position).getCommentId() != null){
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/"+beautyModels.get(position).getCommentId();
                    methodType = Request.Method.PUT;
                }else{
                    url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments";
                    methodType = Request.Method.POST;
                }

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodType, url, writeObj,
                        response -> {
                            try {
                                if (response.has("success")){
                                    boolean success = response.getBoolean("success");
                                    if (success){
                                        if (response.has("comment_id")){
                                            // Storing the returned id makes the next reaction tap
                                            // on this row delete the reaction instead of opening
                                            // the dialog.
                                            beautyModels.get(position).setCommentId(response.getString("comment_id"));
                                        }
                                        beautyAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                        });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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
     * Reads the user's comments on a post. If several come back, the loop leaves the id and text
     * of the last one on the entry.
     */
    private void getComments(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/?email="+ConstantValues.userEmail+"&post_id="+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest mJsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if(response.length()>0){
                                    for (int i = 0; i < response.length(); i++){
                                        JSONObject commentObj = response.getJSONObject(i);
                                        if (commentObj.has("id")){
                                            beautyModels.get(position).setCommentId(commentObj.getString("id"));
                                        }
                                        if (commentObj.has("comment")){
                                            beautyModels.get(position).setComment(commentObj.getString("comment"));
                                        }
                                    }
                                    beautyAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                        });
                mJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                mJsonArrayRequest.setTag(REQUEST_TAG);
                mQueue.add(mJsonArrayRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void deleteComments(int position, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/mobile_comments/"+commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null,
                        response -> {
                            try {
                                if (response.has("success")){
                                    boolean success = response.getBoolean("success");
                                    if (success){
                                        // Clearing both fields on success puts the row back to no
                                        // reaction, so the next tap opens the emoji dialog again.
                                        // A failed delete leaves them unchanged.
                                        beautyModels.get(position).setComment(null);
                                        beautyModels.get(position).setCommentId(null);
                                        beautyAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                        });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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
     * Fetches the post's total comment count from a JSON object with a "count" field. The adapter
     * is refreshed even when the field is missing.
     */
    private void getCommentsCnt(int position, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.newsportal.example/wp-json/portal/v1/all/mobile_comments/count/"+id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (!(response == null)){
                                    if (response.has("count")){
                                        int commentsCnt = response.getInt("count");
                                        beautyModels.get(position).setCommentsCnt(getViewCount.prettyCount(commentsCnt));
                                    }
                                }
                                beautyAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                        });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        120000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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
