/*
 * Shows a paged, pull-to-refresh list of posts fetched from a site's JSON API, with favourites,
 * reactions, sharing, view and comment counts, and a date filter. On creation it fetches the child
 * categories of one parent, joins their ids into channelId and loads the first five posts for all
 * of them. Scrolling to the end requests five more through offset, and the calendar label
 * restricts the list to posts published before a chosen day. Further asynchronous requests fill in
 * each row's image URL, view count and comment count, writing into categoryModels by index and
 * refreshing the adapter. Every request goes through one shared Volley queue with the same tag,
 * timeout and retry settings, and each network action first checks ConnectionReceiver and shows a
 * toast when offline.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.VideoAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.interfaces.IVideoTopListener;
import com.dratavel.model.HomeModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.custom.GetViewCount;
import com.dratavel.ui.custom.RecyclerScrollListener;
import com.dratavel.ui.custom.WrapContentLinearLayoutManager;

import java.net.URLEncoder;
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
 * Serves as the adapter's video-click listener and as the scroll-to-top listener. categoryModels
 * is the one list the adapter renders, so every change to it here is followed by a notify call on
 * newsAdapter.
 */
public class VideoFragment extends BaseFragment implements VideoAdapter.IVideoListener, IVideoTopListener {

    /**
     * Attached to every request this fragment queues, so all of them can be cancelled together
     * with RequestQueue.cancelAll on this tag.
     */
    public static final String REQUEST_TAG = "Recommended7";

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout mPrgLout;
    /**
     * Used only to delay removing the load-more placeholder row.
     */
    protected Handler listHandler;
    /**
     * Backing list shared with VideoAdapter. It briefly holds a trailing null entry while a
     * load-more is pending.
     */
    ArrayList<HomeModel> categoryModels = new ArrayList<>();
    RequestQueue mQueue;
    RecyclerView mRecyclerList;
    VideoAdapter newsAdapter;
    private RecyclerScrollListener scrollListener;
    TextView mNoResultFound;
    LinearLayout mHomeLout;
    /**
     * Number of posts the next load-more request skips. It grows by 5 per load, matching
     * per_page=5, and returns to 0 when a date is chosen or a new list replaces existing rows.
     */
    int offset = 0;
    /**
     * ISO-style timestamp of the chosen date. Together with dateChangedTxt ("date" or "default"),
     * it lets getLoadMoreLst repeat the before= filter used for the first page.
     */
    String selectedDateTime = "";
    String dateChangedTxt = "";
    TextView mCalendarTxt;
    /**
     * Comma-separated category ids built by getCategoryList, for example "20,21". It is also
     * passed to the detail page.
     */
    String channelId = "";
    /**
     * Captured once when the view is created; date-picker choices are compared against this
     * instant.
     */
    Date currentDate;
    String formattedDate;
    /**
     * Running row index for loaded posts. getLoadMoreLst increments it per item and uses it to
     * target follow-up count and image requests.
     */
    int positionQty = 0;
    /**
     * Category filter currently in effect, reused by the date picker and by load-more.
     */
    String categoryIds = "";
    /**
     * Reset to 1 for every new list and incremented once per image response.
     */
    int countItem = 1;
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * Dialog currently showing the reaction picker. It is replaced each time likeControlAlert runs
     * and is dismissed by the button listeners.
     */
    private AlertDialog mReactAlertDialog;
        private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour,
                mImgButtonFive, mImgButtonSix;
        private int mYear, mMonth, mDay;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the category request before any view exists. Its response chains into
        // getCategoryItemList, which uses the list views and the adapter, so those must already be
        // set up by onViewCreated when Volley delivers the response on the main thread.
        getCategoryList();
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefreshLayout = homeView.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = homeView.findViewById(R.id.prgLout);

        // Pull-to-refresh reloads the unfiltered list after a short delay; see loadMultiData.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        return homeView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        listHandler = new Handler();
        ImageView mGifImageView = view.findViewById(R.id.gifLoading);
        // Glide plays the loading animation from a raw resource inside the progress view.
        // requireNonNull fails immediately if the fragment has no activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(mGifImageView);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(mLayoutManager);
        newsAdapter = new VideoAdapter(getActivity(), categoryModels);
        // With no item animator, the many whole-list refreshes triggered by the count and image
        // responses redraw rows without animation.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(newsAdapter);

