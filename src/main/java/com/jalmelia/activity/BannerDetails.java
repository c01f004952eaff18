/*
 * Shows the web page named by the "url" extra in a WebView and keeps the top title in step with
 * the page title. For typeView "1" it also adds a banner and runs a 40-second countdown that
 * requests one interstitial. onResume creates the timer and onPause cancels and clears it, so the
 * timer only runs while the screen is in front. The adSeen flag stops it from being created again
 * once it has finished. Back steps through the WebView history before the activity closes.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmelia.R;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.FaceBookAd;
import com.jalmelia.utils.GoogleAdMob;

public class BannerDetails extends AppCompatActivity
{
  Activity thisActivity = this;

  // Ad.........
  FaceBookAd faceBookAd;
  GoogleAdMob googleAdMob;

  CountDownTimer countDownTimer;
  /**
   * Set to true only in the timer's onFinish. onResume checks it, so each instance of this
   * activity requests the interstitial at most once.
   */
  Boolean adSeen = false;

  TextView title;
  ImageView back;
  LinearLayout bannerLay;
  WebView webview;
  /**
   * Prefixes that shouldOverrideUrlLoading uses to decide which links stay inside this WebView.
   */
  String HTTP = "http://";
  String HTTPS = "https://";
  /**
   * "1" turns on the banner and the timed interstitial. HomePage passes "2" for its menu pages, so
   * those pages get neither.
   */
  String typeView = "";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.banner_dsetais);

    typeView = getIntent().getStringExtra("typeView");

    faceBookAd = new FaceBookAd(thisActivity);
    googleAdMob = new GoogleAdMob(thisActivity);

    title = findViewById(R.id.title);
    bannerLay = findViewById(R.id.bannerLay);

    back = findViewById(R.id.back);
    webview = findViewById(R.id.webView);

    loadUrl();

    if (typeView.equals("1"))
    {
      faceBookAd.setFaceBookBanner50Height(bannerLay);
    }
    back.setOnClickListener(view -> onBackPressed());
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // A null timer means none is running, because onPause clears it. The flag means the ad was
    // already requested.
    if (countDownTimer == null && !adSeen)
    {
      if (typeView.equals("1"))
      {
        startTimer();
      }
    }

  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Clearing the field lets onResume start a new timer, which starts again from the full 40 s.
    // For example, leaving after 30 s and coming back needs another 40 s.
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  private void startTimer()
  {
    // Runs 40000 ms in total with a tick every 1000 ms. onTick logs the whole seconds left: 39987
    // / 1000 gives 39.
    countDownTimer = new CountDownTimer(40 * 1000, 1000)
    {
      @Override
      public void onTick(long l)
      {
        Log.d("ASB_NEWS","TIMER_AD "+l / 1000);
      }

      @Override
      public void onFinish()
      {
        adSeen = true;
        // The helper is picked by Constants.AD_TYPE. If it matches neither constant, nothing is
        // requested, but adSeen is still true.
        if (Constants.AD_TYPE == Constants.FACEBOOK_AD)
        {
          faceBookAd.setInterstitialAd();
        }
        else if (Constants.AD_TYPE == Constants.GOOGLE_AD)
        {
          googleAdMob.setInterstitialAd();
        }
      }
    }.start();
  }

  @Override
  public void onBackPressed()
  {
    if (webview.canGoBack())
    {
      webview.goBack();
    }
    else
    {
      super.onBackPressed();
    }
    // This runs after both branches, so the title is refreshed after a history step as well as on
    // exit.
    setTitle(webview);
  }

  private void loadUrl()
  {
    String url = getIntent().getStringExtra("url");

    // Wide viewport with overview mode fits the page to the screen width. Pinch zoom works without
    // on-screen controls.
    WebSettings webSettings = webview.getSettings();
    webSettings.setAllowContentAccess(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSettings.setAppCacheEnabled(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webview.loadUrl(url);
    webview.setWebViewClient(new MyWebViewClient());
  }

  private void setTitle(WebView view)
  {
    String pageTitle = view.getTitle();
    // getTitle can be null before a page has set a title, and the label is then cleared.
    if (pageTitle == null)
    {
      title.setText("");
    }
    else
    {
      title.setText(pageTitle);
    }
  }

  private class MyWebViewClient extends WebViewClient
  {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      Log.d("ASB_NEWS","shouldOverrideUrlLoading  "+url);
      // http and https links are loaded again in this same view. Returning true tells the WebView
      // the load was handled here.
      if (url.startsWith(HTTP) || url.startsWith(HTTPS))
      {
        view.loadUrl(url);
        return true;
      }
      else
      {
        // Non-web schemes are handed over to other apps
        try
        {
          // Other schemes go to whatever app handles ACTION_VIEW. A failure, such as no app for
          // the scheme, is only printed, and true is still returned, so the WebView never loads
          // them itself.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);

        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      Log.d("ASB_NEWS","onPageStarted "+url);
      // At page start the title may still be the previous page's. onPageFinished sets it again
      // once loading ends.
      setTitle(webview);

    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      Log.d("ASB_NEWS","onPageFinished "+url);
      setTitle(webview);
    }
  }
}
