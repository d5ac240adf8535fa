package com.dratavel.sessions;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley request queue of the app, built on the application context.
 */
public class CustomVolleyRequestQueue {

    private static final int CACHE_SIZE_BYTES = 10 * 1024 * 1024;

    private static CustomVolleyRequestQueue mInstance;

    private final RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, CACHE_SIZE_BYTES), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    /**
     * Screens call this from response callbacks too, where getActivity() may already be null;
     * the queue built before is then handed back.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
