/*
 * Shows program categories from a WordPress REST API, each with up to ten of its posts (newest
 * first), in a pull-to-refresh list where posts can be shared, favourited locally and given an
 * emoji reaction. On view creation getHeaderItem loads the categories into homeModelArrayList.
 * Then getCategoryItemList loads each category's posts, and for each post separate requests fill
 * in its image, view count, comment count and the user's own reaction. Every response writes into
 * homeModelArrayList by group (category) index and child (post) index, then calls
 * notifyDataSetChanged on newsAdapter, so those indexes must keep matching the list's order.
 * Reactions are stored on the server as comments, and the comment id kept on the post decides
 * whether the next tap creates, updates or deletes one.
 */
package com.dratavel.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dratavel.R;
import com.dratavel.adapter.ProgramAdapter;
import com.dratavel.adapter.ProgramHomeAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.dao.FavouriteDao;
import com.dratavel.model.HomeModel;
import com.dratavel.model.ProgramModel;
import com.dratavel.model.ProgramSubModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.activity.DetailPageActivity;
import com.dratavel.ui.activity.MoreActivity;
import com.dratavel.ui.custom.GetViewCount;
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

public class ProgramFrafment extends BaseFragment implements ProgramAdapter.IProgramListener {
    /**
     * Every request this fragment queues carries this tag, so a single RequestQueue.cancelAll call
     * with it can match all of them.
     */
    public static final String REQUEST_TAG = "Recommended5";
    ArrayList<HomeModel> categoryModels = new ArrayList<>();
    /**
     * Backs newsAdapter. Each ProgramModel is one category whose page models are its posts, and
     * all asynchronous callbacks look rows up here as
     * get(groupPosition).getPageModels().get(childPosition).
     */
    ArrayList<ProgramModel> homeModelArrayList = new ArrayList<>();
    LinearLayout mPrgLout, mPrgDateLout;
    TextView mNoResultFound;
    RecyclerView mRecyclerList;
    ProgramHomeAdapter newsAdapter;
    ProgramAdapter programAdapter;
    RequestQueue mQueue;
    /**
     * Not assigned anywhere in this class, so the channelId extra sent to DetailPageActivity is
     * the empty string.
     */
    String channelId = "";
    private GetViewCount getViewCount = new GetViewCount();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the reaction dialog opened most recently. The button handlers read this field when
     * clicked, to dismiss it.
     */
    private AlertDialog mReactAlertDialog;
    /**
     * Six code points, one for each reaction button. The index into this array is also the value
     * sent to the server as the reaction.
     */
    private int[] emojis = {0x1F44D, 0x2764, 0x1F606, 0x1F62E, 0x1F622, 0x1F620};
    private ImageButton mImgButtonOne, mImgButtonTwo, mImgButtonThree, mImgButtonFour, mImgButtonFive, mImgButtonSix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds the loading view (mPrgLout), the list and the no-result text.
        // getImagePosition and the category error handler switch between these views.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mPrgLout = view.findViewById(R.id.prgLout);
        mPrgDateLout = view.findViewById(R.id.prgDateLout);
        mNoResultFound = view.findViewById(R.id.noResultFound);
        // The date bar in the shared layout is not used on this screen.
        mPrgDateLout.setVisibility(View.GONE);
        // A pull goes through loadMultiData, which waits two seconds and then refetches
        // everything.
        swipeRefreshLayout.setOnRefreshListener(() -> loadMultiData());
        return view;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerList = view.findViewById(R.id.dailyNewsLst);
        ImageView gifImageView = view.findViewById(R.id.gifLoading);
        // Plays the bundled loading animation with Glide. requireNonNull throws if the fragment is
        // no longer attached to an activity.
        Glide.with(Objects.requireNonNull(getActivity())).load(R.raw.image_loading).into(gifImageView);
        mRecyclerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The adapter shares homeModelArrayList itself, so edits made to the list by callbacks
        // appear after notifyDataSetChanged.
        newsAdapter = new ProgramHomeAdapter(getActivity(), homeModelArrayList);
        mRecyclerList.setAdapter(newsAdapter);
        // "More" on a category opens MoreActivity with that category's title and id as extras.
        newsAdapter.setOnProgramMoreListener((position, v) -> {
            Intent intent = new Intent(getActivity(), MoreActivity.class);
            intent.putExtra("title", homeModelArrayList.get(position).getTitle());
            intent.putExtra("channelId", homeModelArrayList.get(position).getId());
            startActivity(intent);
        });
        // Starts with an empty list of its own. Its listeners get only child and group positions
        // and look the post up in homeModelArrayList.
        programAdapter = new ProgramAdapter(getActivity(), new ArrayList<>());
        programAdapter.setOnProgramListener(this);
        // Toggles the local favourite for post childPosition of group groupPosition. isAlreadyAdded
        // returns the stored id, or null when the post is absent. A matching id means unlike,
        // anything else means like.
        programAdapter.setOnProgramLikeListener((childPosition, groupPosition, v) -> {
            String isPresent = mFavouriteViewModel.isAlreadyAdded(homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId());
            FavouriteDao favouriteDao = new FavouriteDao();
            favouriteDao.setId(homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId());
            if (isPresent != null) {
                if (!isPresent.equals(homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId())) {
                    favouriteDao.setLikeId("1");
                    homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setIsLiked("1");
                    mFavouriteViewModel.insert(favouriteDao);
                    newsAdapter.notifyDataSetChanged();
                } else {
                    homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setIsLiked("0");
                    mFavouriteViewModel.delete(homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId());
                    newsAdapter.notifyDataSetChanged();
                }
            } else {
                homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setIsLiked("1");
                mFavouriteViewModel.insert(favouriteDao);
                newsAdapter.notifyDataSetChanged();
            }
        });
        programAdapter.setOnLikeListener((childPosition, groupPosition, v) -> {
            try {
                // An empty userEmail means no one is logged in, so reacting is refused with a
                // toast.
                if (!ConstantValues.userEmail.equals("")) {
                    // A stored comment id means the user has already reacted. The tap then removes
                    // the reaction: the DELETE is queued and the local reaction and id are cleared
                    // at once, without waiting for the server.
                    if (homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getCommentId() != null) {
                        deleteComments(childPosition, groupPosition, homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getCommentId());
                        homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setComment(null);
                        homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setCommentId(null);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        // No reaction yet, so the picker dialog opens. The chosen button then
                        // creates the reaction in writeComments.
                        likeControlAlert(childPosition, groupPosition);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please login to continue", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
        // Shares the post's link as plain text through the system chooser.
        programAdapter.setOnShareProgramListener((childPosition, groupPosition, v) -> {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "News Channel");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getLinkUrl());
            startActivity(Intent.createChooser(sharingIntent, "Share link via..."));
        });
        // The first load starts here, after the adapter is in place, because the callbacks call
        // notifyDataSetChanged on newsAdapter.
        getHeaderItem();
    }

    private void loadData() {
        // Offline, getHeaderItem only shows the toast, so the rows shown stay
        if (ConnectionReceiver.isConnected()) {
            // Emptying the list before the refetch stops the old categories from showing next to
            // the new ones.
            homeModelArrayList.clear();
            newsAdapter.notifyDataSetChanged();
        }
        getHeaderItem();
    }

    /**
     * Pull-to-refresh clears categoryModels, then after 2 s hides the spinner and reloads the
     * categories and their posts.
     */
    private void loadMultiData() {
        categoryModels.clear();
        newsAdapter.notifyDataSetChanged();
        // The Handler takes the looper of the calling thread, which is the thread the refresh
        // listener runs on, so clear later touches the views on that same thread.
        new Handler().postDelayed(this::clear, 2000);
    }

    public void clear() {
        // The spinner is stopped before the reload starts. The list is then filled in by the
        // asynchronous callbacks, not by this call.
        swipeRefreshLayout.setRefreshing(false);
        loadData();
    }

    /**
     * Opens the detail page for a post when online. The detailDateTime extra is a posts query
     * limited to posts before the post's detail time, and that time is one second after its
     * publish time (see getCategoryItemList).
     */
    @Override
    public void onProgramClick(int childPosition, int groupPosition, View view) {
        if (ConnectionReceiver.isConnected()) {
            Intent intent = new Intent(getActivity(), DetailPageActivity.class);
            intent.putExtra("title", "நிகழ்ச்சிகள்");
            intent.putExtra("channelId", channelId);
            intent.putExtra("detailDateTime", "https://www.tvchannel.example/wp-json/wp/v2/posts?before=" + homeModelArrayList
                    .get(groupPosition).getPageModels().get(childPosition).getDetailTime());
            intent.putExtra("newsid", homeModelArrayList
                    .get(groupPosition).getPageModels().get(childPosition).getId());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    // Builds a relative "time ago" label for the given timestamp.
    private String uploadTimeStatus(long createdTime) {
        try {
            long timeInMilliSecond = System.currentTimeMillis() - createdTime;
            long second = timeInMilliSecond / 1000;
            long minute = timeInMilliSecond / (60 * 1000);
            long hour = timeInMilliSecond / (60 * 60 * 1000);
            long day = timeInMilliSecond / (24 * 60 * 60 * 1000);
            // The divisor 604,800,000 still fits in an int. The double division keeps week on the
            // same truncating scale as the other units.
            long week = (long) (timeInMilliSecond / (double) (7 * 24 * 60 * 60 * 1000));
            long month = (long) (timeInMilliSecond / 2.6279999994240003E9);
            // The cast to long matters: 365 * 24 * 60 * 60 * 1000 = 31,536,000,000, which
            // overflows an int. Computed in int arithmetic, it would wrap around to a wrong
            // divisor.
            long year = timeInMilliSecond / ((long) 365 * 24 * 60 * 60 * 1000);
            // Checks run from the smallest unit up, so the first unit that is still below 1 picks
            // the label. For example, 90,000 ms gives second = 90 and minute = 1, hour = 0, so the
            // result is "1 minutes ago". A timestamp in the future makes the difference negative,
            // so second < 1 and it shows "just now".
            if (second < 1) {
                return getString(R.string.just_now);
            } else if (minute < 1) {
                return second + " " + getString(R.string.seconds_ago);
            } else if (hour < 1) {
                return minute + " " + getString(R.string.minutes_ago);
            } else if (day < 1) {
                return hour + " " + getString(R.string.hours_ago);
            } else if (week < 1) {
                return day + " " + getString(R.string.days_ago);
            } else if (month < 1) {
                return week + " " + getString(R.string.weeks_ago);
            } else if (year < 1) {
                return month + " " + getString(R.string.months_ago);
            } else {
                return year + " " + getString(R.string.years_ago);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return getString(R.string.just_now);
    }

    /**
     * Fetches the child categories of a fixed parent id. For each category at index j, it starts
     * that category's post request with j as the group index. The model is appended at index j in
     * the same iteration, so j and the list position agree.
     */
    private void getHeaderItem() {
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, "https://www.tvchannel.example/wp-json/wp/v2/categories?parent=75", null,
                    response -> {
                        try {
                            JSONArray itemArray = new JSONArray(String.valueOf(response));
                            // The categories replace those listed before (a view made anew, a
                            // second refresh), so each shows once.
                            homeModelArrayList.clear();
                            for (int j = 0; j < itemArray.length(); j++) {
                                JSONObject jsonObject1 = itemArray.getJSONObject(j);
                                ProgramModel programModel = new ProgramModel();
                                if (jsonObject1.has("name")) {
                                    programModel.setTitle(jsonObject1.getString("name"));
                                }
                                if (jsonObject1.has("id")) {
                                    programModel.setId(jsonObject1.getString("id"));
                                    // The post request is only queued here. Its response arrives
                                    // later, by which point homeModelArrayList.get(j) is the
                                    // category added just below.
                                    getCategoryItemList(jsonObject1.getString("id"), j);
                                }
                                // countItem records the category's position as text.
                                programModel.setCountItem(String.valueOf(j));
                                homeModelArrayList.add(programModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                // No categories: the no-result text, not the spinner.
                mPrgLout.setVisibility(View.GONE);
                mNoResultFound.setVisibility(View.VISIBLE);
            });
            // Volley retry policy: a 120,000 ms timeout, one retry, and a backoff multiplier of
            // 1.0, so the retry waits just as long. Every request in this class uses the same
            // policy.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads up to ten posts for category id, page 1, in descending order, and stores them as the
     * page models of group position. For each post with an id it also starts the comment,
     * comment-count and view-count requests, and for each post with featured_media the image
     * request. All of them receive j as the child index.
     */
    private void getCategoryItemList(String id, int position) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.tvchannel.example/wp-json/wp/v2/posts?categories=" + id + "&order=desc&page=1&per_page=" + "10";
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            ArrayList<ProgramSubModel> subModelArrayList = new ArrayList<>();

                            JSONArray itemArray = new JSONArray(String.valueOf(response));
                            for (int j = 0; j < itemArray.length(); j++) {
                                ProgramSubModel subModel = new ProgramSubModel();
                                JSONObject jsonObject1 = itemArray.getJSONObject(j);
                                if (jsonObject1.has("title")) {
                                    JSONObject titleObject = jsonObject1.getJSONObject("title");
                                    if (titleObject.has("rendered")) {
                                        subModel.setTitle(titleObject.getString("rendered"));
                                    }
                                }
                                if (jsonObject1.has("id")) {
                                    subModel.setId(jsonObject1.getString("id"));
                                    // The child index j matches the post's future place in
                                    // subModelArrayList, because each post is added in the same
                                    // iteration that these requests are queued.
                                    getComments(j, position, jsonObject1.getString("id"));
                                    getCommentsCnt(j, position, jsonObject1.getString("id"));
                                    getViewsCnt(j, position, jsonObject1.getString("id"));
                                    // The liked flag comes only from the local favourites store.
                                    // It is "1" only when the stored id equals this post's id.
                                    String isPresent = mFavouriteViewModel.isAlreadyAdded(jsonObject1.getString("id"));
                                    if (isPresent != null) {
                                        if (isPresent.equals(jsonObject1.getString("id"))) {
                                            subModel.setIsLiked("1");
                                        } else {
                                            subModel.setIsLiked("0");
                                        }
                                    } else {
                                        subModel.setIsLiked("0");
                                    }
                                }
                                if (jsonObject1.has("link")) {
                                    subModel.setLinkUrl(jsonObject1.getString("link"));
                                }
                                if (jsonObject1.has("date")) {
                                    // Parses the post's date without a time zone part, using the
                                    // device's default zone and locale. A date that fails to parse
                                    // leaves both time fields unset.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                                    try {
                                        Date postDate = format.parse(jsonObject1.getString("date"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(postDate);
                                        // The detail time is one second after the publish time.
                                        // For example, a post at 10:15:30 gives 10:15:31, so a
                                        // query for posts before that moment still includes this
                                        // post.
                                        calendar.add(Calendar.SECOND, 1);
                                        Date detailDate = calendar.getTime();
                                        subModel.setTime(uploadTimeStatus(postDate.getTime()));
                                        subModel.setDetailTime(util.getISO8601StringForDate(detailDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (jsonObject1.has("format")) {
                                    subModel.setFormatType(jsonObject1.getString("format"));
                                }
                                if (jsonObject1.has("featured_media")) {
                                    subModel.setImageModel(jsonObject1.getString("featured_media"));
                                    // The image URL is resolved by a separate request for the
                                    // media item, keyed by the featured_media id.
                                    getImagePosition(jsonObject1.getString("featured_media"), position, j);
                                }
                                // Each post remembers its group index, which the adapter passes
                                // back as groupPosition in the listeners.
                                subModel.setCount(position);
                                subModelArrayList.add(subModel);
                                // The same growing list is set on the group after every post. So
                                // even if a later item fails to parse, the posts read so far stay
                                // attached.
                                homeModelArrayList.get(position).setPageModels(subModelArrayList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, error -> {
            });
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
            jsonArrayRequest.setTag(REQUEST_TAG);
            mQueue.add(jsonArrayRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up media item id and stores its source_url as the image of post childPosition in group
     * groupPosition. This response is the only place, besides the category error handler, that
     * swaps the loading view for the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getImagePosition(String id, int groupPosition, int childPosition) {
        if (ConnectionReceiver.isConnected()) {
            String url = "https://www.tvchannel.example/wp-json/wp/v2/media/" + id;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                    response -> {
                        try {
                            JSONObject mediaObject = new JSONObject(String.valueOf(response));
                            if (mediaObject.has("source_url")) {
                                // A response without source_url leaves the image unset but still
                                // redraws the list and updates the loading state.
                                homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setImageUrl(mediaObject.getString("source_url"));
                            }
                            newsAdapter.notifyDataSetChanged();
                            // The first image that arrives reveals the list. While the category
                            // list is empty, the loading view stays up and the refresh layout
                            // stays hidden.
                            if (homeModelArrayList.size() > 0) {
                                mPrgLout.setVisibility(View.GONE);
                                mNoResultFound.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                mPrgLout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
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
    }

    /**
     * Fetches the view count of post id and stores it in a display form made by
     * getViewCount.prettyCount.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getViewsCnt(int childPosition, int groupPosition, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.tvchannel.example/wp-json/channel/v1/get-post-view-count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try {
                                if (response != null) {
                                    // The body may come as a quoted string, so one leading and one
                                    // trailing double quote are removed.
                                    response = response.replaceAll("^\"|\"$", "");
                                    // Thousands separators are removed before parsing. For
                                    // example, the body "1,234" in quotes becomes 1234. A body
                                    // that is still not an integer throws, so the catch leaves the
                                    // count unchanged.
                                    String views = getViewCount.prettyCount(Integer.parseInt(response.replaceAll(",", "")));
                                    homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setViewsCnt(views);
                                } else {
                                    homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setViewsCnt("0");
                                }
                                newsAdapter.notifyDataSetChanged();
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
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Order matters here. The buttons are found in the new view, then their click handlers are
     * set, and only then is the dialog created and shown. A click can only happen after show, and
     * by then mReactAlertDialog holds this dialog.
     */
    private void likeControlAlert(int childPosition, int groupPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.react_dialog_layout, null);
        initializingReactImages(dialogView);
        onClickImageButtons(childPosition, groupPosition);
        builder.setView(dialogView);
        mReactAlertDialog = builder.create();
        Objects.requireNonNull(mReactAlertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.react_dialog_shape);
        // Full-width dialog, only as tall as its content, over the rounded background shape.
        mReactAlertDialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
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
     * Buttons one to six get indexes 0 to 5, in the same order as the emojis array.
     */
    private void onClickImageButtons(int childPosition, int groupPosition) {
        imgButtonSetListener(mImgButtonOne, 0, childPosition, groupPosition);
        imgButtonSetListener(mImgButtonTwo, 1, childPosition, groupPosition);
        imgButtonSetListener(mImgButtonThree, 2, childPosition, groupPosition);
        imgButtonSetListener(mImgButtonFour, 3, childPosition, groupPosition);
        imgButtonSetListener(mImgButtonFive, 4, childPosition, groupPosition);
        imgButtonSetListener(mImgButtonSix, 5, childPosition, groupPosition);
    }

    /**
     * Each button carries the post's group and child positions from the moment the dialog opened.
     */
    private void imgButtonSetListener(ImageButton imgButton, int position, int childPosition, int groupPosition) {
        imgButton.setOnClickListener(v -> {
            getEmojiByUnicode(emojis[position]);
            // writeComments reads the post's current comment id to choose between creating and
            // updating. setComment below does not change that id.
            writeComments(childPosition, position, groupPosition);
            // The reaction index is shown locally as the post's comment right away, before the
            // server confirms it.
            homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setComment(String.valueOf(position));
            newsAdapter.notifyDataSetChanged();
            mReactAlertDialog.dismiss();
        });
    }

    /**
     * Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair for one
     * above it.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Sends reaction index position for the post. It is a POST to create a comment when the post
     * has no comment id yet, and a PUT to that comment's path when it has one.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void writeComments(int childPosition, int position, int groupPosition) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments";
                JSONObject params = new JSONObject();
                params.put("email", ConstantValues.userEmail);
                params.put("name", ConstantValues.userName);
                // The reaction is sent as its button index, not as the emoji.
                params.put("comment", position);
                if (homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId() != null) {
                    params.put("post_id", homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getId());
                }
                int method = Request.Method.POST;
                if (homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getCommentId() != null) {
                    url = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/" + homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).getCommentId();
                    method = Request.Method.PUT;
                }
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, params,
                        response -> {
                            try {
                                if (response.has("success")) {
                                    if (response.getBoolean("success")) {
                                        // Only a successful reply that carries comment_id stores
                                        // it. The stored id makes the next tap delete the reaction
                                        // instead of opening the dialog.
                                        if (response.has("comment_id")) {
                                            homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setCommentId(response.getString("comment_id"));
                                        }
                                        newsAdapter.notifyDataSetChanged();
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

    /**
     * Loads the logged-in user's comments on post id and copies the comment id and text into the
     * post. Together these mark which reaction the user already gave.
     */
    private void getComments(int childPosition, int groupPosition, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // Only the user's email and the post id select the comments. The query is still
                // sent when the email is empty.
                String url = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/?email="
                        + ConstantValues.userEmail + "&post_id=" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonArrayRequest jsonArrayRequest = new CustomJsonArrayRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response.length() > 0) {
                                    // If there are several entries, each one overwrites the
                                    // previous, so the last entry's id and comment remain. For an
                                    // empty array nothing changes and the list is not redrawn.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        if (jsonObject.has("id")) {
                                            homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setCommentId(jsonObject.getString("id"));
                                        }
                                        if (jsonObject.has("comment")) {
                                            homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setComment(jsonObject.getString("comment"));
                                        }
                                    }
                                    newsAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                });
                jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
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
     * Queues a DELETE for comment id. The caller has already cleared the post's reaction fields,
     * so a failed request changes nothing on screen.
     */
    private void deleteComments(int childPosition, int groupPosition, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.tvchannel.example/wp-json/channel/v1/mobile_comments/" + id;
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

    /**
     * Loads the total comment count of post id for display.
     */
    private void getCommentsCnt(int childPosition, int groupPosition, String id) {
        try {
            if (ConnectionReceiver.isConnected()) {
                String url = "https://www.tvchannel.example/wp-json/channel/v1/all/mobile_comments/count/" + id;
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, url, null,
                        response -> {
                            try {
                                if (response != null) {
                                    if (response.has("count")) {
                                        // The count is stored in the display form from
                                        // getViewCount.prettyCount. A reply without count keeps
                                        // the earlier value.
                                        String commentsCnt = getViewCount.prettyCount(response.getInt("count"));
                                        homeModelArrayList.get(groupPosition).getPageModels().get(childPosition).setCommentsCnt(commentsCnt);
                                    }
                                }
                                // Redraws even when nothing changed, because this runs for every
                                // reply that parses.
                                newsAdapter.notifyDataSetChanged();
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
}
