/*
 * Shows one news article in a WebView, whether the screen is first created or handed a new intent.
 * Both entry points go through setView. setView checks the "id" extra and handles the notification
 * extras. For notification, trending and search sources it fetches the post by id through getNews;
 * otherwise it builds the article from the intent's own extras. Both paths end in setWebView,
 * which loads the article link. MyWebViewClient keeps navigation inside the view and mirrors the
 * page title into the header. onBackPressed sends notification-bar launches to HomePage instead of
 * the default back handling.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelia.R;
import com.jalmelia.services.MyService;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.LoadingDialog;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;
import com.jalmelia.utils.Utils;
import com.jalmelia.utils.VolleyRequest;

public class NewsDetails extends AppCompatActivity {

    SharedPreference sharedPreference = MyApplication.getAppSharedPreference();
    Activity thisActivity = this;

    WebView webView;
    ImageView back;
    ProgressBar progressBar;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);

        webView = findViewById(R.id.webView);
        back = findViewById(R.id.back);
        progressBar = findViewById(R.id.progressBar);
        title = findViewById(R.id.title);

        // The header back arrow goes through onBackPressed, so the notification-bar redirect
        // applies to it as well as to the system back key.
        back.setOnClickListener(view -> onBackPressed());

        setView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("ASB_NEWS", " onNewIntent");
        setView(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only news_url is used for loading. JavaScript, DOM storage and app cache are switched on so
     * article pages with scripts render, and overview mode is set with wide viewport off for the
     * page layout.
     */
    private void setWebView(String news_id, String news_url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);

        // Without a custom client, link taps could leave the app for an external browser;
        // MyWebViewClient keeps them here.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(news_url);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every requested URL is loaded in this same WebView, and returning true tells the
            // WebView the request has been handled.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("ASB_NEWS", "onPageStarted " + url);
            // At page start getTitle() can still hold the previous page's title or none, so the
            // header is set again in onPageFinished.
            title.setText(webView.getTitle());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("ASB_NEWS", "onPageFinished " + url);
            title.setText(webView.getTitle());

            // The progress bar is hidden after the first page finishes, and nothing here shows it
            // again for later navigations.
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Comparing from the literal side handles a missing INTENT_FROM extra (null) without
        // throwing.
        if ("NOTI_BAR".equals(getIntent().getStringExtra("INTENT_FROM"))) {
            startActivity(new Intent(thisActivity, HomePage.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void getNews(String post_id) {
        // The loading dialog is hidden in both onResponse and onError, so every outcome of the
        // request closes it.
        LoadingDialog.show(thisActivity);

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.getResponse("posts/" + post_id, new VolleyRequest.OnStringResponseListner() {
            @Override
            public void onResponse(String response) {
                LoadingDialog.hide();

                JSONUtils jsonUtils = new JSONUtils(response);

                JSONUtils json = new JSONUtils();

                // When the category lookup comes back empty, the category id falls back to "5".
                String cat_id = jsonUtils.getString("categories", 0);

                if (cat_id.isEmpty()) {
                    json.put("catId", "5");
                } else {
                    json.put("catId", cat_id);
                }

                json.put("id", jsonUtils.getString("id"));
                json.put("link", jsonUtils.getString("link"));
                json.put("content", jsonUtils.getJSONObject("content").getString("rendered"));
                json.put("image", jsonUtils.getString("featured_image"));
                json.put("title", jsonUtils.getJSONObject("title").getString("rendered"));
                json.put("time", jsonUtils.getString("modified"));

                // Only the id and link from the fetched post reach the WebView; the other values
                // stay in the local object.
                setWebView(json.getString("id"), json.getString("link"));
            }

            @Override
            public void onError(String error) {
                LoadingDialog.hide();
                Utils.alertError(thisActivity, error, false);
            }
        });
    }

    private void setView(Intent intent) {
        String news_id = intent.getStringExtra("id");
        // A missing or empty id shows a toast and returns before any loading, so the WebView stays
        // blank.
        if (news_id == null || news_id.isEmpty()) {
            Utils.toast(thisActivity, "POST ID Error");
            return;
        }

        // A "normal" click type starts MyService. An "image" click type cancels the notification
        // whose id comes from NOTI_ID, defaulting to 0 when the extra is absent.
        if (intent.getStringExtra("NOTI_TYPE_CLICK") != null) {
            if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("normal")) {
                MyService.startService(thisActivity);

            } else if (intent.getStringExtra("NOTI_TYPE_CLICK").equals("image")) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(intent.getIntExtra("NOTI_ID", 0));
            }
        }

        String INTENT_FROM = intent.getStringExtra("INTENT_FROM");
        // Mapping null to "" lets the equals checks below run without a null guard.
        if (INTENT_FROM == null) {
            INTENT_FROM = "";
        }
        // Intents from these four sources are handled by fetching the post from the server by id.
        // Any other source, including none, must already carry the link extra.
        if (INTENT_FROM.equals("NOTI_BAR") || INTENT_FROM.equals("NOTI_PAGE") || INTENT_FROM.equals("TREND_NEWS") || INTENT_FROM.equals("SEARCH_PAGE")) {
            getNews(news_id);
        } else {
            JSONUtils json = new JSONUtils();
            json.put("catId", intent.getStringExtra("catId"));
            json.put("id", intent.getStringExtra("id"));
            json.put("link", intent.getStringExtra("link"));
            json.put("content", intent.getStringExtra("content"));
            json.put("image", intent.getStringExtra("image"));
            json.put("title", intent.getStringExtra("title"));
            json.put("time", intent.getStringExtra("time"));

            setWebView(json.getString("id"), json.getString("link"));
        }
    }

}
