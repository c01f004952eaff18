package com.jalmelia.utils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * POST of a JSON body to one method of the site's web service (Constants.WEB_SERVICE_URL +
 * method). The request is sent when the listeners are set.
 */
public class WebJsonService {

    public interface OnResponseListner {
        void onResponse(JSONUtils response);
    }

    public interface OnErrorListner {
        /** errCode is the HTTP status, or 0 when no answer came. */
        void onError(int errCode, String message);
    }

    private final String method;
    private final JSONUtils params;

    public WebJsonService(String method, JSONUtils params) {
        this.method = method;
        this.params = params;
    }

    public void setResponseListner(OnResponseListner responseListner, OnErrorListner errorListner) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.WEB_SERVICE_URL + method,
                params.getJSONObject(),
                response -> responseListner.onResponse(new JSONUtils(response)),
                error -> errorListner.onError(error.networkResponse == null ? 0 : error.networkResponse.statusCode,
                        VolleyRequest.errorMessage(error)));
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
