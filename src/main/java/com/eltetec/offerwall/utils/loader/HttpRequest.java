/*
 * Callers build one HttpRequest per call, set the action and params, then call request, which
 * posts them on a Volley queue shared by every instance. The listener gets the raw body or code
 * 1001, and the loaders do the parsing and status checks. One image loader on the same queue is
 * also kept for the whole process.
 */
package com.eltetec.offerwall.utils.loader;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eltetec.offerwall.utils.loader.core.image.ImageRequest;
import com.eltetec.offerwall.utils.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of the offerwall server: the action is the last path segment and the params go as a
 * form POST. The reply or a network error (1001) reaches the listener on the main thread.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static final String BASE_URL = "https://api.eltetec.example/offerwall/";

    /**
     * Static, so all requests share one queue; it is built from the application context so it does
     * not keep an activity alive.
     */
    private static RequestQueue requestQueue;
    private static ImageRequest imageRequest;

    private final Context context;
    private final ResponseListener listener;
    private String action;
    /**
     * Starts empty, so a request sent without setParams posts no fields.
     */
    private Map<String, String> params = new HashMap<>();

    public HttpRequest(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The map itself is kept and only read when Volley builds the body, not at the time it is set.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void request() {
        Logger2.debug(TAG, "request : action=" + action + ", params=" + params);
        // The action is appended to the base URL, so "offer_point" posts to that path. The
        // getParams override below makes Volley send the map as a form-encoded body.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, BASE_URL + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listener != null) listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, including a timeout or an HTTP error status, maps to
                        // 1001; String.valueOf keeps the text non-null.
                        if (listener != null) listener.onError(1001, String.valueOf(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A 15 s timeout with no retries, so Volley never sends the same POST twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // Replies are not kept in Volley's cache.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }

    /**
     * Created once under the class lock and shared; the context passed in is used only if the
     * queue does not exist yet.
     */
    public ImageRequest getImageRequest(Context context) {
        synchronized (HttpRequest.class) {
            if (imageRequest == null) {
                imageRequest = new ImageRequest(getRequestQueue(context), new BitmapCache());
            }
            return imageRequest;
        }
    }
}
