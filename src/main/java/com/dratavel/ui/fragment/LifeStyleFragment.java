/*
 * Shows a paged, date-filterable list of posts from one category of a WordPress REST feed, with
 * per-post favourites, view and comment counts, and a six-option reaction dialog.
 * getCategoryItemList loads a first page of five posts and getLoadMoreLst appends further pages as
 * the RecyclerView scrolls. Both fill the shared lifeStyleModels list that the LifeStyleAdapter
 * renders. For each post, separate Volley requests then fetch the image URL, view count and
 * comment count, write them into the row at a stored index, and refresh the adapter as each
 * arrives. The fields offset, positionQty, countItem, dateChangedTxt and selectedDateTime carry
 * paging and filter state between these calls, and the first-page path resets them before more
 * pages are requested.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.LifeStyleAdapter;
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
 * Serves both as the adapter's row-click listener, which opens a post, and as the tab listener,
 * which scrolls the list back to the top.
 */
public class LifeStyleFragment extends BaseFragment implements LifeStyleAdapter.IIndiaListener, ITabIndiaInterFace {

    /**
     * Every request this fragment queues carries this tag, so the queue can treat them as one
     * group, for example through RequestQueue.cancelAll with the same tag.
     */
    public static final String REQUEST_TAG = "Recommended14";
    RecyclerView mRecyclerList;
    LifeStyleAdapter lifeStyleAdapter;
    /**
     * Backing list of the adapter. It is changed in place and never replaced, because the adapter
     * holds this same reference. A null entry is appended briefly as the load-more footer.
     */
    ArrayList<HomeModel> lifeStyleModels = new ArrayList<>();
    RequestQueue mQueue;
    TextView mNoResultFound;
    /**
     * Set when the view is created; the date picker compares picked dates against it to tell
     * earlier days from today.
     */
    Date currentDate;
    protected Handler listHandler;
    /**
     * Number of posts the next load-more request skips. It grows by five per page to match
     * per_page=5, and it goes back to zero on a fresh first-page load or a new date filter.
     */
    int offset = 0;
    /**
     * Today's date as dd-MMM-yyyy, shown in the calendar label only after a pull-to-refresh.
     */
    String formattedDate;
    LinearLayout mHomeLout, mPrgLout;
    TextView mCalendarTxt;
    private int mYear, mMonth, mDay;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * ISO-8601 cutoff taken from the last picked date; every later load-more request reuses it as
     * the before filter.
     */
    String selectedDateTime = "";
    /**
     * Holds "date" while a date filter is active and an empty string otherwise; getLoadMoreLst
     * checks it to decide whether to add the before filter.
     */
    String dateChangedTxt = "";
    /**
     * List index of the most recently added post. Load-more increments it before each new item, so
     * the image, view and comment responses write to the right row.
     */
    int positionQty = 0;
    /**
     * Counts image responses since the last first-page load; getImagePosition refreshes the
     * adapter when the list size equals this count.
     */
    int countItem = 1;
    private RecyclerScrollListener scrollListener;
    private GetViewCount getViewCount = new GetViewCount();
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * Reaction code points indexed by the dialog button's status, 0 through 5. The same index is
     * sent to the server as the comment value.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first-page request before the view exists. On a new fragment the list is
        // still empty, so the branch in getCategoryItemList that notifies the adapter is skipped
        // while the adapter is unset.
        getCategoryItemList("default", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // Pull-to-refresh goes through loadMultiData, which waits two seconds, stops the spinner,
        // then reloads the unfiltered first page.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifLoading = view.findViewById(R.id.gifLoading);
        // Shows the animated loading image in the progress layout while the first page loads.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifLoading);
        listHandler = new Handler();
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(linearLayoutManager);
        lifeStyleAdapter = new LifeStyleAdapter(getActivity(), lifeStyleModels);
        // Item animations are off, so the many notifyDataSetChanged calls from the per-item count
        // and image responses redraw rows without animating them.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(lifeStyleAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);

        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        // The label does not show this value yet. It starts as "Today" and switches to this date
        // only after a pull-to-refresh.
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        mCalendarTxt.setText("Today");

        //On Event Calendar
        mCalendarTxt.setOnClickListener(v -> {
            // The dialog opens on the current date each time, not on the last picked one.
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
                        Calendar cal = Calendar.getInstance();
                        // Only the date part is set, so cal keeps the current time of day. Picking
                        // today therefore gives a moment slightly after the currentDate field, and
                        // control falls to the else branch.
                        cal.set(year, monthOfYear, dayOfMonth);
                        Date date = cal.getTime();

                        // Shows the progress layout until the filtered response arrives and
                        // getCategoryItemList's callback switches it back.
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);

                        // A strictly earlier day. The label shows day-month-year with the month
                        // made one-based; for example, picking day 5 of month index 2 in 2021
                        // shows 5-3-2021.
                        if (date.before(currentDate)) {
                            mCalendarTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            // The ISO string of the picked moment becomes the before filter.
                            // Paging state is reset so load-more restarts from offset 0 within
                            // this filter.
                            String iso = util.getISO8601StringForDate(date);
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = iso;
                            getCategoryItemList("date", iso);
                        } else {
                            // Both sides are cut to midnight so that only the calendar day is
                            // compared.
                            Calendar current = Calendar.getInstance();
                            current.set(Calendar.HOUR_OF_DAY, 0);
                            current.set(Calendar.MINUTE, 0);
                            current.set(Calendar.SECOND, 0);
                            current.set(Calendar.MILLISECOND, 0);
                            Date today = current.getTime();

                            Calendar selectedCal = Calendar.getInstance();
                            selectedCal.set(Calendar.YEAR, year);
                            selectedCal.set(Calendar.MONTH, monthOfYear);
                            selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            selectedCal.set(Calendar.HOUR_OF_DAY, 0);
                            selectedCal.set(Calendar.MINUTE, 0);
                            selectedCal.set(Calendar.SECOND, 0);
                            selectedCal.set(Calendar.MILLISECOND, 0);

                            // A match means today was picked. The list reloads with a before
                            // filter of the current moment, which gives everything published up to
                            // now.
                            if (selectedCal.getTime().equals(today)) {
                                mCalendarTxt.setText("Today");
                                String iso = util.getISO8601StringForDate(date);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = iso;
                                getCategoryItemList("date", iso);
                            } else
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                        }
                    }, mYear, mMonth, mDay);

