/*
 * Shows a paged list of posts from one category, fetched over HTTP through a shared Volley queue.
 * It lets the user filter by a past day, mark favourites, share links and react with one of six
 * emoji choices. getCategoryItemList fills todayNewsModels with the first five posts, then fires
 * per-post requests for the image URL, view count and comment count; each of those writes back
 * into the list by index. Reaching the end of the list calls getLoadMoreLst with offset advanced
 * by five. Reactions go through likeControlAlert, writeComments and deleteComments, which keep the
 * server comment id on each row's model.
 */
package com.dratavel.ui.fragment;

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
import com.dratavel.adapter.TodayNewsAdapter;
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
 * Acts as its own row-click listener and as the tab callback that scrolls back to the top. All
 * network callbacks edit todayNewsModels on the main thread and then notify todayNewsAdapter. The
 * adapter was built over that same list instance, so the list must be changed in place and never
 * replaced by a new one.
 */
public class TodayNewsFragment extends BaseFragment implements TodayNewsAdapter.IIndiaListener, ITabIndiaInterFace {
    LinearLayout mPrgLout;
    TodayNewsAdapter todayNewsAdapter;
    RequestQueue mQueue;
    RecyclerView mRecyclerList;
    /**
     * Backing list shared with todayNewsAdapter. During load-more a null entry sits at the end as
     * a loading row for about 1.5 seconds, so anything reading the list in that window can see
     * null.
     */
    ArrayList<HomeModel> todayNewsModels = new ArrayList<>();
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * Unicode code points indexed 0 to 5, in the same order as the six dialog buttons. The index,
     * not the code point, is what writeComments sends as the comment value.
     */
    private int[] emojis = new int[]{0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};
    /**
     * Number of posts already skipped on the server. It advances by 5 before each load-more
     * request, matching per_page=5, and returns to 0 whenever the first page is reloaded.
     */
    int offset = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout mHomeLout;
    TextView mCalendarTxt;
    /**
     * Captured once in onViewCreated, including the time of day. The date picker uses it to decide
     * whether a pick is an earlier day.
     */
    Date currentDate;
    /**
     * Today's date in dd-MMM-yyyy form, set once in onViewCreated and shown on the filter label
     * after a pull-to-refresh.
     */
    String formattedDate;

    /**
     * Attached to every request this fragment queues, so all of them can be selected by tag on the
     * shared queue.
     */
    public static final String REQUEST_TAG = "Recommended15";
    /**
     * The before= value of the active date filter, reused by getLoadMoreLst so later pages stay
     * inside the same filter.
     */
    String selectedDateTime = "";
    /**
     * Holds "date" while a date filter is active and is empty otherwise. getLoadMoreLst checks it
     * to decide whether to add the before= parameter.
     */
    String dateChangedTxt = "";
    /**
     * Main-thread handler that delays the removal of the load-more placeholder.
     */
    protected Handler listHandler;
    /**
     * Index of the last post added to todayNewsModels. getLoadMoreLst increments it before each new
     * post, so that post's follow-up requests write to the right row. Example: after a first page
     * of five it is 4, so the next page's posts use indices 5 to 9.
     */
    int positionQty = 0;
    /**
     * Running count of image responses since the last first-page load. getImagePosition refreshes
     * the whole adapter only when this count equals the list size.
     */
    int countItem = 1;
    private AlertDialog mReactAlertDialog;
    /**
     * Formats raw view and comment counts into display strings.
     */
    private GetViewCount getViewCount = new GetViewCount();
    private RecyclerScrollListener scrollListener;
    TextView mNoResultFound;

    /**
     * Today's date parts, read each time the filter label is tapped and passed to the picker as
     * its initial selection.
     */
    private int mYear, mMonth, mDay;


