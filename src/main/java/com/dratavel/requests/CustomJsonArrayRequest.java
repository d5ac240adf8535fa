/*
 * Sends a Volley JSON array request whose headers are replaced by a map holding only a JSON
 * Content-Type, while the body, listeners and response parsing come from JsonArrayRequest.
 */
package com.dratavel.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Creating a response for Json Array Request
 */
public class CustomJsonArrayRequest extends JsonArrayRequest {

    // Basic constructor
    public CustomJsonArrayRequest(int method, String url, final JSONArray obj,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, obj, listener, errorListener);
    }

    /**
     * Passing some request header
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call, so any headers the superclass would supply are not
        // kept.
        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("Content-Type", "application/json; charset=UTF-8");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return headers;
    }

    /**
     * Returns the policy given through setRetryPolicy, or Volley's default when none was set.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }
}