            // The maximum date is set after show() and capped at the current time, so future days
            // cannot be chosen in the calendar.
            datePickerDialog.show();
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        lifeStyleAdapter.setOnIndiaLikeListener((position, v) -> {
            // isAlreadyAdded returns the stored id when the post is a favourite and null
            // otherwise, so the branches below toggle: add when absent, remove when present.
            String isFavoriteAdded = mFavouriteViewModel.isAlreadyAdded(lifeStyleModels.get(position).getId());
            FavouriteDao favourites = new FavouriteDao();
            favourites.setId(lifeStyleModels.get(position).getId());

            if (isFavoriteAdded != null) {
                // A stored value that differs from this id is treated as not added, so the post is
                // inserted and marked liked.
                if (!isFavoriteAdded.equals(lifeStyleModels.get(position).getId())) {
                    favourites.setLikeId("1");
                    lifeStyleModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favourites);
                    lifeStyleAdapter.notifyDataSetChanged();
                } else {
                    // Already a favourite, so the local flag is cleared and the stored row is
                    // deleted by post id.
                    lifeStyleModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(lifeStyleModels.get(position).getId());
                    lifeStyleAdapter.notifyDataSetChanged();
                }
            } else {
                lifeStyleModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favourites);
                lifeStyleAdapter.notifyDataSetChanged();
            }
        });

        lifeStyleAdapter.setOnShareIndiaListener((position, v) -> {
            // Shares only the post's link, as plain text, through the system chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sathiyam TV");
            shareIntent.putExtra(Intent.EXTRA_TEXT, lifeStyleModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(shareIntent, "Share link via..."));
        });

        //On Event Like Button
        lifeStyleAdapter.setOnLikeListener((position, v) -> {
            try {
                // Reactions need a logged-in user; an empty userEmail means nobody is logged in.
                if (!ConstantValues.userEmail.equals("")) {
                    // A stored comment id means this user has already reacted. Tapping again
                    // removes the reaction instead of opening the dialog.
                    if (lifeStyleModels.get(position).getCommentId() != null) {
                        deleteComments(position, lifeStyleModels.get(position).getCommentId());
                    } else {
                        likeControlAlert(position);
                    }
                } else
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

        //Load More
        scrollListener = new RecyclerScrollListener(linearLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);
        // Load-more first appends a null item so the adapter can draw a loading footer. After 1.5
        // seconds it removes the footer and requests the next page.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            lifeStyleModels.add(null);
            lifeStyleAdapter.notifyItemInserted(lifeStyleModels.size() - 1);
            listHandler.postDelayed(() -> {
                try {
                    // Removes the null footer. notifyItemRemoved uses the new size, which equals
                    // the index the footer had.
                    lifeStyleModels.remove(lifeStyleModels.size() - 1);
                    lifeStyleAdapter.notifyItemRemoved(lifeStyleModels.size());
                    mRecyclerList.post(() -> {
                        // Advances by one page of five before the request, for example from 0 to
                        // 5, so the server skips the posts already listed.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);
        }));

        // Row taps reach onIndiaClick, which opens the detail screen.
        lifeStyleAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivityFragment fragment = new MainActivityFragment();
        fragment.setOnTabIndiInterFaceListener(this);
    }

    /**
     * Runs on pull-to-refresh. The two-second delay keeps the spinner visible before clear() runs.
     */
    private void loadMultiData() {
        lifeStyleAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    /**
     * Stops the refresh spinner, then reloads the list.
     */
    public void clear() {
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Reloads without the date filter and puts today's formatted date in the label.
     * getCategoryItemList clears the old rows first.
     */
    private void loadData() {
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        lifeStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Turns an epoch-millis time into a relative label. It tests the units from smallest to
     * largest and returns the first count that is under the next unit. For example, a post 90,000
     * ms old gives seconds 90, minutes 1 and hours 0, so the result is 1 followed by the
     * minutes_ago string.
     */
    private String uploadTimeStatus(long time) {
        long diff;
        try {
            diff = System.currentTimeMillis() - time;
            long seconds = diff / 1000;
            long minutes = diff / (60 * 1000);
            long hours = diff / (60 * 60 * 1000);
            long days = diff / (24 * 60 * 60 * 1000);
            long week = diff / (7 * 24 * 60 * 60 * 1000);
            // The month count divides by a fixed millisecond constant as a double, then truncates
            // to whole months.
            long month = (long) (diff / 2.6279999994240003E9);
            long year = diff / (365 * 24 * 60 * 60 * 1000L);

            // A time in the future makes diff negative, so seconds is below 1 and the result is
            // just_now.
            if (seconds < 1) {
                return getString(R.string.just_now);
            } else if (minutes < 1) {
                return seconds + " " + getString(R.string.seconds_ago);
            } else if (hours < 1) {
                return minutes + " " + getString(R.string.minutes_ago);
            } else if (days < 1) {
                return hours + " " + getString(R.string.hours_ago);
            } else if (week < 1) {
                return days + " " + getString(R.string.days_ago);
            } else if (month < 1) {
                return week + " " + getString(R.string.weeks_ago);
            } else if (year < 1) {
                return month + " " + getString(R.string.months_ago);
            } else {
                return year + " " + getString(R.string.years_ago);
            }

        } catch (Exception error) {
            error.fillInStackTrace();
        }
        // Reached only when an exception was caught above.
        return getString(R.string.just_now);
    }

    //get Category List
    private void getCategoryItemList(String from, String dateTime) {
        // Loads the first page of five posts and replaces the whole list with it. When from is
        // "date", only posts before dateTime are requested. Without a connection it only shows a
        // toast and leaves the list as it is.
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Restarts the image-response counter for the new page.
            countItem = 1;
            String url;
            if (from.equals("date")) {
                url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?categories=3760&order=desc" + "&page=" + "1" + "&per_page=" + "5" + "&offset=" + "0" + "&before=" + dateTime;
                // Remembered so that later load-more pages keep the same before filter.
                dateChangedTxt = "date";
            } else {
                url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?categories=3760&order=desc" + "&page=" + "1" + "&per_page=" + "5" + "&offset=" + "0";
                dateChangedTxt = "";
            }

            // Old rows are dropped before the request is sent, so the list stays empty while it
            // loads, and offset goes back to zero for the new sequence.
            if (lifeStyleModels.size() > 0) {
                lifeStyleModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                lifeStyleAdapter.notifyDataSetChanged();
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            // Each response item becomes a HomeModel in server order. The id, image and count
            // lookups are started per item and fill in later.
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject object = jsonArray.getJSONObject(i);

                        if (object.has("title")) {
                            JSONObject objectTitle = object.getJSONObject("title");
                            if (objectTitle.has("rendered")) {
                                homeModel.setTitle(objectTitle.getString("rendered"));
                            }
                        }

                        if (object.has("link")) {
                            homeModel.setLinkURl(object.getString("link"));
                        }

                        if (object.has("id")) {
                            homeModel.setId(object.getString("id"));
                            // The counts are requested with index i. This equals the row's list
                            // index because the list was cleared before this page.
                            getComments(i, object.getString("id"));
                            getCommentsCnt(i, object.getString("id"));
                            getViewsCnt(i, object.getString("id"));
                            // Marks the row liked only when the favourites store holds this exact
                            // id.
                            final String isFavoriteAdded = mFavouriteViewModel.isAlreadyAdded(object.getString("id"));
                            if (isFavoriteAdded != null) {
                                if (isFavoriteAdded.equals(object.getString("id")))
                                    homeModel.setIsLiked("1");
                                else
                                    homeModel.setIsLiked("0");
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (object.has("date")) {
                            // The date string has no zone, so it is read in the device's default
                            // time zone.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date getTimeDate = formatTime.parse(object.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(getTimeDate);
                                // The detail time is one second after the post time, so a before
                                // filter built from it still covers this post when the detail
                                // screen queries with it.
                                calendar.add(Calendar.SECOND, 1);
                                Date detailDate = calendar.getTime();
                                // The relative label is computed once at parse time and stored as
                                // a string; it does not change while the list stays open.
                                homeModel.setTime(uploadTimeStatus(getTimeDate.getTime()));
                                homeModel.setDetailTime(util.getISO8601StringForDate(detailDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("featured_media")) {
                            homeModel.setImageModel(object.getString("featured_media"));
                            // The image URL needs a second request by media id, and its response
                            // writes into row i.
                            getImagePosition(object.getString("featured_media"), i);
                        }

                        if (object.has("format")) {
                            homeModel.setFormatType(object.getString("format"));
                        }
                        // After the loop positionQty is the last index of this page, for example 4
                        // for five posts, and load-more continues from there.
                        positionQty = i;
                        lifeStyleModels.add(homeModel);
                    }

                    // An empty page hides the swipe layout and shows the no-result text; otherwise
                    // the list is shown.
                    if (lifeStyleModels.size() > 0) {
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

            // A 120-second timeout with Volley's default retry count and backoff multiplier. Every
            // request in this fragment uses the same policy.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            // The queue comes from the shared CustomVolleyRequestQueue instance each time; the
            // field only holds the last one fetched.
            mQueue.add(jsonObjectRequest);
        } else
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
    }

    //On Load More
    private void getLoadMoreLst() {
        // Fetches the next page at the current offset, adds the date filter when one is active,
        // and appends the posts to the list.
        if (ConnectionReceiver.isConnected()) {
            String url;
            if (dateChangedTxt.equals("date"))
                url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?categories=3760&order=desc" + "&page=" + "1" + "&per_page=" + "5" + "&offset=" + offset + "&before=" + selectedDateTime;
            else
                url = "https://www.sathiyam.tv/wp-json/wp/v2/posts?categories=3760&order=desc" + "&page=" + "1" + "&per_page=" + "5" + "&offset=" + offset;

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Incrementing first gives the new row's index. After a first page of
                        // five, positionQty is 4, so the first appended post gets 5.
                        positionQty = positionQty + 1;
                        HomeModel homeModel = new HomeModel();
                        JSONObject object = jsonArray.getJSONObject(i);

                        if (object.has("title")) {
                            JSONObject objectTitle = object.getJSONObject("title");
                            if (objectTitle.has("rendered"))
                                homeModel.setTitle(objectTitle.getString("rendered"));
                        }

                        if (object.has("id")) {
                            homeModel.setId(object.getString("id"));
                            // The count and image requests use positionQty rather than i, because
                            // i restarts at zero for each page.
                            getViewsCnt(positionQty, object.getString("id"));
                            getComments(positionQty, object.getString("id"));
                            getCommentsCnt(positionQty, object.getString("id"));
                            final String isFavoriteAdded = mFavouriteViewModel.isAlreadyAdded(object.getString("id"));
                            if (isFavoriteAdded != null) {
                                if (isFavoriteAdded.equals(object.getString("id")))
                                    homeModel.setIsLiked("1");
                                else
                                    homeModel.setIsLiked("0");
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }

                        if (object.has("date")) {
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date getTimeDate = formatTime.parse(object.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(getTimeDate);
                                calendar.add(Calendar.SECOND, 1);
                                Date detailDate = calendar.getTime();
                                homeModel.setTime(uploadTimeStatus(getTimeDate.getTime()));
                                homeModel.setDetailTime(util.getISO8601StringForDate(detailDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (object.has("format")) {
                            homeModel.setFormatType(object.getString("format"));
                        }

                        if (object.has("link")) {
                            homeModel.setLinkURl(object.getString("link"));
                        }

                        if (object.has("featured_media")) {
                            homeModel.setImageModel(object.getString("featured_media"));
                            getImagePosition(object.getString("featured_media"), positionQty);
                        }
                        lifeStyleModels.add(homeModel);
                    }
                    mRecyclerList.setItemAnimator(null);
                    // Refreshes all rows once for the whole appended page.
                    lifeStyleAdapter.notifyDataSetChanged();
                    // Runs only after a page has been parsed; a parse failure skips this call.
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    //On Event Image Load
    private void getImagePosition(String imageId, int position) {
        // Looks up a media item by its id and stores the returned source URL on the row at
        // position.
        if (ConnectionReceiver.isConnected()) {
            String imageUrl = "https://www.sathiyam.tv/wp-json/wp/v2/media/" + imageId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(Request.Method.GET, imageUrl, null, response -> {
                try {
                    JSONObject jsonParse = new JSONObject(String.valueOf(response));
                    if (jsonParse.has("source_url")) {
                        // If the list was cleared or shortened before this response arrives, the
                        // index lookup throws, and the catch below prints it.
                        lifeStyleModels.get(position).setImageUrl(jsonParse.getString("source_url"));
                    }

                    // Refreshes only when the number of image responses reaches the list size, for
                    // example on the fifth response for a five-post first page, rather than on
                    // every image.
                    if (lifeStyleModels.size() == countItem)
                        lifeStyleAdapter.notifyDataSetChanged();
                    countItem++;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
            });
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjReq.setTag(REQUEST_TAG);
            mQueue.add(jsonObjReq);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIndiaClick(int position, View view) {
        // Opens the detail screen with the post id and a detail query limited to posts before the
        // post's detail time.
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", lifeStyleModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "வாழ்க்கை");
            // The detail time is the post time plus one second, set while the list was parsed.
            intent.putExtra("detailDateTime", "https://www.sathiyam.tv/wp-json/wp/v2/posts?categories=3760&before=" + lifeStyleModels.get(position).getDetailTime());
            startActivity(intent);
        } else
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabIndiaInterFace() {
        try {
            // Runs from the tab. If the list does not exist yet, the failure is caught here.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Views
    private void getViewsCnt(int position, String postId) {
        // Fetches the view count as a plain string and stores a formatted version on the row at
        // position.
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        if (response != null) {
                            // Strips one leading and one trailing double quote, then removes the
                            // commas before parsing. For example, a quoted 1,234 becomes 1234,
                            // which prettyCount then formats.
                            String resCnt = response.replaceAll("^\"|\"$", "");
                            String resViews = getViewCount.prettyCount(Integer.parseInt(resCnt.replaceAll(",", "")));
                            lifeStyleModels.get(position).setViewsCnt(resViews);
                        } else {
                            lifeStyleModels.get(position).setViewsCnt("0");
                        }
                        lifeStyleAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Like Control Center Dialog
    private void likeControlAlert(int position) {
        // Builds the reaction dialog. The six buttons are found in the inflated layout and bound
        // to this row before the dialog is created and shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.react_dialog_layout, null);
        //initializing react images
        initializingReactImages(dialogView);
        //Image Button Actions
        onClickImageButtons(position);
        builder.setView(dialogView);
        mReactAlertDialog = builder.create();
        // The window is styled and sized to full width and content height after create(), once the
        // dialog has a window.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mReactAlertDialog.show();
    }

    //Initialize Like Images
    private void initializingReactImages(View view) {
        // These fields are overwritten each time the dialog opens, so they always point at the
        // current dialog's buttons.
        mImgButtonOne = view.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = view.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = view.findViewById(R.id.imgButtonThree);
        mImgButtonFour = view.findViewById(R.id.imgButtonFour);
        mImgButtonFive = view.findViewById(R.id.imgButtonFive);
        mImgButtonSix = view.findViewById(R.id.imgButtonSix);
    }

    //Image Button Actions
    private void onClickImageButtons(int position) {
        // Status values 0 to 5 follow the button order and index the emojis array.
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    //Image Button Actions OnClick
    private void imgButtonSetListener(ImageButton imgButton, int status, int position) {
        // On tap the reaction is sent to the server and also set on the row at once, before the
        // server replies. The dialog then closes.
        imgButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[status]);
            writeComments(position, status);
            // The stored comment is the status index as text, for example "2" for the third
            // button.
            lifeStyleModels.get(position).setComment(String.valueOf(status));
            lifeStyleAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    //Emoji Unicode
    public String getEmojiByUnicode(int unicode) {
        // Converts a code point to a String, using a surrogate pair for values above the basic
        // multilingual plane.
        return new String(Character.toChars(unicode));
    }

    //Write Comments
    private void writeComments(int position, int status) {
        // Sends a reaction. A row without a comment id gets a new comment by POST; a row that has
        // one is updated by PUT at that id.
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("email", ConstantValues.userEmail);
                jsonBody.put("name", ConstantValues.userName);
                // The comment field carries the numeric status index.
                jsonBody.put("comment", status);
                if (lifeStyleModels.get(position).getId() != null)
                    jsonBody.put("post_id", lifeStyleModels.get(position).getId());

                String writeCommentUrl;
                int postMethod = Request.Method.POST;
                if (lifeStyleModels.get(position).getCommentId() != null) {
                    writeCommentUrl = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + lifeStyleModels.get(position).getCommentId();
                    postMethod = Request.Method.PUT;
                } else {
                    writeCommentUrl = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments";
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(postMethod, writeCommentUrl, jsonBody, response -> {
                    try {
                        // Applied only when success is true. A returned comment_id is kept, so the
                        // next like tap deletes this comment.
                        if (response.has("success") && response.getBoolean("success")) {
                            if (response.has("comment_id"))
                                lifeStyleModels.get(position).setCommentId(response.getString("comment_id"));
                            lifeStyleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Get Comments
    private void getComments(int position, String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                if (object.has("id"))
                                    lifeStyleModels.get(position).setCommentId(object.getString("id"));
                                if (object.has("comment"))
                                    lifeStyleModels.get(position).setComment(object.getString("comment"));
                            }
                            lifeStyleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Delete Comments
    private void deleteComments(int position, String commentId) {
        try {
            // Deletes the user's reaction by comment id. On success both the comment and the
            // comment id are cleared, so the next like tap opens the dialog again.
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null, response -> {
                    try {
                        if (response.has("success") && response.getBoolean("success")) {
                            lifeStyleModels.get(position).setComment(null);
                            lifeStyleModels.get(position).setCommentId(null);
                            lifeStyleAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Get Comments Count
    private void getCommentsCnt(int position, String postId) {
        try {
            // Reads the total comment count for a post. A response without a count leaves the row
            // unchanged but still refreshes the adapter.
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.sathiyam.tv/wp-json/sathyam/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response != null && response.has("count")) {
                            lifeStyleModels.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                        }
                        lifeStyleAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);

            } else
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
