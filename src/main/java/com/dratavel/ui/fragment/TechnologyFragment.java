/*
 * Shows a paged news list for one posts category, fetched five at a time with Volley, and lets the
 * user filter by date, refresh, like, share, open a story and leave one reaction per story.
 * getCategoryItemList empties the shared technologyModels list and loads the first page. Scrolling to
 * the end triggers getLoadMoreLst, which appends the next five using the offset and date filter
 * saved by the first call. For each post, separate requests later fill in its image URL, view
 * count and comment count by list index, so those indices must match positions in technologyModels.
 * Reactions go through writeComments and deleteComments, which keep each item's comment id in step
 * with the server.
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
import com.dratavel.adapter.TechAdapter;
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
 * Serves as TechAdapter's row-click listener, through onIndiaClick, and as the tab listener that
 * scrolls back to the top.
 */
public class TechnologyFragment extends BaseFragment implements TechAdapter.IIndiaListener , ITabIndiaInterFace{
    /**
     * Created in onViewCreated; during load-more it delays removal of the placeholder row by 1500
     * ms.
     */
    protected Handler listHandler;
    /**
     * Every request this fragment queues carries this tag, so Volley's cancelAll with this tag can
     * drop them together.
     */
    public static final String REQUEST_TAG = "Recommended10";
    /**
     * Backing list shared with TechAdapter; async responses write into it by index, and during
     * load-more a null entry sits briefly at the end as a placeholder row.
     */
    ArrayList<HomeModel> technologyModels = new ArrayList<>();
    private RecyclerScrollListener scrollListener;
    /**
     * Number of posts already requested for the current listing; reset to 0 for each new first
     * page and raised by 5, the per_page size, before each load-more.
     */
    int offset = 0;
    TechAdapter techAdapter;
    RecyclerView mRecyclerList;
    RequestQueue mQueue;
    /**
     * Captured when the view is created; picked dates are compared against this moment.
     */
    Date currentDate;
    /**
     * ISO 8601 string of the picked date, reused by load-more as the before= bound while
     * dateChangedTxt is "date".
     */
    String selectedDateTime = "";
    /**
     * formattedDate holds the creation day as dd-MMM-yyyy for the label after a pull-to-refresh;
     * dateChangedTxt is "date" while the listing is date-filtered and "" otherwise.
     */
    String formattedDate, dateChangedTxt = "";
    /**
     * List index of the last post parsed; load-more increments it before each new post, so the
     * index handed to the image, view and comment requests equals the position where that post is
     * added.
     */
    int positionQty = 0;
    TextView mCalendarTxt;
    private int mYear , mMonth, mDay;
    /**
     * Counts arriving image responses, starting from 1 for each first page; the adapter is redrawn
     * when this count equals the list size.
     */
    int countItem = 1;
    LinearLayout mPrgLout;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView mNoResultFound;
    LinearLayout mHomeLout;
    /**
     * Turns raw view and comment counts into display text.
     */
    private GetViewCount getViewCount = new GetViewCount();
    /**
     * The reaction dialog that is open; every button click dismisses it.
     */
    private AlertDialog mReactAlertDialog;
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;
    /**
     * Code points for the six reaction buttons, in button order; the reaction sent to the server
     * is the index into this array, not the character.
     */
    private int[] emojis = new int[]{0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested before the view exists; technologyModels is still empty here, so
        // getCategoryItemList skips its clear-and-notify step, which needs techAdapter.
        getCategoryItemList("default", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        // A pull-to-refresh reloads the default listing after a delay; see loadMultiData.
        swipeRefreshLayout.setOnRefreshListener(this::loadMultiData);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifImageView = view.findViewById(R.id.gifLoading);
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifImageView);
        listHandler= new Handler();
        WrapContentLinearLayoutManager mLinearLayout = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerList.setLayoutManager(mLinearLayout);
        techAdapter = new TechAdapter(getActivity(), technologyModels);
        // With no item animator, the many notifyDataSetChanged calls from async responses redraw
        // rows without change animations.
        mRecyclerList.setItemAnimator(null);
        mRecyclerList.setAdapter(techAdapter);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        currentDate = Calendar.getInstance().getTime();
        mHomeLout = view.findViewById(R.id.homeLout);
        mCalendarTxt = view.findViewById(R.id.txtFilterName);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        formattedDate = sdf.format(currentDate);
        // The label starts as "Today" because the first listing has no date filter.
        mCalendarTxt.setText("Today");
        mCalendarTxt.setOnClickListener(v -> {
            // The picker opens on today; mYear, mMonth and mDay only supply its initial selection.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (picker, year, month, dayOfMonth) -> {
                // Offline, the list and its paging stay as they are.
                if (!ConnectionReceiver.isConnected()) {
                    Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                // calendar.set keeps the current time of day. Picking today therefore gives a
                // moment slightly after currentDate and falls to the else branch, while any
                // earlier day is before currentDate.
                calendar.set(year,month,dayOfMonth);
                Date currentSelectedDate = calendar.getTime();
                mPrgLout.setVisibility(View.VISIBLE);
                mHomeLout.setVisibility(View.GONE);
                if(currentSelectedDate.before(currentDate)) {
                    // Calendar months count from 0, so a picked March arrives as month 2 and is
                    // shown as 3.
                    mCalendarTxt.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                    String dateTime = util.getISO8601StringForDate(currentSelectedDate);
                    // positionQty and offset are reset so that load-more indices and offsets count
                    // from the new first page.
                    positionQty = 0;
                    offset = 0;
                    selectedDateTime = dateTime;
                    getCategoryItemList("date", dateTime);
                } else {
                    // Today's date and the picked date are both cut to midnight, so equality here
                    // means the user picked today.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    Date comparedDate = cal.getTime();

                    Calendar calSelected = Calendar.getInstance();
                    calSelected.set(year, month, dayOfMonth);
                    calSelected.set(Calendar.HOUR_OF_DAY, 0);
                    calSelected.set(Calendar.MINUTE, 0);
                    calSelected.set(Calendar.SECOND, 0);
                    calSelected.set(Calendar.MILLISECOND, 0);
                    Date selectedDate = calSelected.getTime();

                    if (selectedDate.equals(comparedDate)){
                        mCalendarTxt.setText("Today");
                        // Picking today still filters with before= the picked moment, which is the
                        // current time of day, so the listing runs up to now.
                        String dateTime = util.getISO8601StringForDate(currentSelectedDate);
                        positionQty = 0;
                        offset = 0;
                        selectedDateTime = dateTime;
                        getCategoryItemList("date", dateTime);
                    } else {
                        // Later days are greyed out by setMaxDate; this toast covers any later
                        // date that still gets through.
                        Toast.makeText(getActivity(), "Please choose before than current date", Toast.LENGTH_SHORT).show();
                    }
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
            // setMaxDate with the current time stops the picker from offering future days.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        });


        // Toggles a local favourite. isAlreadyAdded returns a stored id or null. An id matching
        // this post means it is already liked, so the item is unliked and its record deleted. Null
        // or any other id marks the item liked and inserts a record. notifyDataSetChanged then
        // redraws the like state.
        techAdapter.setOnIndiaLikeListener((position, v) -> {
            String id = mFavouriteViewModel.isAlreadyAdded(technologyModels.get(position).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(technologyModels.get(position).getId());

            if(id != null){
                if(!id.equals(technologyModels.get(position).getId())){
                    // Only this branch sets likeId "1" on the inserted record; the null branch
                    // inserts the record with just its id.
                    favouriteDao.setLikeId("1");
                    technologyModels.get(position).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    techAdapter.notifyDataSetChanged();
                }else{
                    technologyModels.get(position).setIsLiked("0");
                    mFavouriteViewModel.delete(technologyModels.get(position).getId());
                    techAdapter.notifyDataSetChanged();
                }
            }
            else{
                technologyModels.get(position).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                techAdapter.notifyDataSetChanged();
            }
        });

        // Shares the post's link as plain text through the system chooser.
        techAdapter.setOnShareIndiaListener((position,v) -> {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Example News");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, technologyModels.get(position).getLinkURl());
            startActivity(Intent.createChooser(sharingIntent, "Share link via..."));
        });

        // Reactions need a non-empty userEmail. If the item already has a comment id, tapping
        // removes its reaction; otherwise the reaction dialog opens. Any exception is swallowed.
        techAdapter.setOnLikeListener((position,v) -> {
            try{
                if(!ConstantValues.userEmail.equals("")){
                    if(technologyModels.get(position).getCommentId() != null){
                        deleteComments(position, technologyModels.get(position).getCommentId());
                    }else{
                        likeControlAlert(position);
                    }
                }else {
                    Toast.makeText(getActivity(), "Please login to continue",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
        });

        // The scroll listener fires the load-more callback as the list nears its end;
        // getLoadMoreLst calls setLoaded once results are appended.
        scrollListener = new RecyclerScrollListener(mLinearLayout);
        mRecyclerList.addOnScrollListener(scrollListener);
        scrollListener.setOnLoadMoreListener(() -> new Handler().post(() -> {
            // The null entry lets the adapter show a loading row at the bottom; it is removed
            // before the real fetch starts.
            technologyModels.add(null);
            techAdapter.notifyItemInserted(technologyModels.size()-1);
            listHandler.postDelayed(() -> {
                try {
                    // Removes the placeholder; after the remove, the list size equals the index
                    // the null had, which is what notifyItemRemoved needs.
                    technologyModels.remove(technologyModels.size() - 1);
                    techAdapter.notifyItemRemoved(technologyModels.size());
                    mRecyclerList.post(() -> {
                        // offset steps by 5 to match per_page, going 0, 5, 10 and so on, so each
                        // call asks for the next five posts.
                        offset = offset + 5;
                        getLoadMoreLst();
                    });
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            },1500);
        }));

        // Row taps now reach onIndiaClick.
        techAdapter.setOnIndiaListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new MainActivityFragment().setOnTabIndiInterFaceListener(this);
    }

    private void loadMultiData() {
        // Redraws at once; after 2000 ms, clear stops the spinner and refetches.
        techAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear(){
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    private void loadData() {
        getCategoryItemList("default", "");
        // After a refresh the label shows the creation day as dd-MMM-yyyy rather than "Today".
        mCalendarTxt.setText(formattedDate);
        techAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a publish time into relative text such as minutes or days ago, returning at the first
     * unit whose value is below 1. diff is a long and most divisors are integers, so each quotient
     * is truncated before becoming a double. For example, diff 150,000 ms gives diffSeconds 150,
     * diffMinutes 2.0 and diffHours 0.0, so the result is "2 " plus the minutes_ago string.
     */
    private String uploadTimeStatus(long time) {
        try {
            long now = System.currentTimeMillis();
            long diff = now - time;

            final long diffSeconds = diff / 1000;
            final double diffMinutes = diff / (60 * 1000);
            final double diffHours = diff / (60 * 60 * 1000);
            final double diffDays = diff / (24 * 60 * 60 * 1000);
            final double diffWeeks = diff / (7 * 24 * 60 * 60 * 1000);
            // Months use a double divisor, so this is the only unit that can hold a fractional
            // value.
            final double diffMonths = diff / 2.6279999994240003E9;
            // The L suffix makes the year divisor long arithmetic.
            final double diffYears = diff / (365 * 24 * 60 * 60 * 1000L);
            // A negative diff, meaning a time in the future, also lands here and returns just_now.
            if (diffSeconds < 1) {
                return getString(R.string.just_now);
            } else if (diffMinutes < 1) {
                return diffSeconds + " " + getString(R.string.seconds_ago);
            } else if (diffHours < 1) {
                return (long) diffMinutes + " " + getString(R.string.minutes_ago);
            } else if (diffDays < 1) {
                return (long) diffHours + " " + getString(R.string.hours_ago);
            } else if (diffWeeks < 1) {
                return (long) diffDays + " " + getString(R.string.days_ago);
            } else if (diffMonths < 1) {
                return (long) diffWeeks + " " + getString(R.string.weeks_ago);
            } else if (diffYears < 1) {
                return (long) diffMonths + " " + getString(R.string.months_ago);
            } else {
                return (long) diffYears + " " + getString(R.string.years_ago);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        // Reached only when an exception was caught, for example if getString fails while the
        // fragment is detached.
        return getString(R.string.just_now);
    }

    private void getCategoryItemList(String filterChange, String date) {
        // With filterChange "date", before=date is added and dateChangedTxt is recorded so
        // load-more keeps the filter; any other value drops the filter. When offline, only a toast
        // is shown and the list is left as it was.
        if(ConnectionReceiver.isConnected()) {
            // Replies still due for the list being replaced would land on the new one's rows.
            CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue().cancelAll(REQUEST_TAG);
            // Image responses for this page are counted again from 1.
            countItem = 1;
            String webServiceUrl;
            if(filterChange.equals("date")){
                webServiceUrl = "https://news.example/wp-json/wp/v2/posts?categories=1459&order=desc&page=1&per_page=5&offset=0&before="+date;
                dateChangedTxt = "date";
            }else{
             webServiceUrl = "https://news.example/wp-json/wp/v2/posts?categories=1459&order=desc&page=1&per_page=5&offset=0";
             dateChangedTxt = "";
            }
            // The list is cleared and offset reset before the request is queued, so the old page
            // disappears while the new one loads.
            if(technologyModels.size() > 0){
                technologyModels.clear();
                // A load more still due was for the old list: its loading row's step goes, and the
                // next scroll asks for the new list's next page.
                listHandler.removeCallbacksAndMessages(null);
                scrollListener.setLoaded();
                offset = 0;
                techAdapter.notifyDataSetChanged();
            }
        mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            // Each post becomes a HomeModel, and missing keys leave their fields unset. Index i is
            // safe to pass to the follow-up requests because the list was emptied and posts are
            // appended in order.
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, webServiceUrl, null, response -> {
                try {
                    JSONArray jsonarray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonarray.length(); i++) {
                        HomeModel indiaModel = new HomeModel();
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject obj = jsonObject.getJSONObject("title");
                            if (obj.has("rendered")) {
                                indiaModel.setTitle(obj.getString("rendered"));
                            }
                        }

                        if (jsonObject.has("link")) {
                            indiaModel.setLinkURl(jsonObject.getString("link"));
                        }

                        if (jsonObject.has("id")) {
                            indiaModel.setId(jsonObject.getString("id"));
                            // The comment-count and view-count requests are queued before this
                            // model is added to the list; their responses arrive later and write
                            // into index i.
                            getComments(i,jsonObject.getString("id"));
                            getCommentsCnt(i,jsonObject.getString("id"));
                            getViewsCnt(i,jsonObject.getString("id"));
                            // isLiked is "1" only when the local favourites store holds this exact
                            // id.
                            String id = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if(id != null){
                                if(id.equals(jsonObject.getString("id"))){
                                    indiaModel.setIsLiked("1");
                                }else{
                                    indiaModel.setIsLiked("0");
                                }
                            }else{
                                indiaModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("date")) {
                            SimpleDateFormat inputFormat;
                            // The pattern has no zone, so the date is read in the device's default
                            // time zone.
                            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date postDate = inputFormat.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(postDate);
                                // The detail time is one second after publish, so a before= query
                                // built from it in onIndiaClick still includes this post.
                                calendar.add(Calendar.SECOND,1);
                                Date detailDate = calendar.getTime();
                                indiaModel.setTime(uploadTimeStatus(postDate.getTime()));
                                indiaModel.setDetailTime(util.getISO8601StringForDate(detailDate));
                            } catch (ParseException e) {
                                // An unparseable date leaves both time fields unset, but the post
                                // is still added.
                                e.printStackTrace();
                            }

                        }

                        if (jsonObject.has("featured_media")) {
                            indiaModel.setImageModel(jsonObject.getString("featured_media"));
                            getImagePosition(jsonObject.getString("featured_media"), i);
                        }

                        if (jsonObject.has("format")) {
                            indiaModel.setFormatType(jsonObject.getString("format"));
                        }
                        // After the loop this holds the last index, 4 for five posts, which is
                        // where getLoadMoreLst continues counting.
                        positionQty = i;
                        technologyModels.add(indiaModel);
                    }
                    // An empty response hides the refresh layout and shows the no-result text;
                    // otherwise the list is shown and the loading view hidden.
                    if(technologyModels.size() > 0){
                        mPrgLout.setVisibility(View.GONE);
                        mHomeLout.setVisibility(View.VISIBLE);
                        mNoResultFound.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }else{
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

            // 120 second timeout, one retry, backoff multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void getLoadMoreLst(){
        // Appends the next page using offset and, while dateChangedTxt is "date", the same before=
        // bound stored in selectedDateTime. It reads the same fields as the first page, without
        // clearing the list.
        if(ConnectionReceiver.isConnected()){
            String webServiceUrl;
            if(dateChangedTxt.equals("date")){
                webServiceUrl = "https://news.example/wp-json/wp/v2/posts?categories=1459&order=desc&page=1&per_page=5&offset="+offset+"&before="+selectedDateTime;
            }else{
                webServiceUrl = "https://news.example/wp-json/wp/v2/posts?categories=1459&order=desc&page=1&per_page=5&offset="+offset;
            }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, webServiceUrl, null, response -> {
                try {
                    JSONArray jsonarray = new JSONArray(String.valueOf(response));
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Incrementing before use gives the first post after a five-item page
                        // index 5, matching the slot that add gives it below.
                        positionQty++;
                        HomeModel indiaModel = new HomeModel();
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        if (jsonObject.has("title")) {
                            JSONObject obj = jsonObject.getJSONObject("title");
                            if (obj.has("rendered")) {
                                indiaModel.setTitle(obj.getString("rendered"));
                            }
                        }

                        if (jsonObject.has("id")) {
                            indiaModel.setId(jsonObject.getString("id"));
                            getViewsCnt(positionQty,jsonObject.getString("id"));
                            getComments(positionQty,jsonObject.getString("id"));
                            getCommentsCnt(positionQty,jsonObject.getString("id"));

                            String id = mFavouriteViewModel.isAlreadyAdded(jsonObject.getString("id"));
                            if(id != null){
                                if(id.equals(jsonObject.getString("id"))){
                                    indiaModel.setIsLiked("1");
                                }else{
                                    indiaModel.setIsLiked("0");
                                }
                            }else{
                                indiaModel.setIsLiked("0");
                            }
                        }

                        if (jsonObject.has("date")) {
                            SimpleDateFormat inputFormat;
                            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            try {
                                Date date = inputFormat.parse(jsonObject.getString("date"));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.add(Calendar.SECOND,1);
                                Date detailDate = calendar.getTime();
                                indiaModel.setTime(uploadTimeStatus(date.getTime()));
                                indiaModel.setDetailTime(util.getISO8601StringForDate(detailDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        if (jsonObject.has("format")) {
                            indiaModel.setFormatType(jsonObject.getString("format"));
                        }

                        if (jsonObject.has("link")) {
                            indiaModel.setLinkURl(jsonObject.getString("link"));
                        }

                        if (jsonObject.has("featured_media")) {
                            indiaModel.setImageModel(jsonObject.getString("featured_media"));
                            getImagePosition(jsonObject.getString("featured_media"), positionQty);
                        }
                        technologyModels.add(indiaModel);
                    }
                    // setLoaded runs only after the redraw succeeds; if parsing throws, it is
                    // never called for this page.
                    mRecyclerList.setItemAnimator(null);
                    techAdapter.notifyDataSetChanged();
                    scrollListener.setLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // The page did not come: the next scroll asks for it again.
                offset = offset - 5;
                scrollListener.setLoaded();
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection,Toast.LENGTH_SHORT).show();
            offset = offset - 5;
            scrollListener.setLoaded();
        }
    }

    private void getImagePosition(String image, int position) {

        // The second parameter is a list index, not a post id. Fetches the media object named by
        // featured_media and stores its source_url on that item.
        if(ConnectionReceiver.isConnected()){
            String webServiceUrl = "https://news.example/wp-json/wp/v2/media/"+image;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, webServiceUrl, null, response -> {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (jsonObject.has("source_url")) {
                        technologyModels.get(position).setImageUrl(jsonObject.getString("source_url"));
                    }
                    // The adapter is redrawn only when the response count reaches the list size.
                    // With five items, the fifth response to arrive sees countItem 5 and redraws;
                    // after a load-more to ten items, the tenth does. A request that never gets a
                    // response does not advance the count.
                    if(technologyModels.size() == countItem){
                        techAdapter.notifyDataSetChanged();
                    }
                    countItem = countItem + 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {

            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1.0f));
            jsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIndiaClick(int position, View view) {
        // Opens the detail screen with the post id, a fixed channelId "3", a fixed title string,
        // and a posts query bounded by this item's detail time. Offline taps only show a toast.
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("newsid", technologyModels.get(position).getId());
            intent.putExtra("channelId", "3");
            intent.putExtra("title", "\u0ba4\u0bc6\u0bbe\u0bb4\u0bbf\u0bb2\u0bcd\u0ba8\u0bc1\u0b9f\u0bcd\u0baa\u0bae\u0bcd");
            intent.putExtra("detailDateTime","https://news.example/wp-json/wp/v2/posts?categories=1459&before="+technologyModels.get(position).getDetailTime());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTabIndiaInterFace() {
        // Jumps the list back to its first row; the catch swallows failures, for example if no
        // view has been created yet.
        try {
            mRecyclerList.scrollToPosition(0);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /* View Count Function Start */
    private void getViewsCnt(int position,String postId) {
        // Fetches the view count for postId and stores its formatted text at list index position, then
        // redraws the adapter.
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://news.example/wp-json/newsapp/v1/get-post-view-count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                if (response != null) {
                                    // Strips one leading and one trailing double quote, then all
                                    // commas, so a body of "1,234" in quotes becomes 1234 for
                                    // prettyCount. A non-numeric body throws inside the try and
                                    // leaves the count unset.
                                    String res = response.replaceAll("^\"|\"$", "");
                                    String newVal = res.replaceAll(",", "");
                                    String prettyFormat = getViewCount.prettyCount(Integer.parseInt(newVal));
                                    technologyModels.get(position).setViewsCnt(prettyFormat);
                                }else
                                    technologyModels.get(position).setViewsCnt("0");
                                // Redraws after every response so the new count appears.
                                techAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {

                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                stringRequest.setTag(REQUEST_TAG);
                mQueue.add(stringRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /* View Count Function End */


    /* Reaction Function Start */

    /* Popup for likes */
    private void likeControlAlert(int position) {
        // Builds the reaction dialog: finds the six buttons, binds their clicks to this list
        // position, then shows the dialog at full width.
        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(getActivity());
        final View contactPopupView = ((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.react_dialog_layout, null);
        // The buttons must be looked up in this newly inflated view before onClickImageButtons
        // attaches listeners, because the fields otherwise still point at the previous dialog's
        // buttons.
        initializingReactImages(contactPopupView);
        onClickImageButtons(position);
        dialogBuilder.setView(contactPopupView);
        mReactAlertDialog = dialogBuilder.create();
        // requireNonNull throws if the created dialog has no window.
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

    private void onClickImageButtons(int position) {
        // onClick listeners
        imgButtonSetListener(mImgButtonOne,0,position);
        // Each button's index, 0 to 5, matches its position in emojis and is the reaction value
        // sent.
        imgButtonSetListener(mImgButtonTwo,1,position);
        imgButtonSetListener(mImgButtonThree,2,position);
        imgButtonSetListener(mImgButtonFour,3,position);
        imgButtonSetListener(mImgButtonFive,4,position);
        imgButtonSetListener(mImgButtonSix,5,position);
    }

    private void imgButtonSetListener(ImageButton imgButton, int index, int position) {
        // On click, the reaction is sent, the index is stored as the item's comment before the
        // server replies, the adapter redraws, and the dialog closes.
        imgButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[index]);
            writeComments(position,index);
            technologyModels.get(position).setComment(String.valueOf(index));
            techAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    public String getEmojiByUnicode(int unicode){
        // Character.toChars returns two chars for a code point above the basic plane, so the
        // result is a one- or two-char String.
        return new String(Character.toChars(unicode));
    }

    /*Comments functionality start*/
    private void writeComments(int position, int emojiIndex) {
        // Sends the reaction index as "comment", together with the user's email and name. It uses
        // POST to create a reaction, or PUT to that comment's own URL when the item already has a
        // comment id. Offline, only a toast is shown.
        try {
            if (ConnectionReceiver.isConnected()) {
                int type = Request.Method.POST;
                String url = "https://news.example/wp-json/newsapp/v1/mobile_comments";
                JSONObject rowObject = new JSONObject();
                rowObject.put("email", ConstantValues.userEmail);
                rowObject.put("name", ConstantValues.userName);
                rowObject.put("comment",emojiIndex);
                // post_id is left out of the body when the item has no id.
                if(technologyModels.get(position).getId() != null){
                    rowObject.put("post_id",technologyModels.get(position).getId());
                }

                if(technologyModels.get(position).getCommentId() != null){
                    type = Request.Method.PUT;
                    url = "https://news.example/wp-json/newsapp/v1/mobile_comments/" + technologyModels.get(position).getCommentId();
                }

                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(type, url, rowObject, response -> {

                    try {
                        // Only a reply with success true updates the item. Storing comment_id
                        // means the next tap on the reaction button deletes this reaction instead
                        // of opening the dialog.
                        if(response.has("success")){
                            if(response.getBoolean("success")){
                                if(response.has("comment_id")){
                                     technologyModels.get(position).setCommentId(response.getString("comment_id"));
                                }
                                techAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /*Comments functionality end*/


    /*comments start*/
    private void getComments(int position,String postId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://news.example/wp-json/newsapp/v1/mobile_comments/?email=" + ConstantValues.userEmail + "&post_id=" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonObjectRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response.length() > 0) {
                            for (int j = 0; j < response.length(); j++) {
                                JSONObject jsonObjectLst = response.getJSONObject(j);

                                if(jsonObjectLst.has("id")){
                                    technologyModels.get(position).setCommentId(jsonObjectLst.getString("id"));
                                }

                                if(jsonObjectLst.has("comment")){
                                    technologyModels.get(position).setComment(jsonObjectLst.getString("comment"));
                                }
                            }

                            techAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /*comments stop*/

    /*Delete Comments Start*/
    private void deleteComments(int position, String commentId) {
        try {
            // Deletes the reaction by comment id. The local comment and id are cleared only when
            // the server reports success, so after a failed call the next tap tries to delete
            // again.
            if (ConnectionReceiver.isConnected()) {
                String url = "https://news.example/wp-json/newsapp/v1/mobile_comments/" + commentId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.DELETE, url, null, response -> {
                    try {

                        if(response.has("success")){
                            if(response.getBoolean("success")){
                                // With both fields null, the reaction button falls back to opening
                                // the dialog.
                                technologyModels.get(position).setComment(null);
                                technologyModels.get(position).setCommentId(null);
                                techAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /*Delete Comments Ended*/

    /*comments count*/
    private void getCommentsCnt(int position, String postId) {
        try {
            // Fetches the total comment count for postId and stores its formatted text at list
            // index position. The adapter redraws even when the reply has no count key.
            if (ConnectionReceiver.isConnected()) {
                String url = "https://news.example/wp-json/newsapp/v1/all/mobile_comments/count/" + postId;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null, response -> {
                    try {
                        if (response != null) {
                            if(response.has("count")){
                                technologyModels.get(position).setCommentsCnt(getViewCount.prettyCount(response.getInt("count")));
                            }
                        }
                        techAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

                });
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /* Reaction Function End */
}
