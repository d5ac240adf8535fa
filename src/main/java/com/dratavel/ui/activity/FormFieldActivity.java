/*
 * Form for writing or editing one post of the signed-in user. onCreate reads screenType and
 * postId, sets up the category list and calls getCategories. That fills the shared category list
 * and, for an edit, then calls getPostDetails, which fills the text and checks the post's
 * categories. Checkbox taps update the list through onItemClick. savePost sends the title, text
 * and checked category ids, creating a pending post or updating the given one. On success it
 * finishes with the new id as the "updated" extra; on failure it shows the server's message. The
 * ordering matters: details are applied only to categories that have already arrived.
 */
package com.dratavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dratavel.R;
import com.dratavel.adapter.CategoryListAdapter;
import com.dratavel.constants.ConstantValues;
import com.dratavel.model.CategoryModel;
import com.dratavel.receivers.ConnectionReceiver;
import com.dratavel.requests.CustomJsonArrayRequest;
import com.dratavel.requests.CustomJsonObjectRequest;
import com.dratavel.sessions.CustomVolleyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes a new post ("Create Post") or edits one ("Update Post", with postId and postTitle) of the
 * signed-in user: title, text and the chosen categories. A saved post returns an Intent with the
 * extra "updated" (the post id), which makes the post list reload.
 */
public class FormFieldActivity extends BaseActivity implements CategoryListAdapter.ClickListener {

    /**
     * Set on every request this screen queues, so they can be cancelled together by tag.
     */
    public static final String REQUEST_TAG = "FormField";

    RequestQueue mQueue;
    EditText mTitleEdt, mContentEdt;
    RecyclerView mCategoryLst;
    CategoryListAdapter categoryListAdapter;
    /**
     * The adapter holds this same list, so additions and selection changes show after
     * notifyDataSetChanged.
     */
    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
    /**
     * postId being null marks a new post; it also decides whether details are loaded and where
     * savePost sends the request.
     */
    String screenType, postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_field);
        screenType = getIntent().getStringExtra("screenType");
        postId = getIntent().getStringExtra("postId");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(screenType);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mTitleEdt = findViewById(R.id.title_edt);
        mContentEdt = findViewById(R.id.content_edt);
        mCategoryLst = findViewById(R.id.category_lst);
        Button mSaveBtn = findViewById(R.id.save_btn);
        mCategoryLst.setNestedScrollingEnabled(false);
        mCategoryLst.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoryListAdapter = new CategoryListAdapter(this, categoryModelArrayList);
        categoryListAdapter.setOnItemClickListener(this);
        mCategoryLst.setAdapter(categoryListAdapter);

        if (postId != null) {
            // Only the title comes from the intent; the text is filled later by getPostDetails.
            mTitleEdt.setText(getIntent().getStringExtra("postTitle"));
        }
        mSaveBtn.setOnClickListener(view -> savePost());
        // Categories are loaded before the post details, because the details only mark entries
        // that already exist in the list.
        getCategories();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /*
    Fetches the categories a post can be filed under; an edited post's own ones are then checked
     */
    private void getCategories() {
        if (ConnectionReceiver.isConnected()) {
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            // Only one page of up to 100 categories is requested, so further categories are not
            // offered.
            String url = "https://www.newsportal.example/wp-json/wp/v2/categories?per_page=100";
            CustomJsonArrayRequest jsObjRequest = new CustomJsonArrayRequest(Request.Method.GET,
                    url, null, response -> {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject result = response.getJSONObject(i);
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setId(result.getString("id"));
                        categoryModel.setName(result.getString("name"));
                        categoryModelArrayList.add(categoryModel);
                    }
                    categoryListAdapter.notifyDataSetChanged();
                    // Chained here, so an edited post's categories are checked only once the list
                    // is filled.
                    if (postId != null) {
                        getPostDetails();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }, error -> {});
            // 120 s timeout, one retry and a backoff multiplier of 1, so the second try also waits
            // up to 120 s, for up to about four minutes in all.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /*
    Loads the text and the categories of the post being edited
     */
    private void getPostDetails() {
        mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        String url = "https://www.newsportal.example/wp-json/wp/v2/posts/" + postId;
        CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.GET,
                url, null, response -> {
            try {
                if (response.has("content")) {
                    // The rendered HTML is turned into plain trimmed text, so a later save sends
                    // that plain text, not the original markup.
                    mContentEdt.setText(Html.fromHtml(response.getJSONObject("content").getString("rendered")).toString().trim());
                }
                if (response.has("categories")) {
                    JSONArray categories = response.getJSONArray("categories");
                    for (int i = 0; i < categories.length(); i++) {
                        // Every id of the post is compared as text with every list entry; for
                        // example, categories [3, 7] check the entries with ids "3" and "7". An id
                        // not in the list is ignored.
                        for (CategoryModel categoryModel : categoryModelArrayList) {
                            if (categoryModel.getId().equals(categories.getString(i))) {
                                categoryModel.setSelected(true);
                            }
                        }
                    }
                    categoryListAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, error -> {}) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read when the request is sent, so it must already be set by
                // sign-in.
                headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                return headers;
            }
        };
        jsObjRequest.setTag(REQUEST_TAG);
        mQueue.add(jsObjRequest);
    }

    @Override
    public void onItemClick(int position, View v) {
        // Assumes the clicked view is the row's CheckBox, and copies its new state into the model
        // that savePost reads.
        categoryModelArrayList.get(position).setSelected(((CheckBox) v).isChecked());
    }

    /*
    Creates the post, or updates it when a postId was given; a new post waits for review
     */
    private void savePost() {
        // The title is trimmed, but the content is sent exactly as typed.
        String title = mTitleEdt.getText().toString().trim();
        if (!ConnectionReceiver.isConnected()) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject postData = new JSONObject();
            postData.put("title", title);
            postData.put("content", mContentEdt.getText().toString());
            JSONArray categories = new JSONArray();
            for (CategoryModel categoryModel : categoryModelArrayList) {
                if (categoryModel.isSelected()) {
                    // Ids are stored as text but parsed back to int, so the request body carries
                    // numbers.
                    categories.put(Integer.parseInt(categoryModel.getId()));
                }
            }
            postData.put("categories", categories);
            String url = "https://www.newsportal.example/wp-json/wp/v2/posts";
            // A new post is created as pending; an edit posts to the post's own url and sends no
            // status, so the status is not part of the change.
            if (postId == null) {
                postData.put("status", "pending");
            } else {
                url = url + "/" + postId;
            }
            mQueue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(Request.Method.POST,
                    url, postData, response -> {
                Intent returnIntent = new Intent();
                // The saved post's id is returned, and the calling list uses it to reload.
                returnIntent.putExtra("updated", response.optString("id"));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }, error -> {
                String message = getString(R.string.form_save_failed);
                try {
                    // The error body is read for a "message" field; when there is no response body
                    // or it is not JSON, the exception is caught and the generic text is kept.
                    JSONObject errorObj = new JSONObject(new String(error.networkResponse.data, "utf-8"));
                    if (errorObj.has("message")) {
                        message = errorObj.getString("message");
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("Authorization", "Bearer " + ConstantValues.userToken);
                    return headers;
                }
            };
            // The same long timeout as the category request, with one retry.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1));
            jsObjRequest.setTag(REQUEST_TAG);
            mQueue.add(jsObjRequest);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