    public TodayNewsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the unfiltered first-page request before any view exists. todayNewsModels is still
        // empty here, so getCategoryItemList skips its adapter notify, since the adapter is only
        // created in onViewCreated. The response handler touches views found in onCreateView and
        // onViewCreated.
        getCategoryItemList("default", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // Pull-to-refresh goes through loadMultiData, which waits two seconds before stopping the
        // spinner and reloading.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);

        ImageView simpleGif = view.findViewById(R.id.gifLoading);
        // Plays the loading animation from a raw resource in the progress layout's image view.
        Glide.with(Objects.requireNonNull(getActivity()))
                .load(R.raw.image_loading)
                .into(simpleGif);

        listHandler = new Handler();

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(linearLayoutManager);

        // The adapter holds the same list instance as todayNewsModels, so every in-place change made
        // here needs a notify call before it shows.
        todayNewsAdapter = new TodayNewsAdapter(getActivity(), todayNewsModels);
        // With no item animator, the frequent notifyDataSetChanged calls from per-post responses
        // redraw rows without change animations.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(todayNewsAdapter);

        mNoResultFound = view.findViewById(R.id.noResultFound);

        currentDate = Calendar.getInstance().getTime();

        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);


        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        formattedDate = simpleDateFormat.format(currentDate);

        mCalendarTxt.setText("Today");
        // The filter label opens a date picker. A chosen day reloads the first page limited to
        // posts before that moment, while today resets the label to "Today".
        mCalendarTxt.setOnClickListener(v -> {
            // Get Current Date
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

                        Calendar pickedCalendar = Calendar.getInstance();
                        // Only year, month and day are set, so selectedDateIn keeps the current
                        // time of day. Picking today therefore gives a moment later than
                        // currentDate and falls to the else branch.
                        pickedCalendar.set(year, monthOfYear, dayOfMonth);
                        Date selectedDateIn = pickedCalendar.getTime();
                        String selectedDate;
                        mPrgLout.setVisibility(View.VISIBLE);
                        mHomeLout.setVisibility(View.GONE);

                        // Any earlier day is before currentDate. It resets paging and loads posts
                        // published before the selected date at the current time of day.
                        if (selectedDateIn.before(currentDate)) {
                            // The label shows day-month-year with the month made 1-based. For
                            // example, monthOfYear 2 on day 5 shows "5-3-" followed by the year.
                            mCalendarTxt.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);

                            selectedDate = util.getISO8601StringForDate(selectedDateIn);
                            positionQty = 0;
                            offset = 0;
                            selectedDateTime = selectedDate;
                            getCategoryItemList("date", selectedDate);

                        } else {

                            /*  Current date for checking  */

                            Calendar cal = Calendar.getInstance();
                            // Clears the time fields so today holds midnight and can be compared
                            // as a whole day.
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            Date today = cal.getTime();

                            /*  Get selected date for checking  */

                            Calendar calendar = Calendar.getInstance();

                            // Builds the picked day at midnight. Comparing two midnight values
                            // makes equals true exactly when the pick is today.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            Date selectedDay = calendar.getTime();


                            // For today the before filter is the current moment, so the list shows
                            // posts up to now, labelled "Today".
                            if (selectedDay.equals(today)) {
                                mCalendarTxt.setText("Today");
                                selectedDate = util.getISO8601StringForDate(selectedDateIn);
                                positionQty = 0;
                                offset = 0;
                                selectedDateTime = selectedDate;
                                getCategoryItemList("date", selectedDate);

                            } else {
                                // Reached only for days after today. setMaxDate below keeps such
                                // days out of the picker's range.
                                Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // Caps the picker at the current moment, so future days cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });

        // Favourites are toggled locally through mFavouriteViewModel, with no server call.
        todayNewsAdapter.setOnIndiaLikeListener((position, v) -> {
            // isAlreadyAdded returns a stored id or null. A value equal to this row's id means the
            // post is already a favourite and the tap removes it; null or any other value adds it
            // and marks the row liked.
            String favValue = mFavouriteViewModel.isAlreadyAdded(todayNewsModels.get(position).getId());

            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(todayNewsModels.get(position).getId());

            if (favValue != null) {
                if (!favValue.equals(todayNewsModels.get(position).getId())) {
                    favouriteDao.setLikeId("1");
                    todayNewsModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    todayNewsAdapter.notifyDataSetChanged();
                } else {
                    todayNewsModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(todayNewsModels.get(position).getId());
                    todayNewsAdapter.notifyDataSetChanged();
                }
            } else {
                todayNewsModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                todayNewsAdapter.notifyDataSetChanged();
            }


        });

        // Sends the post's link as plain text through the system chooser.
        todayNewsAdapter.setOnShareIndiaListener((position, v) -> {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT,
                    "News Channel TV");
            i.putExtra(Intent.EXTRA_TEXT, todayNewsModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(i, "Share link via..."));
        });


        todayNewsAdapter.setOnLikeListener((position, v) -> {
            try {
                // Requires a non-empty signed-in email. With an existing commentId the tap removes
                // the reaction on the server; otherwise it opens the six-choice dialog. Any
                // exception, such as a bad position, is swallowed.
                if (!ConstantValues.userEmail.equals("")) {
                    if (todayNewsModels.get(position).getCommentId() != null) {
                        deleteComments(position, todayNewsModels.get(position).getCommentId());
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

        // The listener reports when the last rows come into view. setLoaded must be called after
        // each page before it reports again.
        scrollListener = new RecyclerScrollListener(linearLayoutManager);
        mRecyclerList.addOnScrollListener(scrollListener);

        // At the end of the list a null item is appended as a loading row and removed 1.5 seconds
        // later. Only then is offset advanced and the next page requested, so the placeholder is
        // gone before new rows are appended and the row indices used by positionQty stay aligned.
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {

            // add a null placeholder item at the end of the list
            todayNewsModels.add(null);
            todayNewsAdapter.notifyItemInserted(todayNewsModels.size() - 1);

            listHandler.postDelayed(() -> {

                try {
                    // remove the placeholder item
                    todayNewsModels.remove(todayNewsModels.size() - 1);
                    // After removal the list size equals the removed index. For example, 11
                    // entries with the null at index 10 become 10, so notifyItemRemoved(10) names
                    // the placeholder's old slot.
                    todayNewsAdapter.notifyItemRemoved(todayNewsModels.size());
                    // load the next page
                    mRecyclerList.post(() -> {
                        // Example: from offset 0 this asks for the next five posts starting at the
                        // sixth.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }, 1500);

        }));
        // Row taps come back to onIndiaClick.
        todayNewsAdapter.setOnIndiaListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivityFragment mainActivityFragment = new MainActivityFragment();
        // Registers this fragment as the tab callback on a newly created MainActivityFragment
        // instance.
        mainActivityFragment.setOnTabIndiInterFaceListener(this);
    }

    private void loadMultiData() {
        // Redraws current rows at once; the reload itself happens two seconds later in clear.
        todayNewsAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        // Stops the refresh spinner before reloading, so the spinner does not wait for the network
        // response.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        // Uses the default type, which also clears dateChangedTxt, so later pages drop the date
        // filter and the label shows formattedDate instead of a picked day.
        getCategoryItemList("default", "");
        mCalendarTxt.setText(formattedDate);
        todayNewsAdapter.notifyDataSetChanged();

    }

    /**
     * Turns an epoch time in milliseconds into a relative label such as a count of minutes or
     * weeks ago, built from string resources. A time in the future gives a negative diff and
     * returns just_now.
     */
    private String uploadTimeStatus(long time) {
        try {
            long now = System.currentTimeMillis();

            final long diff = now - time;

            final long diffSeconds = diff / 1000;
            final long diffMin = diff / (60 * 1000);
            final long diffh = diff / (60 * 60 * 1000);
            final long diffd = diff / (24 * 60 * 60 * 1000);
            // The product 24*60*60*1000*7 is 604,800,000, which still fits in an int, so the week
            // divisor does not overflow.
            final long diffw = diff / (24 * 60 * 60 * 1000 * 7);

            // This is long division, so diffY already holds whole years before it is widened to
            // double.
            double diffY = diff / (365L * 24 * 60 * 60 * 1000);
            // average month length in milliseconds
            double diffM = diff / 2.6279999994240003E9;
            final long diffm = (long) diffM;
            final long diffy = (long) diffY;

            // Each branch picks the smallest unit whose next-larger count is still 0. A diff of
            // 90,000 ms gives diffSeconds 90, diffMin 1 and diffh 0, so it returns "1" plus
            // minutes_ago. Ten days gives diffw 1 and diffm 0 (864,000,000 / 2.628e9 ≈ 0.33), so
            // it returns "1" plus weeks_ago.
            if (diffSeconds < 1) {
                return getString(R.string.just_now);
            } else if (diffMin < 1) {
                return diffSeconds + " " + getString(R.string.seconds_ago);
            } else if (diffh < 1) {
                return diffMin + " " + getString(R.string.minutes_ago);
            } else if (diffd < 1) {
                return diffh + " " + getString(R.string.hours_ago);
            } else if (diffw < 1) {
                return diffd + " " + getString(R.string.days_ago);
            } else if (diffm < 1) {
                return diffw + " " + getString(R.string.weeks_ago);
            } else if (diffy < 1) {
                return diffm + " " + getString(R.string.months_ago);
            } else {
                return diffy + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Reached only when the code above threw.
        return getString(R.string.just_now);
    }

    /**
     * Replaces the list with the first five posts, newest first. With type "date" it adds a
     * before= bound of dateTime; any other type loads the newest posts.
     */
    private void getCategoryItemList(String type, String dateTime) {
        if (ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Restarts the image-response count for the new first page.
            countItem = 1;

            StringBuilder urlLoad = new StringBuilder();
            if (type.equals("date")) {
                urlLoad.append("https://www.newschannel.example/wp-json/wp/v2/posts?");
                urlLoad.append("categories=");
                urlLoad.append("15069");
                urlLoad.append("&order=desc");
                urlLoad.append("&page=1");
                urlLoad.append("&per_page=5");
                urlLoad.append("&offset=0");
                urlLoad.append("&before=");
                urlLoad.append(dateTime);

                // Remembered so getLoadMoreLst keeps the same before= bound on later pages.
                dateChangedTxt = "date";

            } else {
                urlLoad.append("https://www.newschannel.example/wp-json/wp/v2/posts?");
                urlLoad.append("categories=");
                urlLoad.append("15069");
                urlLoad.append("&order=desc");
                urlLoad.append("&page=1");
                urlLoad.append("&per_page=5");
                urlLoad.append("&offset=0");

                dateChangedTxt = "";
            }

            // Clears the list and resets offset only when the list has content. On the first call
            // from onCreate the list is empty and the adapter does not exist yet.
            if (todayNewsModels.size() > 0) {
                todayNewsModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                todayNewsAdapter.notifyDataSetChanged();
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, urlLoad.toString(), null, response -> {
                try {

                    // The response is re-parsed from its string form into a JSONArray of post
                    // objects. Any JSON error aborts the rest of the loop and is printed.
                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeModel indiaModel = new HomeModel();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (jsonObject.has("title")) {
                            JSONObject titleObj = jsonObject.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                indiaModel.setTitle(titleObj.getString("rendered"));
                            }
                        }

                        if (jsonObject.has("link")) {
                            String link = jsonObject.getString("link");
                            indiaModel.setLinkURl(link);
                        }

                        if (jsonObject.has("id")) {
                            String id = jsonObject.getString("id");
                            indiaModel.setId(id);

                            // Follow-up requests use i as the row index. This matches the post's
                            // position because the list was cleared above and posts are appended
                            // in order, one per loop pass.
                            getComments(i, jsonObject.getString("id"));
                            getCommentsCnt(i, jsonObject.getString("id"));
                            getViewsCnt(i, jsonObject.getString("id"));

                            // Marks the row liked only when the stored favourite id equals this
                            // post's id.
                            String favValue = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if (favValue != null) {
                                if (favValue.equals(jsonObject.getString("id"))) {
                                    indiaModel.setIsLiked("1");
                                } else {
                                    indiaModel.setIsLiked("0");
                                }
                            } else {
                                indiaModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("date")) {
                            // Parses the post date in the device's time zone and default locale.
                            // detailTime is one second after that date, so a before= query built
                            // from it can include this post itself. A ParseException leaves both
                            // time fields unset.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = formatter.parse(jsonObject.getString("date"));
                                Calendar cal = Calendar.getInstance();
                                if (date != null) {
                                    cal.setTime(date);
                                }
                                cal.add(Calendar.SECOND, 1);
                                Date newDate = cal.getTime();

                                String detailTime = util.getISO8601StringForDate(newDate);

                                assert date != null;
                                indiaModel.setTime(uploadTimeStatus(date.getTime()));
                                indiaModel.setDetailTime(detailTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (jsonObject.has("featured_media")) {
                            String featuredMedia = jsonObject.getString("featured_media");
                            indiaModel.setImageModel(featuredMedia);
                            // The image URL arrives later through getImagePosition, which writes
                            // it to row i.
                            getImagePosition(featuredMedia, i);
                        }
                        if (jsonObject.has("format")) {
                            String formatType = jsonObject.getString("format");
                            indiaModel.setFormatType(formatType);
                        }

                        // After the loop this holds the last index, for example 4 for five posts,
                        // which getLoadMoreLst continues from.
                        positionQty = i;

                        todayNewsModels.add(indiaModel);
                    }

                    // An empty response hides the list and shows the no-result view; the progress
                    // layout is hidden in both cases.
                    if (todayNewsModels.size() > 0) {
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
                Log.d("errr", "" + String.valueOf(error));
                // No page: the empty list's no-result text, not the spinner.
                mPrgLout.setVisibility(View.GONE);
                mNoResultFound.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            });
            // Uses a two-minute initial timeout with Volley's default retry count and backoff
            // multiplier, the same settings as every request in this class.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);

        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Appends the next page at the current offset without clearing the list. It keeps the before=
     * bound while dateChangedTxt is "date". It calls scrollListener.setLoaded() after a parsed
     * response, or after a failed or offline request has stepped offset back, which re-arms the
     * end-of-list trigger.
     */
    private void getLoadMoreLst() {
        if (ConnectionReceiver.isConnected()) {
            StringBuilder urlLoad = new StringBuilder();

            if (dateChangedTxt.equals("date")) {

                urlLoad.append("https://www.newschannel.example/wp-json/wp/v2/posts?");
                urlLoad.append("categories=");
                urlLoad.append("15069");
                urlLoad.append("&order=desc");
                urlLoad.append("&page=1");
                urlLoad.append("&per_page=5");
                urlLoad.append("&offset=");
                urlLoad.append(offset);
                urlLoad.append("&before=");
                urlLoad.append(selectedDateTime);
            } else {
                urlLoad.append("https://www.newschannel.example/wp-json/wp/v2/posts?");
                urlLoad.append("categories=");
                urlLoad.append("15069");
                urlLoad.append("&order=desc");
                urlLoad.append("&page=1");
                urlLoad.append("&per_page=5");
                urlLoad.append("&offset=");
                urlLoad.append(offset);
            }

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, urlLoad.toString(), null, response -> {
                try {

                    JSONArray jsonArray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // positionQty is incremented before it is used, so the first new post
                        // takes the index just after the last existing row.
                        positionQty++;
                        HomeModel indiaModel = new HomeModel();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if (jsonObject.has("title")) {
                            JSONObject titleObj = jsonObject.getJSONObject("title");
                            if (titleObj.has("rendered")) {
                                indiaModel.setTitle(titleObj.getString("rendered"));
                            }
                        }

                        if (jsonObject.has("id")) {
                            String id = jsonObject.getString("id");
                            indiaModel.setId(id);

                            // View and comment counts are written to row positionQty, which is
                            // this post's index once it is appended below.
                            getViewsCnt(positionQty, jsonObject.getString("id"));
                            getComments(positionQty, jsonObject.getString("id"));
                            getCommentsCnt(positionQty, jsonObject.getString("id"));

                            String favValue = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if (favValue != null) {
                                if (favValue.equals(jsonObject.getString("id"))) {
                                    indiaModel.setIsLiked("1");
                                } else {
                                    indiaModel.setIsLiked("0");
                                }
                            } else {
                                indiaModel.setIsLiked("0");
                            }
                        }
                        if (jsonObject.has("date")) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = formatter.parse(jsonObject.getString("date"));
                                Calendar cal = Calendar.getInstance();
                                if (date != null) {
                                    cal.setTime(date);
                                }
                                cal.add(Calendar.SECOND, 1);
                                Date newDate = cal.getTime();

                                String detailTime = util.getISO8601StringForDate(newDate);

                                assert date != null;
                                indiaModel.setTime(uploadTimeStatus(date.getTime()));
                                indiaModel.setDetailTime(detailTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("format")) {
                            String formatType = jsonObject.getString("format");
                            indiaModel.setFormatType(formatType);
                        }

                        if (jsonObject.has("link")) {
                            String link = jsonObject.getString("link");
                            indiaModel.setLinkURl(link);
                        }

                        if (jsonObject.has("featured_media")) {
                            String featuredMedia = jsonObject.getString("featured_media");
                            indiaModel.setImageModel(featuredMedia);
                            // The image URL is written to row positionQty when its response
                            // arrives.
                            getImagePosition(featuredMedia, positionQty);
                        }
                        todayNewsModels.add(indiaModel);
                    }

                    mRecyclerList.setItemAnimator(null);
                    todayNewsAdapter.notifyDataSetChanged();
                    // Re-arms the scroll listener so the next end-of-list event can request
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
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }


    }

    /**
     * Looks up a media item by id and stores its source_url on the row at position. A response for
     * an index past the list's end throws inside the try and is printed.
     */
    private void getImagePosition(String imgId, int position) {
        if (ConnectionReceiver.isConnected()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://www.newschannel.example/wp-json/wp/v2/media/");
            stringBuilder.append(imgId);

            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.has("source_url")) {
                        String sourceUrl = jsonObject.getString("source_url");
                        todayNewsModels.get(position).setImageUrl(sourceUrl);
                    }

                    // Example: with five rows and countItem starting at 1, only the fifth image
                    // response sees size 5 equal to countItem and refreshes the adapter. Earlier
                    // responses update their models without redrawing. After a load-more the count
                    // continues from where it stopped.
                    if (todayNewsModels.size() == countItem)
                        todayNewsAdapter.notifyDataSetChanged();


                    // Counts every parsed response, including ones without source_url.
                    countItem++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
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
            // Opens the detail screen with the post id, channel id "3", a title text, and a posts
            // query URL bounded by this row's detailTime.
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", todayNewsModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "இன்று ஒரு தகவல்");
            intent.putExtra("detailDateTime", "https://www.newschannel.example/wp-json/wp/v2/posts?categories=15069&before=" + todayNewsModels.get(position).getDetailTime());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTabIndiaInterFace() {
        try {
            // Scrolls back to the first row. An exception, such as one from mRecyclerList not yet
            // being set, is swallowed.
            mRecyclerList.scrollToPosition(0);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Fetches the view count for post id and writes the formatted value to row pos. Network errors
     * are ignored, leaving the count unset.
     */
    private void getViewsCnt(int pos, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/get-post-view-count/");
                stringBuilder.append(id);

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, stringBuilder.toString(), response -> {
                    try {
                        if (response != null) {
                            // Strips one leading and one trailing quote, then thousands
                            // separators, before parsing. A body of "1,234" in quotes becomes
                            // 1234, which prettyCount formats. A non-numeric body throws and is
                            // printed, leaving the count unset.
                            String strValue = response.replaceAll("^\"|\"$", "");
                            int viewCount = Integer.parseInt(strValue.replaceAll(",", ""));
                            String viewsCnt = getViewCount.prettyCount(viewCount);
                            todayNewsModels.get(pos).setViewsCnt(viewsCnt);
                        } else {
                            // A null body shows a count of "0".
                            todayNewsModels.get(pos).setViewsCnt("0");
                        }
                        todayNewsAdapter.notifyDataSetChanged();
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

    /**
     * Builds and shows the reaction dialog for the tapped row. initializingReactImages must run
     * before onClickImageButtons, because the latter attaches listeners to the button fields the
     * former fills.
     */
    private void likeControlAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(dialog);
        onClickImageButtons(position);
        builder.setView(dialog);
        mReactAlertDialog = builder.create();
        // Applies the rounded background and stretches the dialog to full width.
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        mReactAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // Button k sends reaction index k, matching the order of emojis.
        imgButtonSetListener(mImgButtonOne, 0, position);
        imgButtonSetListener(mImgButtonTwo, 1, position);
        imgButtonSetListener(mImgButtonThree, 2, position);
        imgButtonSetListener(mImgButtonFour, 3, position);
        imgButtonSetListener(mImgButtonFive, 4, position);
        imgButtonSetListener(mImgButtonSix, 5, position);
    }

    private void imgButtonSetListener(ImageButton imageButton, int emojiPosition, int position) {
        // Each tap sends the reaction and shows it locally at once, storing the index as the
        // comment before the server answers, then closes the dialog. mReactAlertDialog must be the
        // dialog that was just shown.
        imageButton.setOnClickListener(view -> {
            getEmojiByUnicode(emojis[emojiPosition]);
            writeComments(position, emojiPosition);
            todayNewsModels.get(position).setComment(String.valueOf(emojiPosition));
            todayNewsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode) {
        // Code points above 0xFFFF become a surrogate pair, so the string can be two chars long.
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends the signed-in email, name and reaction index for the post. It uses PUT to the
     * comment's own URL when a commentId exists and POST to the collection otherwise. On
     * success:true it stores comment_id, so later taps can update or delete the reaction.
     */
    private void writeComments(int pos, int comment) {
        try {
            if (ConnectionReceiver.isConnected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("email", ConstantValues.userEmail);
                jsonObject.put("name", ConstantValues.userName);
                jsonObject.put("comment", comment);
                // Omits post_id when the row has no id.
                if (todayNewsModels.get(pos).getId() != null)
                    jsonObject.put("post_id", todayNewsModels.get(pos).getId());
                StringBuilder stringBuilder = new StringBuilder();
                int reqType;
                if (todayNewsModels.get(pos).getCommentId() != null) {
                    stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/");
                    stringBuilder.append(todayNewsModels.get(pos).getCommentId());
                    reqType = Request.Method.PUT;
                } else {
                    stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments");
                    reqType = Request.Method.POST;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(reqType, stringBuilder.toString(), jsonObject, response -> {
                    try {
                        if (response.has("success")) {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                if (response.has("comment_id")) {
                                    String commentId = response.getString("comment_id");
                                    todayNewsModels.get(pos).setCommentId(commentId);
                                }
                                todayNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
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
     * Fetches the signed-in user's comments on one post. Each array element overwrites the row's
     * commentId and comment, so the last element wins; an empty array changes nothing.
     */
    private void getComments(int pos, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/?email=");
                stringBuilder.append(ConstantValues.userEmail);
                stringBuilder.append("&post_id=");
                stringBuilder.append(id);

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, stringBuilder.toString(), null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                if (jsonObject.has("id")) {
                                    todayNewsModels.get(pos).setCommentId(jsonObject.getString("id"));
                                }

                                if (jsonObject.has("comment")) {
                                    todayNewsModels.get(pos).setComment(jsonObject.getString("comment"));
                                }
                            }

                            todayNewsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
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
     * Sends DELETE for the comment id. Only a response with success:true clears the row's comment
     * and commentId, so a failed or ignored delete leaves the reaction shown.
     */
    private void deleteComments(int pos, String commentId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/mobile_comments/");
                stringBuilder.append(commentId);

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, stringBuilder.toString(), null, response -> {
                    try {
                        if (response.has("success")) {
                            boolean success = response.getBoolean("success");
                            if (success) {
                                todayNewsModels.get(pos).setComment(null);
                                todayNewsModels.get(pos).setCommentId(null);
                                todayNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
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
     * Fetches the total comment count for post id and stores the prettyCount form on row pos. The
     * adapter is refreshed even when the response has no count field.
     */
    private void getCommentsCnt(int pos, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://www.newschannel.example/wp-json/newschannel/v1/all/mobile_comments/count/");
                stringBuilder.append(id);

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonArrayRequest = new CustomJsonObjectRequest(Request.Method.GET, stringBuilder.toString(), null, response -> {
                    try {
                        if (response != null) {
                            if (response.has("count")) {
                                int count = response.getInt("count");
                                todayNewsModels.get(pos).setCommentsCnt(getViewCount.prettyCount(count));
                            }
                        }

                        todayNewsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                jsonArrayRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonArrayRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