        newsAdapter.setOnVideoLikeListener((position, v) -> {
            // isAlreadyAdded returns the stored id for a post, or null. A matching id means the
            // post is already a favourite, so it is deleted. Otherwise a FavouriteDao with like id
            // "1" is inserted. The row's isLiked flag is updated to match in both cases.
            String imgId = mFavouriteViewModel.isAlreadyAdded(categoryModels.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(categoryModels.get(position).getId());

            if (imgId != null) {
                if (!imgId.equals(categoryModels.get(position).getId())) {
                    favouriteDao.setLikeId("1");
                    categoryModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    categoryModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(categoryModels.get(position).getId());
                    newsAdapter.notifyDataSetChanged();
                }
            } else {
                categoryModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                newsAdapter.notifyDataSetChanged();
            }
        });

        mHomeLout = view.findViewById(R.id.homeLout);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        currentDate = Calendar.getInstance().getTime();
        // Label text shown after a pull-to-refresh; on first display the label reads "Today"
        // instead.
        formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(currentDate);
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {
            // The picker opens on today's date. Its maximum is set to the current time after it is
            // shown, so only today or earlier can be picked.
            final Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (picker, year, monthOfYear, dayOfMonth) -> {
                        // Offline, the list and its paging stay as they are.
                        if (!ConnectionReceiver.isConnected()) {
                            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // c keeps the current time of day and replaces only the date. For a past
                        // day, chosenDate is therefore always before currentDate. Choosing today
                        // gives an instant after currentDate (captured at view creation), so that
                        // case falls to the else branch.
                        final Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        Date chosenDate = c.getTime();

                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);
                        if (chosenDate.before(currentDate)) {
                            // The label shows day, 1-based month and year with no zero padding.
                            // offset and positionQty restart so load-more counts from the new
                            // first page.
                            mCalendarTxt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year);
                            String dateTime = getISO8601StringForDate(chosenDate);
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = dateTime;
                            getCategoryItemList(categoryIds, "date", dateTime);
                        } else {
                            // To detect today, the code compares today's midnight with the chosen
                            // day's midnight. Equal midnights reload the list with posts before
                            // the current moment and reset the label to "Today". Any later day
                            // only shows the toast.
                            Calendar dayCalendar = Calendar.getInstance();
                            dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            dayCalendar.set(Calendar.MINUTE, 0);
                            dayCalendar.set(Calendar.SECOND, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date todayDate = dayCalendar.getTime();
                            dayCalendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                            dayCalendar.set(Calendar.MILLISECOND, 0);
                            Date pickedDay = dayCalendar.getTime();
                            if (pickedDay.equals(todayDate)) {
                                mCalendarTxt.setText("Today");
                                String dateTime = getISO8601StringForDate(chosenDate);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = dateTime;
                                getCategoryItemList(categoryIds, "date", dateTime);
                            } else {
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        newsAdapter.setOnVideoShareListener((position, v) -> {

            if (ConnectionReceiver.isConnected()) {

                // Sends the post's link as plain text through the system chooser, with a fixed
                // subject string.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Example Channel");
                shareIntent.putExtra(Intent.EXTRA_TEXT, categoryModels.get(position).getLinkURl());
                startActivity(Intent.createChooser(shareIntent, "Share link via..."));

            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

        // Reactions require a logged-in user, meaning a non-empty ConstantValues.userEmail. If the
        // row already has a reaction id, the reaction is deleted on the server and cleared locally
        // at once, without waiting for the response. Otherwise the reaction picker dialog opens.
        newsAdapter.setOnLikeListener((position, v) -> {
            try {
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

        newsAdapter.setOnVideoListener(this);

        scrollListener = new RecyclerScrollListener(mLayoutManager);

        mRecyclerList.addOnScrollListener(scrollListener);
        // Load-more appends a null row and announces its insertion. After 1500 ms it removes that
        // row, reporting removal at the old last index, which equals the size after removal. Only
        // then does it advance offset by 5 and fetch the next page.
        scrollListener.setOnLoadMoreListener(() -> {
            if (ConnectionReceiver.isConnected()) {
                new Handler().post(() -> {
                    // Both the add and the later removal work on the end of the list, so nothing
                    // else may append to categoryModels during the 1500 ms wait.
                    categoryModels.add(null);
                    newsAdapter.notifyItemInserted(categoryModels.size() - 1);
                    listHandler.postDelayed(() -> {
                        try {
                            categoryModels.remove(categoryModels.size() - 1);
                            newsAdapter.notifyItemRemoved(categoryModels.size());
                            mRecyclerList.post(() -> {
                                offset = offset + 5;
                                getLoadMoreLst();
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }, 1500);
                });
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                scrollListener.setLoaded();
            }
        });
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the video listener on a newly created MainActivityFragment
        // instance.
        MainActivityFragment mainActivityFragment = new MainActivityFragment();

        mainActivityFragment.setOnVideoListener(this);
    }

    // Method for DateTime format:
    private static String getISO8601StringForDate(Date date) {
        // Formats a date as yyyy-MM-dd'T'HH:mm:ss in the device's default time zone, with no zone
        // suffix. The result serves both as the before= query value and as each post's detail
        // time.
        DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    // Swipe to refresh block:
    private void loadMultiData() {
        // Refreshes the adapter, then waits 2000 ms before clear stops the spinner and reloads.
        newsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        // The spinner is stopped first, then the reload starts; the list itself is emptied inside
        // getCategoryItemList.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    // Reloading the category items:
    private void loadData() {
        // Passing "default" drops any date filter, so later load-more calls fetch unfiltered pages
        // again. The label then shows the dd-MMM-yyyy date captured at view creation.
        getCategoryItemList(categoryIds, "default", "");
        mCalendarTxt.setText(formattedDate);
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the detail page for the tapped post. It passes the post id, the category ids, and a
     * posts query limited to the same categories and to posts before the row's detail time.
     */
    @Override
    public void onVideoClick(int position, View view) {
        if (ConnectionReceiver.isConnected()) {
        Intent detailPage = new Intent(getActivity(), DetailPageActivity.class);
        detailPage.putExtra("title", "வீடியோ");
        detailPage.putExtra("newsid", categoryModels.get(position).getId());
        // The detail time is the post's publish time plus one second, so a "before" filter built
        // from it still covers that post itself.
        detailPage.putExtra("detailDateTime", "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + channelId + "&before=" + categoryModels.get(position).getDetailTime());
        detailPage.putExtra("channelId", channelId);
        startActivity(detailPage);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a relative label by testing units from smallest to largest. It returns the first unit
     * whose size diff falls under, reporting the count in the next smaller unit. For example, diff
     * 90,000 ms gives 90 seconds and 1 minute, neither under 1, then 0 hours, so the result is "1
     * " plus minutes_ago. A future timestamp gives a negative diff, which passes the first test
     * and returns just_now.
     */
    private String uploadTimeStatus(long time) {
        try {
            long now = System.currentTimeMillis();
            final long diff = now - time;
            if (diff / 1000 < 1) {
                return getString(R.string.just_now);
            } else if (diff / (60 * 1000) < 1) {
                return (diff / 1000) + " " + getString(R.string.seconds_ago);
            } else if (diff / (60 * 60 * 1000) < 1) {
                return (diff / (60 * 1000)) + " " + getString(R.string.minutes_ago);
            } else if (diff / (24 * 60 * 60 * 1000) < 1) {
                return (diff / (60 * 60 * 1000)) + " " + getString(R.string.hours_ago);
            } else if (diff / (7 * 24 * 60 * 60 * 1000) < 1) {
                return (diff / (24 * 60 * 60 * 1000)) + " " + getString(R.string.days_ago);
            } else if ((long) (diff / 2.6279999994240003E9) < 1) {
                return (diff / (7 * 24 * 60 * 60 * 1000)) + " " + getString(R.string.weeks_ago);
            } else if (diff / (365L * 24 * 60 * 60 * 1000) < 1) {
                return ((long) (diff / 2.6279999994240003E9)) + " " + getString(R.string.months_ago);
            } else {
                return (diff / (365L * 24 * 60 * 60 * 1000)) + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Any exception during formatting falls back to just_now.
        return getString(R.string.just_now);
    }

    // Category List for Hitting Category Item List API:
    private void getCategoryList() {
        // Fetches the child categories of one parent in ascending order and joins their ids with
        // commas. For example, ids 20 and 21 become "20,21", which is stored in channelId and used
        // to load the first page for all of them at once.
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            String url = "https://www.news-portal.example/wp-json/wp/v2/categories?parent=15&order=asc";
            CustomJsonArrayRequest stringRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.has("id")) {
                            sb.append(object.getString("id"));
                            sb.append(",");
                        }
                    }
                    // Removes the trailing comma. On an empty array the builder is empty, so
                    // deleteCharAt throws, the catch logs it, and no post list is requested.
                    sb.deleteCharAt(sb.length() - 1);
                    channelId = String.valueOf(sb);

                    getCategoryItemList(String.valueOf(sb), "default", "");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {
                // No categories, so no page: the empty list's no-result text, not the spinner.
                mPrgLout.setVisibility(View.GONE);
                mNoResultFound.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            });
            // Uses a 120,000 ms timeout with Volley's default retry count and backoff multiplier,
            // the same policy as every request here.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag(REQUEST_TAG);
            mQueue.add(stringRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // Load more method:
    private void getLoadMoreLst() {
        // Fetches the next five posts at the current offset for categoryIds. It repeats the before=
        // filter when the last full load was date-filtered, appends the posts to categoryModels,
        // refreshes the adapter and calls setLoaded on the scroll listener.
        if (ConnectionReceiver.isConnected()) {
            String url = "";
            if (dateChangedTxt.equals("date")) {
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categoryIds + "&order=desc&page=1&per_page=5&offset=" + offset + "&before=" + selectedDateTime;
            } else {
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categoryIds + "&order=desc&page=1&per_page=5&offset=" + offset;
            }
            //This getting the home list data from API:
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest stringRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // After a first page of five, positionQty is 4, the last index. The first
                        // new item therefore gets 5, which is its index in the list, for its count
                        // and image requests.
                        positionQty = positionQty + 1;
                        HomeModel homeModel = new HomeModel();
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.has("title")) {
                            JSONObject jsonObject = object.getJSONObject("title");
                            if (jsonObject.has("rendered"))
                                homeModel.setTitle(jsonObject.getString("rendered"));
                        }
                        if (object.has("id")) {
                            homeModel.setId(object.getString("id"));
                            getViewsCnt(positionQty, object.getString("id"));
                            getComments(positionQty, object.getString("id"));
                            getCommentsCnt(positionQty, object.getString("id"));

                            // Same favourite check as the first page: isLiked becomes "1" only
                            // when the stored id equals this post's id.
                            String iconId = mFavouriteViewModel.isAlreadyAdded(object.getString("id"));
                            if (iconId != null) {
                                if (iconId.equals(object.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }
                        if (object.has("link"))
                            homeModel.setLinkURl(object.getString("link"));
                        //Date time format:
                        if (object.has("date")) {
                            // Parsed in the device's default time zone. The list label uses the
                            // original time, and the detail time uses the copy shifted one second
                            // later. A date that fails to parse leaves both unset.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date mDate = format.parse(object.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(mDate);
                                calendar.add(Calendar.SECOND, 1);
                                Date mDateTime = calendar.getTime();
                                long mTimeStamp = mDate.getTime();
                                String mDateModified = uploadTimeStatus(mTimeStamp);
                                homeModel.setTime(mDateModified);
                                String dateTime = getISO8601StringForDate(mDateTime);
                                homeModel.setDetailTime(dateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (object.has("format"))
                            homeModel.setFormatType(object.getString("format"));
                        // featured_media holds a media id. The image URL is looked up separately
                        // and written into the row at positionQty.
                        if (object.has("featured_media")) {
                            homeModel.setImageModel(object.getString("featured_media"));
                            getImagePosition(object.getString("featured_media"), positionQty);
                        }

                        categoryModels.add(homeModel);
                    }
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag(REQUEST_TAG);
            mQueue.add(stringRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    // Items lists from category API:
    private void getCategoryItemList(String categories, String type, String dateTime) {
        // Starts a new list: records the category filter and date mode for later load-more calls,
        // empties categoryModels if it has rows, and requests the first five posts. When type is
        // "date", the request is limited to posts before dateTime.
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            categoryIds = categories;
            countItem = 1;
            // Load more keeps the same date filter as the first page
            dateChangedTxt = type;
            String url = "";
            if (type.equals("date")) {
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categories + "&order=desc&page=1&per_page=5&offset=0&before=" + dateTime;
            } else {
                url = "https://www.news-portal.example/wp-json/wp/v2/posts?categories=" + categories + "&order=desc&page=1&per_page=5&offset=0";
            }

            //This getting the home list data from API:
            if (categoryModels.size() > 0) {
                categoryModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                newsAdapter.notifyDataSetChanged();
                offset = 0;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest stringRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel homeModel = new HomeModel();
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.has("title")) {
                            JSONObject jsonObject = object.getJSONObject("title");
                            if (jsonObject.has("rendered"))
                                homeModel.setTitle(jsonObject.getString("rendered"));
                        }
                        if (object.has("id")) {
                            homeModel.setId(object.getString("id"));
                            // Follow-up requests are keyed by i, the row's index in the cleared
                            // list, although the row is added only later in this iteration. That
                            // works because Volley delivers their responses on the main thread
                            // after this loop ends. The list must keep this order until those
                            // responses arrive.
                            getViewsCnt(i, object.getString("id"));
                            getComments(i, object.getString("id"));
                            getCommentsCnt(i, object.getString("id"));

                            String iconId = mFavouriteViewModel.isAlreadyAdded(object.getString("id"));
                            if (iconId != null) {
                                if (iconId.equals(object.getString("id"))) {
                                    homeModel.setIsLiked("1");
                                } else {
                                    homeModel.setIsLiked("0");
                                }
                            } else {
                                homeModel.setIsLiked("0");
                            }
                        }
                        if (object.has("link"))
                            homeModel.setLinkURl(object.getString("link"));
                        //Date time format:
                        if (object.has("date")) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date mDate = format.parse(object.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(mDate);
                                calendar.add(Calendar.SECOND, 1);
                                Date mDateTime = calendar.getTime();
                                long mTimeStamp = mDate.getTime();
                                String mDateModified = uploadTimeStatus(mTimeStamp);
                                homeModel.setTime(mDateModified);
                                String dateandtime = getISO8601StringForDate(mDateTime);
                                homeModel.setDetailTime(dateandtime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (object.has("format"))
                            homeModel.setFormatType(object.getString("format"));
                        if (object.has("featured_media")) {
                            homeModel.setImageModel(object.getString("featured_media"));
                            getImagePosition(object.getString("featured_media"), i);
                        }

                        // Leaves positionQty on the last index of the page, which getLoadMoreLst
                        // increments before its first use.
                        positionQty = i;
                        categoryModels.add(homeModel);
                    }

                    // A non-empty result shows the list and hides the progress view and empty
                    // message. An empty result shows the no-result text and hides the refreshable
                    // list.
                    if (categoryModels.size() > 0) {
                        mPrgLout.setVisibility(View.GONE);
                        mNoResultFound.setVisibility(View.GONE);
                        mHomeLout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoResultFound.setVisibility(View.VISIBLE);
                        mPrgLout.setVisibility(View.GONE);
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
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag(REQUEST_TAG);
            mQueue.add(stringRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // Image URL from Media API:
    private void getImagePosition(String mediaId, int position) {
        // Looks up a media item by id, stores its source_url on the row at position, and refreshes
        // the whole adapter. If position is past the end of the list, get throws and the catch
        // logs it.
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.news-portal.example/wp-json/wp/v2/media/" + mediaId;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest stringRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.has("source_url"))
                        categoryModels.get(position).setImageUrl(jsonObject.getString("source_url"));

                    newsAdapter.notifyDataSetChanged();
                    countItem++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setTag(REQUEST_TAG);
            mQueue.add(stringRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scrolls the list back to its first row; any exception is swallowed.
     */
    @Override
    public void onVideoTop() {
        try {
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Getting views count from API:
    private void getViewsCnt(int position, String id) {
        // Fetches a post's view count as plain text. One pair of surrounding quotes and all commas
        // are removed before parsing, so a quoted 1,234 becomes 1234. The prettyCount result is
        // then stored on the row.
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        if (response != null) {
                            String removeQuotes = response.replaceAll("^\"|\"$", "");
                            // A non-numeric body makes parseInt throw, so the row keeps its
                            // previous count and the adapter is not refreshed.
                            String views = getViewCount.prettyCount(Integer.parseInt(removeQuotes.replaceAll(",", "")));
                            categoryModels.get(position).setViewsCnt(views);
                        } else {
                            categoryModels.get(position).setViewsCnt("0");
                        }
                        newsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

        // Like button Alertdialog
    private void likeControlAlert(int position) {
        // Builds the reaction picker from react_dialog_layout. The six buttons are bound and wired
        // to this row first, then the dialog is created with its shaped background and full-width
        // layout. mReactAlertDialog must be assigned before any button is tapped, because the
        // listeners dismiss it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies its own container.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(view);
        onClickImageButtons(position);
        alertDialog.setView(view);
        mReactAlertDialog = alertDialog.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mReactAlertDialog.show();
    }

    /**
     * Stores the six buttons in fields so onClickImageButtons can attach listeners. The fields are
     * overwritten every time the dialog is built.
     */
    private void initializingReactImages(View view) {
        // Initializing imagebuttons...
        mImgButtonOne = view.findViewById(R.id.imgButtonOne);
        mImgButtonTwo = view.findViewById(R.id.imgButtonTwo);
        mImgButtonThree = view.findViewById(R.id.imgButtonThree);
        mImgButtonFour = view.findViewById(R.id.imgButtonFour);
        mImgButtonFive = view.findViewById(R.id.imgButtonFive);
        mImgButtonSix = view.findViewById(R.id.imgButtonSix);

    }

    // set the emojis array for reacts...
    private int[] emojis = {
            0x1F44D,
            0x2764,
            0x1F606,
            0x1F62E,
            0x1F622,
            0x1F620
    };

    /**
     * Button k sends reaction type k, from 0 to 5, matching the order of the emojis array.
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
     * On tap, sends the reaction type to the server and records it as the row's comment locally
     * without waiting for the response. It then refreshes the list and closes the dialog.
     */
    private void imgButtonSetListener(ImageButton imageButton, int emojiIndex, int position) {
        imageButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[emojiIndex]);
            writeComments(position, emojiIndex);
            categoryModels.get(position).setComment(String.valueOf(emojiIndex));
            newsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });

    }

    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    // Posting or updating the reaction:
        private void writeComments(int position, int type) {
        // Sends the user's email, name, reaction type and post id as a JSON body. It uses PUT to
        // the existing reaction when the row already has a comment id, and POST otherwise.
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", type);
                // post_id is left out of the body when the row has no id.
                if (categoryModels.get(position).getId() != null)
                    jsonObject.put("post_id", categoryModels.get(position).getId());

                String url;
                int method;
                if (categoryModels.get(position).getCommentId() != null) {
                    url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/" + categoryModels.get(position).getCommentId();
                    method = Request.Method.PUT;
                } else {
                    url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments";
                    method = Request.Method.POST;
                }

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest stringRequest = new JsonObjectRequest(method, url, jsonObject, response -> {
                    try {
                        // Only a response with success true updates the row. A returned comment_id
                        // is stored so the next reaction tap deletes it instead of opening the
                        // picker.
                        if (response.has("success")) {
                            if (response.getBoolean("success")) {
                                if (response.has("comment_id")) {
                                    categoryModels.get(position).setCommentId(response.getString("comment_id"));
                                }
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Getting Type Of Reaction by POST ID:
        private void getComments(int position, String postID) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/?email=" + URLEncoder.encode(String.valueOf(ConstantValues.userEmail), "UTF-8") + "&post_id=" + postID;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest stringRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);

                                if (object.has("id")) {
                                    categoryModels.get(position).setCommentId(object.getString("id"));
                                }
                                if (object.has("comment")) {
                                    categoryModels.get(position).setComment(object.getString("comment"));
                                }
                            }
                            newsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Deleting the reactions
    private void deleteComments(int position, String commentId) {
        // Sends a DELETE for the given reaction id. The caller has already cleared the row's
        // comment and comment id before this request goes out.
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest stringRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null, response -> {
                    try {
                        if (response.has("success")) {
                            response.getBoolean("success");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Getting comments count from API:
    private void getCommentsCnt(int position, String id) {
        // Fetches a post's comment total as JSON and stores prettyCount of its count field on the
        // row. A response without count still refreshes the adapter.
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.news-portal.example/wp-json/portal/v1/all/mobile_comments/count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest stringRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response != null) {
                            if (response.has("count")) {
                                categoryModels.get(position).setCommentsCnt(getViewCount.prettyCount(response
                                        .getInt("count")));
                            }

                        }
                        newsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


}
