/*
 * Sends a Volley JSON object request whose headers are replaced by a map holding only a JSON
 * Content-Type, while the body, listeners and response parsing come from JsonObjectRequest.
 */
package com.dratavel.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creating a response for Json Object Request
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {

    // Basic constructor
    public CustomJsonObjectRequest(int method, String url, final JSONObject obj,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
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
