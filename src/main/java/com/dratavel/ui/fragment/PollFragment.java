/*
 * Shows one poll and sends a single vote for it. After the view is made, getPollLst fetches the
 * poll list and hands one poll id to getPollDetailLst. That method reads the poll's custom start
 * and end times, decides isShow, and passes the reply to dateFilter, which fills
 * answerModelArrayList and switches between the poll layout and the empty view. The adapter
 * reports taps through onNextClick, which keeps at most one answer ticked. The vote button checks
 * this with validateForm, and putVote then posts pollId, questId and the ticked answer id. Every
 * request goes through the shared Volley queue under REQUEST_TAG.
 */
package com.dratavel.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.AnswerListAdapter;
import com.dratavel.model.AnswerModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class PollFragment extends Fragment implements AnswerListAdapter.INextListener {

    /**
     * Root for the three endpoints used here: get-polls/, get-poll/ followed by the poll id, and
     * put-vote.
     */
    private static final String BASE_URL = "https://www.newsportal.example/wp-json/portal/v1/";

    /**
     * Starts false and is set to true only in getPollDetailLst, when the current time falls inside
     * the poll's window; dateFilter reads it to decide between answers and the empty view.
     */
    boolean isShow;

    RequestQueue mQueue;
    /**
     * Every request here is tagged with this value, so the queue's cancelAll with this tag can
     * drop all of them together.
     */
    public static final String REQUEST_TAG = "PollDetailScreen";
    /**
     * Set by getPollLst from the list reply and sent as poll_id when voting.
     */
    private String pollId;
    private TextView mQuesTxt;
    RecyclerView mAnsLst;
    AnswerListAdapter answerListAdapter;
    ArrayList<AnswerModel> answerModelArrayList = new ArrayList<>();
    private TextView mVoteTxt;
    ProgressDialog progressDialog;
    /**
     * Id of the last element under "elements" that carries one; sent as the question id in the
     * vote body.
     */
    private String questId;
    /**
     * A null date means the poll has no bound on that side.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * Taken when the fragment object is built, so the poll window is checked against that moment,
     * not against the time of the reply.
     */
    Date currentDate = new Date();
    /**
     * Custom dates must match this pattern exactly. Text that does not match makes parse throw
     * ParseException. That exception is caught in getPollDetailLst, and dateFilter is then not
     * called.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * mPollDetailLyt and mProgressLyt are shown alternately. Inside mProgressLyt, either
     * progressBar is visible while loading or mEmptyTxt is visible when there is nothing to show.
     */
    RelativeLayout mPollDetailLyt;
    private TextView mEmptyTxt;
    ProgressBar progressBar;
    LinearLayout mProgressLyt;


    public PollFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poll, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mQuesTxt = view.findViewById(R.id.ques_txt);
        mAnsLst = view.findViewById(R.id.answer_lst);
        mVoteTxt = view.findViewById(R.id.vote_txt);
        mPollDetailLyt = view.findViewById(R.id.poll_detail_lyt);
        mProgressLyt = view.findViewById(R.id.prgLout);
        progressBar = view.findViewById(R.id.progress_bar);
        mEmptyTxt = view.findViewById(R.id.empty_txt);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAnsLst.setLayoutManager(linearLayoutManager);
        answerListAdapter = new AnswerListAdapter(getActivity(), answerModelArrayList);
        mAnsLst.setAdapter(answerListAdapter);
        // Answer taps on the list come back to onNextClick.
        answerListAdapter.setOnNextClickListener(this);
        // The poll is fetched each time the view is created, for example after the fragment
        // returns from the back stack.
        getPollLst();
        mVoteTxt.setOnClickListener(v -> {
            // A vote is sent only when an answer is ticked; the progress dialog is shown before
            // sending and closed on its reply or error.
            if (validateForm()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Voting...");
                progressDialog.show();
                putVote();
            } else {
                Toast.makeText(getActivity(), "Please select one options to vote", Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Fetches all polls, but only the first entry with an "id" is used; an empty array or a failed
     * request shows the empty view.
     */
    private void getPollLst() {
        if (ConnectionReceiver.isConnected()) {
            // The queue comes from a shared singleton, so these requests share one queue with the
            // rest of the app.
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            String requestUrl = BASE_URL + "get-polls/";
            CustomJsonArrayRequest mJsonArrayReq = new CustomJsonArrayRequest(Request.Method.GET, requestUrl, null, response -> {
                try {
                    // If no entry in a non-empty array has an "id", no detail request is made and
                    // the loading views stay as they are.
                    if (response.length() > 0) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);

                            if (jsonObject.has("id")) {
                                pollId = jsonObject.getString("id");
                                getPollDetailLst(jsonObject.getString("id"));
                                break;
                            }
                        }
                    } else {

                        // An empty array means there is no poll: the loading area stays visible,
                        // but it shows the empty text in place of the spinner.
                        mProgressLyt.setVisibility(View.VISIBLE);
                        mPollDetailLyt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        mEmptyTxt.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    // A malformed entry is only printed, so the screen keeps showing the spinner.
                    e.printStackTrace();
                }
            }, error -> {
                // No list: the empty view, not the spinner.
                mProgressLyt.setVisibility(View.VISIBLE);
                mPollDetailLyt.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            });
            // Adding request to request queue
            mJsonArrayReq.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            mJsonArrayReq.setTag(REQUEST_TAG);
            mQueue.add(mJsonArrayReq);
        } else {
            // Offline, no request is made and the layouts are left unchanged, so the spinner keeps
            // showing.
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }

    }

    private void getPollDetailLst(String id) {
        if (ConnectionReceiver.isConnected()) {
            // For example, id 42 gives the URL BASE_URL followed by get-poll/42.
            String requestUrl = BASE_URL + "get-poll/" + id;
            mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
            CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, requestUrl, null, response -> {
                try {
                    if (response.length() > 0) {
                        // Dates are read only when meta_data.options.poll has both startDateOption
                        // and endDateOption; otherwise both dates stay null and the poll counts as
                        // always open.
                        if (response.has("meta_data")) {
                            if (response.getJSONObject("meta_data").has("options")) {
                                if (response.getJSONObject("meta_data").getJSONObject("options").has("poll")) {
                                    if (response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").has("startDateOption")) {
                                        if (response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").has("endDateOption")) {
                                            if (response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("startDateOption").equals("custom") &&
                                                    response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("endDateOption").equals("custom")) {
                                                // When both options are custom but either custom
                                                // string is empty, neither date is parsed. A missing
                                                // startDateCustom or endDateCustom key makes
                                                // getString throw, and the catch below then skips
                                                // dateFilter.
                                                if (!response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("startDateCustom").equals("") &&
                                                        !response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("endDateCustom").equals("")) {


                                                    startDate = sdf.parse(response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("startDateCustom"));
                                                    endDate = sdf.parse(response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("endDateCustom"));
                                                }
                                            } else if (response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("startDateOption").equals("custom")) {
                                                startDate = sdf.parse(response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("startDateCustom"));

                                            } else if (response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("endDateOption").equals("custom")) {

                                                endDate = sdf.parse(response.getJSONObject("meta_data").getJSONObject("options").getJSONObject("poll").getString("endDateCustom"));
                                            }
                                        }
                                    }
                                }

                            }

                        }

                        // With both bounds, both ends are inclusive: for a window from 10:00 to
                        // 12:00, a currentDate of exactly 12:00 is shown, but 12:01 is not.
                        if (startDate != null && endDate != null) {
                            if (currentDate.getTime() >= startDate.getTime() && currentDate.getTime() <= endDate.getTime()) {
                                isShow = true;
                            }
                        } else if (startDate != null) {
                            if (currentDate.getTime() >= startDate.getTime()) {
                                isShow = true;
                            }
                        } else if (endDate != null) {
                            // With only an end bound, the end itself is excluded: a currentDate
                            // equal to endDate is not shown, unlike the two-bound case.
                            if (currentDate.getTime() < endDate.getTime()) {
                                isShow = true;
                            }
                        } else {
                            isShow = true;
                        }
                        // Called whether or not isShow was set, because dateFilter also chooses
                        // the empty view for a closed poll.
                        dateFilter(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }, error -> {
                // A failed detail request shows the empty view only when no answers are listed
                // yet; answers already on screen are left in place.
                if (answerModelArrayList.size() <= 0) {
                    mProgressLyt.setVisibility(View.VISIBLE);
                    mPollDetailLyt.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    mEmptyTxt.setVisibility(View.VISIBLE);
                }
            });
            // Adding request to request queue
            customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
            customJsonObjectRequest.setTag(REQUEST_TAG);
            mQueue.add(customJsonObjectRequest);
        } else {
            Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }


    }

    private void dateFilter(JSONObject response) {
        try {


            if (isShow) {

                // A reply without "elements" changes no view, so the loading state stays.
                if (response.has("elements")) {
                    JSONArray jsonArray = response.getJSONArray("elements");
                    // The answers replace any listed before (a view made anew loads the poll again).
                    answerModelArrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each element with "etext" overwrites the question text, so the last such
                        // element is the one shown.
                        if (jsonObject.has("etext")) {
                            mQuesTxt.setText(jsonObject.getString("etext"));
                        }
                        if (jsonObject.has("id")) {
                            questId = jsonObject.getString("id");
                        }
                        // Answers from all elements are appended to one list, though only one
                        // questId is kept for the vote.
                        if (jsonObject.has("answers")) {
                            JSONArray jsonArrayList = jsonObject.getJSONArray("answers");
                            for (int j = 0; j < jsonArrayList.length(); j++) {
                                JSONObject jsonObjectList = jsonArrayList.getJSONObject(j);
                                // An answer missing "id" or "stext" is still added, with that
                                // field left unset.
                                AnswerModel answerModel = new AnswerModel();
                                if (jsonObjectList.has("id")) {
                                    answerModel.setId(jsonObjectList.getString("id"));
                                }

                                if (jsonObjectList.has("stext")) {
                                    answerModel.setAnswer(jsonObjectList.getString("stext"));
                                }
                                answerModelArrayList.add(answerModel);
                            }
                        }
                    }
                    // Answers found: refresh the rows and swap the loading area for the poll
                    // layout.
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
            } else {
                // Closed poll: the empty text is shown instead of the answers.
                mProgressLyt.setVisibility(View.VISIBLE);
                mPollDetailLyt.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * True as soon as at least one answer is ticked; an empty list gives false.
     */
    private boolean validateForm() {
        boolean valid = false;
        for (AnswerModel answerModel : answerModelArrayList) {
            if (answerModel.isChecked()) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Works like a radio group: every answer is unticked, then the tapped one is ticked. A
     * position outside the list throws inside the try, which leaves every answer unticked and the
     * rows not refreshed.
     */
    @Override
    public void onNextClick(int position, View view) {
        try {
            for (AnswerModel answerModel : answerModelArrayList) {
                answerModel.setChecked(false);
            }
            answerModelArrayList.get(position).setChecked(true);
            answerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void putVote() {
        try {
            if (ConnectionReceiver.isConnected()) {
                String requestUrl = BASE_URL + "put-vote";
                // The body has this shape: {"poll_id": pollId, "data": [{"id": questId, "answers":
                // [{"id": answerId, "votes": 1}]}]}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("poll_id", pollId);
                JSONObject questionObject = new JSONObject();
                questionObject.put("id", questId);
                JSONObject ansJsonObject = new JSONObject();
                // Were several answers ticked, each put would overwrite "id", so the last one
                // would be sent; onNextClick keeps at most one ticked.
                for (AnswerModel answerModel : answerModelArrayList) {
                    if (answerModel.isChecked()) {
                        ansJsonObject.put("id", answerModel.getId());
                        ansJsonObject.put("votes", 1);
                    }
                }
                questionObject.put("answers", new JSONArray().put(ansJsonObject));
                jsonObject.put("data", new JSONArray().put(questionObject));
                mQueue = CustomVolleyRequestQueue.getInstance(getActivity()).getRequestQueue();
                CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, requestUrl, jsonObject, response -> {
                    try {
                        if (response.length() > 0) {
                            // The dialog is closed on a non-empty reply or an error; an empty reply
                            // leaves it showing.
                            progressDialog.dismiss();
                            // Only the presence of "success" is checked, not its value. The ticks
                            // are then cleared and the confirmation shown; a reply without it just
                            // closes the dialog.
                            if (response.has("success")) {
                                for (AnswerModel answerModel : answerModelArrayList) {
                                    answerModel.setChecked(false);
                                }
                                answerListAdapter.notifyDataSetChanged();
                                confirmationAlert();

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // The vote did not go through: the dialog closes and the reader is told.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                });
                // Adding request to request queue
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
                jsonObjectRequest.setTag(REQUEST_TAG);
                mQueue.add(jsonObjectRequest);
            } else {
                // Closes the dialog that the vote button opened before calling putVote.
                progressDialog.dismiss();
                Toast.makeText(getActivity(), R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // JSONObject.put throws JSONException; it is caught here and the progress dialog stays
            // open.
            e.fillInStackTrace();
        }
    }

    private void confirmationAlert() {
        // Throws NullPointerException if the reply arrives after the fragment has left its
        // activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        alertDialogBuilder.setTitle("Success");
        alertDialogBuilder
                .setMessage("Voted successfully")
                .setCancelable(true)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Both buttons close the dialog, because AlertDialog dismisses itself after a
                    // button click even when the handler is empty.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
