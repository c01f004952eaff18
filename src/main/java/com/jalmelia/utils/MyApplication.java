package com.jalmelia.utils;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.FirebaseApp;

/**
 * Holds the application context for the helpers that have no other, and the shared preference.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static SharedPreference sharedPreference;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreference = new SharedPreference(this);
        FirebaseApp.initializeApp(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The one Volley queue of the app, made on first use. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public static SharedPreference getAppSharedPreference() {
        return sharedPreference;
    }

    /**
     * Loads the image at url into imageView. A non-null placeholder shows while it loads and when
     * it can't be loaded.
     */
    public static void setImageView(Integer placeholder, ImageView imageView, String url) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
        if (placeholder != null) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }
}
