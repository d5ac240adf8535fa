/*
 * Shows the list of polls in a two-column grid and opens a poll's detail screen when an item's
 * next control is pressed. onCreate binds the views and calls getPollLst once. If the device is
 * online, getPollLst sends a GET through the shared Volley queue and turns each JSON object into a
 * PollModel. It then either attaches a PollListAdapter over the filled list or shows the empty
 * text. The adapter reports clicks back through onNextClick, which finds the poll id in that same
 * list by position.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.PollListAdapter;
import com.dratavel.model.PollModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;
import com.dratavel.ui.custom.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class PollListActivity extends BaseActivity implements PollListAdapter.INextListener {

    /**
     * Every request from this screen carries this tag, so Volley can cancel them as a group by
     * tag.
     */
    public static final String REQUEST_TAG = "PollScreen";

    LinearLayout mProgressLyt;
    ProgressBar mProgressBar;
    TextView mEmptyTxt;

    /**
     * Entries are only appended, never cleared here, and getPollLst runs once per instance from
     * onCreate, so a poll is not listed twice.
     */
    ArrayList<PollModel> pollModelArrayList = new ArrayList<>();
    RecyclerView mPollLst;
    RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Poll");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mPollLst = findViewById(R.id.poll_lst);
        mProgressLyt = findViewById(R.id.prgLout);
        mProgressBar = findViewById(R.id.progress_bar);
        mEmptyTxt = findViewById(R.id.empty_txt);
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mPollLst.setLayoutManager(mLayoutManager);
        mPollLst.addItemDecoration(new GridSpacingItemDecoration(2, 30, true));
        getPollLst();
    }


    private void getPollLst() {
        // When offline, no request is sent and only a toast appears, so the progress layout stays
        // as the layout inflated it.
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            String url = "https://www.newsportal.example/wp-json/newsportal/v1/get-polls/";
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET,
                    url, null, response -> {
                try {
                    // A key missing from an object leaves that PollModel field unset. A value of
                    // the wrong type throws instead, and the catch below skips the rest of the
                    // loop and the adapter step.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject result = response.getJSONObject(i);
                        PollModel pollModel = new PollModel();
                        if (result.has("name")) {
                            pollModel.setName(result.getString("name"));
                        }
                        if (result.has("id")) {
                            pollModel.setId(result.getString("id"));
                        }
                        if (result.has("status")) {
                            pollModel.setStatus(result.getString("status"));
                        }
                        pollModelArrayList.add(pollModel);
                    }
                    // The adapter is built only when there is data. An empty array keeps the
                    // progress layout but swaps its spinner for the empty text.
                    if (pollModelArrayList.size() > 0) {
                        PollListAdapter pollListAdapter = new PollListAdapter(this, pollModelArrayList);
                        pollListAdapter.setOnNextClickListener(this);
                        mPollLst.setAdapter(pollListAdapter);
                        mProgressLyt.setVisibility(View.GONE);
                        mPollLst.setVisibility(View.VISIBLE);
                    } else {
                        mProgressLyt.setVisibility(View.VISIBLE);
                        mPollLst.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyTxt.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, error -> {
                // No polls: the empty text, not the spinner.
                mProgressLyt.setVisibility(View.VISIBLE);
                mPollLst.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            });
            // Volley's policy here means a 120000 ms first timeout and one retry. With a backoff
            // multiplier of 1 the timeout grows by itself, so the retry waits up to 240000 ms.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // RESULT_OK with an empty intent tells the calling screen this one closed normally; no
        // extras are returned.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        return false;
    }


    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onNextClick(int itemPosition, View view) {
        try {
            Intent intent = new Intent(this, PollDetailActivity.class);
            // itemPosition indexes the same list the adapter was built over. An out-of-range
            // position throws, the catch swallows it, and nothing opens.
            intent.putExtra("pollId", pollModelArrayList.get(itemPosition).getId());
            startActivity(intent);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
