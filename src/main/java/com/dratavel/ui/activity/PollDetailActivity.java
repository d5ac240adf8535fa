/*
 * Shows one poll, fetched by the pollId extra, as a question with a single-choice list of answers,
 * and posts the chosen answer as a vote. getPollLst fills answerModelArrayList from the poll's
 * elements and swaps the progress layout for the poll layout, or shows the empty text when there
 * are no answers. Tapping an answer goes through onNextClick, which clears every check before
 * setting the tapped one. The vote button checks that an answer is chosen, shows a progress dialog
 * and calls putVote, whose reply, failure or offline branch dismisses that dialog.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.AnswerListAdapter;
import com.dratavel.model.AnswerModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollDetailActivity extends BaseActivity implements AnswerListAdapter.INextListener {

    /**
     * Shared request queue, fetched again from CustomVolleyRequestQueue before each request.
     */
    RequestQueue mQueue;
    public static final String REQUEST_TAG = "PollDetailScreen";
    /**
     * pollId comes from the launching Intent. questId is taken from the poll reply, and putVote
     * sends it as the question id.
     */
    private String pollId, questId;
    private TextView mQuesTxt, mVoteTxt;
    ArrayList<AnswerModel> answerModelArrayList = new ArrayList<>();
    AnswerListAdapter answerListAdapter;
    RecyclerView mAnsLst;
    RelativeLayout mPollDetailLyt;
    LinearLayout mProgressLyt;
    ProgressBar progressBar;
    private TextView mEmptyTxt;
    /**
     * Created and shown anew each time the vote button passes validation; putVote's branches
     * dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * The adapter and its click listener are in place before getPollLst runs, so the list can be
     * redrawn as soon as answers arrive. The vote click goes ahead only when validateForm finds a
     * checked answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_detail);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            pollId = mBundle.getString("pollId");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Questions");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

// initializing the views
        mQuesTxt = findViewById(R.id.ques_txt);
        mAnsLst = findViewById(R.id.answer_lst);
        mVoteTxt = findViewById(R.id.vote_txt);
        mPollDetailLyt = findViewById(R.id.poll_detail_lyt);
        mProgressLyt = findViewById(R.id.prgLout);
        progressBar = findViewById(R.id.progress_bar);
        mEmptyTxt = findViewById(R.id.empty_txt);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mAnsLst.setLayoutManager(mLayoutManager);
        answerListAdapter = new AnswerListAdapter(this, answerModelArrayList);
        mAnsLst.setAdapter(answerListAdapter);

        answerListAdapter.setOnNextClickListener(this);

        getPollLst();

        mVoteTxt.setOnClickListener(v -> {
            if (validateForm()) {
                // show progress while voting
                progressDialog = new ProgressDialog(PollDetailActivity.this);
                progressDialog.setMessage("Voting...");
                progressDialog.show();
                putVote();
            } else {
                Toast.makeText(PollDetailActivity.this, "Please select one options to vote", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * True when at least one answer is checked. An empty list gives false, so voting is blocked
     * until answers have loaded and one has been tapped.
     */
    private boolean validateForm() {
        boolean voted = false;
        for (AnswerModel mAnsQues : answerModelArrayList) {
            if (mAnsQues.isChecked()) {
                voted = true;
            }
        }
        return voted;
    }

    private void getPollLst() {
        // Each element's answers are appended to the one list, while the question text and questId
        // are overwritten per element, so the last element that has them wins. A reply that is
        // empty or has no elements key changes nothing on screen.
        if (ConnectionReceiver.isConnected()) {
            String mUrl = "https://www.newschannel.example/wp-json/newsapp/v1/get-poll/" + pollId;
            mQueue = CustomVolleyRequestQueue.getInstance(PollDetailActivity.this).getRequestQueue();
            CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(Request.Method.GET, mUrl, null, response -> {
                try {
                    // if response is not empty
                    if (response.length() > 0) {
                        if (response.has("elements")) {
                            JSONArray mElementArray = response.getJSONArray("elements");
                            for (int i = 0; i < mElementArray.length(); i++) {
                                JSONObject mPollObject = mElementArray.getJSONObject(i);
                                if (mPollObject.has("etext")) {
                                    mQuesTxt.setText(mPollObject.getString("etext"));
                                }
                                if (mPollObject.has("id")) {
                                    questId = mPollObject.getString("id");
                                }
                                if (mPollObject.has("answers")) {
                                    JSONArray mAnswerArray = mPollObject.getJSONArray("answers");
                                    for (int j = 0; j < mAnswerArray.length(); j++) {
                                        JSONObject mAnswerObject = mAnswerArray.getJSONObject(j);
                                        AnswerModel mAnsQues = new AnswerModel();
                                        if (mAnswerObject.has("id")) {
                                            mAnsQues.setId(mAnswerObject.getString("id"));
                                        }
                                        if (mAnswerObject.has("stext")) {
                                            mAnsQues.setAnswer(mAnswerObject.getString("stext"));
                                        }
                                        answerModelArrayList.add(mAnsQues);
                                    }
                                }
                            }
                            // check list has value
                            if (answerModelArrayList.size() > 0) {
                                answerListAdapter.notifyDataSetChanged();
                                mProgressLyt.setVisibility(View.GONE);
                                mPollDetailLyt.setVisibility(View.VISIBLE);
                            } else {
                                mProgressLyt.setVisibility(View.VISIBLE);
                                mPollDetailLyt.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                mEmptyTxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // No poll: the empty text, not the spinner.
                mProgressLyt.setVisibility(View.VISIBLE);
                mPollDetailLyt.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            });
            // Timeout of 2 * 60 * 1000 = 120000 ms with one retry. Volley's DefaultRetryPolicy
            // grows the timeout by itself times the multiplier, so with 1.0f the retry waits
            // 240000 ms.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
            mRequest.setTag(REQUEST_TAG);
            mQueue.add(mRequest);
        } else {
            Toast.makeText(PollDetailActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Up finishes with the same RESULT_OK result as back and returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        Intent mIntent = new Intent();
        setResult(Activity.RESULT_OK, mIntent);
        finish();
        return false;
    }

    /**
     * Reports RESULT_OK with an empty Intent before the back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        setResult(Activity.RESULT_OK, mIntent);
        super.onBackPressed();
        finish();
    }

    /**
     * Makes the answers single-choice: every answer is unchecked, then the one at position is
     * checked and the list is redrawn, so after any tap only that answer is checked.
     */
    @Override
    public void onNextClick(int position, View view) {
        try {
            unCheckBox();
            answerModelArrayList.get(position).setChecked(true);
            answerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void unCheckBox() {
        for (AnswerModel mAnswerModel : answerModelArrayList) {
            mAnswerModel.setChecked(false);
        }
    }

    /**
     * Builds the body {poll_id, data: [{id: questId, answers: [{id, votes: 1}]}]} from the checked
     * answer. If several answers were checked, the last one's id is kept, since each writes into
     * the same object. When offline, this method dismisses the dialog the click handler showed,
     * because no listener will run.
     */
    private void putVote() {
        try {
            JSONArray mDataArray, mAnswerArray;
            if (ConnectionReceiver.isConnected()) {
                // Adding poll Id
                JSONObject mParams = new JSONObject();
                mParams.put("poll_id", pollId);
                // Adding question Id
                JSONObject mQuesObj = new JSONObject();
                mQuesObj.put("id", questId);
                // Adding answers array
                JSONObject mAnswObj = new JSONObject();
                // Adding the checked answer
                for (AnswerModel mAnsModel : answerModelArrayList) {
                    if (mAnsModel.isChecked()) {
                        mAnswObj.put("id", mAnsModel.getId());
                        // votes value always 1
                        mAnswObj.put("votes", 1);
                    }
                }
                mAnswerArray = new JSONArray();
                mAnswerArray.put(mAnswObj);
                mQuesObj.put("answers", mAnswerArray);

                mDataArray = new JSONArray();
                mDataArray.put(mQuesObj);

                mParams.put("data", mDataArray);
                mQueue = CustomVolleyRequestQueue.getInstance(PollDetailActivity.this).getRequestQueue();
                CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(Request.Method.POST, "https://www.newschannel.example/wp-json/newsapp/v1/put-vote", mParams, response -> {
                    try {
                        if (response.length() > 0) {
                            // The dialog is dismissed only on a non-empty response here; the
                            // error listener dismisses it for a failed vote.
                            progressDialog.dismiss();
                            // A non-empty reply without a success key leaves the user on this
                            // screen with the dialog gone and no message.
                            if (response.has("success")) {
                                Toast.makeText(PollDetailActivity.this, "Voted successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    progressDialog.dismiss();
                    Toast.makeText(PollDetailActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                });
                // Same timeout and single retry as the poll fetch, so a slow vote can take up to
                // 120000 ms plus a 240000 ms retry before the error listener runs.
                mRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
                mRequest.setTag(REQUEST_TAG);
                mQueue.add(mRequest);
            } else {
                progressDialog.dismiss();
                Toast.makeText(PollDetailActivity.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
