package com.jalmelia.utils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * GET of a path under the site's WordPress REST root (Constants.BASE_URL), e.g. "posts/12".
 */
public class VolleyRequest {

    public interface OnStringResponseListner {
        void onResponse(String response);

        void onError(String error);
    }

    public void getResponse(String path, OnStringResponseListner listner) {
        StringRequest request = new StringRequest(Request.Method.GET, Constants.BASE_URL + path,
                listner::onResponse, error -> listner.onError(errorMessage(error)));
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /** The HTTP status when the server answered, else the transport error's own message. */
    static String errorMessage(VolleyError error) {
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
