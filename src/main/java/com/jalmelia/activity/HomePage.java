/*
 * Main screen. It subscribes to push topics and fetches the news category list from the server,
 * caching it in shared preferences under "news_category". From that cache it builds a tab pager
 * with a fixed Home tab followed by one tab per category. setTabs first runs on whatever is
 * cached, and category_list calls it again only while the tabs are still hidden. The screen also
 * runs a one-second interstitial timer, scrapes the store page with Jsoup to compare version
 * names, and opens menu pages in BannerDetails. Back goes to the first tab, or shows the rating
 * dialog when already there.
 */
package com.jalmelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalmelia.BuildConfig;
import com.jalmelia.R;
import com.jalmelia.db.DbHelper;
import com.jalmelia.fragment.HomeFrag;
import com.jalmelia.fragment.NewsCatList;
import com.jalmelia.utils.Constants;
import com.jalmelia.utils.FaceBookAd;
import com.jalmelia.utils.GoogleAdMob;
import com.jalmelia.utils.JSONUtils;
import com.jalmelia.utils.MyApplication;
import com.jalmelia.utils.SharedPreference;
import com.jalmelia.utils.Utils;
import com.jalmelia.utils.WebJsonService;

import org.json.JSONArray;
import org.jsoup.Jsoup;

public class HomePage extends AppCompatActivity
{
  Activity thisActivity = this;
  /**
   * Read once, when the field is set up, from the application-wide instance.
   */
  SharedPreference sharedPreference = MyApplication.getAppSharedPreference();

  ImageView menuDot, notification, search;
  CoordinatorLayout layout;
  ViewPager viewPager;
  TabLayout tabLayout;

  /**
   * Index of the current tab, set by onPageSelected and setTabPos and read by onBackPressed.
   */
  int clickpos = 0;
  DbHelper dbHelper;

  // Ad.........
  FaceBookAd faceBookAd;
  GoogleAdMob googleAdMob;

  CountDownTimer countDownTimer;
  Boolean adSeen = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);
    dbHelper = new DbHelper(thisActivity);
    faceBookAd = new FaceBookAd(thisActivity);
    googleAdMob = new GoogleAdMob(thisActivity);

    // FCM..
    String selectCatId = sharedPreference.getString("selectCatId");
    // The general topic is always subscribed. A chosen category adds its own topic: for example
    // "5" gives "CategorySubscribeTopic5". "0" adds nothing.
    FirebaseMessaging.getInstance().subscribeToTopic("CategorySubscribeTopic");
    if (!selectCatId.equals("0"))
    {
      String subscribeTopic = "CategorySubscribeTopic" + selectCatId;
      FirebaseMessaging.getInstance().subscribeToTopic(subscribeTopic);
    }

    layout = findViewById(R.id.layout);

    menuDot = findViewById(R.id.menuDot);
    search = findViewById(R.id.search);
    notification = findViewById(R.id.notification);

    viewPager = findViewById(R.id.viewpager);
    tabLayout = findViewById(R.id.tab_layout);
    // Both views stay hidden until setTabs has a non-empty category list.
    tabLayout.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);

    notification.setOnClickListener(view -> startActivity(new Intent(thisActivity, NotiFication.class)));
    search.setOnClickListener(view -> startActivity(new Intent(thisActivity, SearchNews.class)));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrolled(int i, float v, int i1)
      {
      }

      @Override
      public void onPageSelected(int pos)
      {
        clickpos = pos;
      }

      @Override
      public void onPageScrollStateChanged(int i)
      {
      }
    });
    menuDot.setOnClickListener(view -> showMenuPopup());

    if (Utils.checkConnection(thisActivity))
    {
      category_list();
    }
    else
    {
      // Offline: option 1 opens system settings with request code 1001, which onActivityResult
      // handles. Any other option closes every activity in the task and ends the process.
      Utils.checkIntentConnection(thisActivity, option ->
      {
        if (option == 1)
        {
          startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1001);
        }
        else
        {
          finishAffinity();
          System.exit(0);
        }
      });
    }
    new AppUpdateTask().execute();
    setTabs();
    // onResume runs after onCreate but sees this non-null timer, so only one timer starts.
    startTimer();
  }

  private void startTimer()
  {
    // Lasts 1000 ms, so onFinish requests the interstitial about a second after the screen
    // appears.
    countDownTimer = new CountDownTimer(1 * 1000, 1000)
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

  private void showMenuPopup()
  {
    final PopupWindow popupWindow = new PopupWindow(thisActivity);
    View layout = getLayoutInflater().inflate(R.layout.menu_dot_lay, null);
    layout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popupanim));
    if (Build.VERSION.SDK_INT >= 21)
    {
      popupWindow.setElevation(getResources().getDimension(R.dimen._10sdp));
    }
    popupWindow.setContentView(layout);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    // Outside-touchable plus focusable lets a tap outside the popup, or the back key, dismiss it.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    // Placed at the top-end corner of the window. menuDot only supplies the window token, not the
    // position.
    popupWindow.showAtLocation(menuDot, Gravity.END | Gravity.TOP, 0, 0);

    TextView privacyPolicyClick = layout.findViewById(R.id.privacyPolicyClick);
    TextView contactUsClick = layout.findViewById(R.id.contactUsClick);
    TextView disclaimerClick = layout.findViewById(R.id.disclaimerClick);

    privacyPolicyClick.setOnClickListener(v ->
    {
      popupWindow.dismiss();
      setWebView("https://newsapp.example/privacy-policy");
    });

    contactUsClick.setOnClickListener(v ->
    {
      popupWindow.dismiss();
      setWebView("https://newsapp.example/contact-us/");
    });

    disclaimerClick.setOnClickListener(v ->
    {
      popupWindow.dismiss();
      setWebView("https://newsapp.example/about-us/");
    });
  }

  private void setWebView(String url)
  {
    Intent intent = new Intent(thisActivity, BannerDetails.class);
    intent.putExtra("url", url);
    // "2" makes BannerDetails skip its banner and ad timer.
    intent.putExtra("typeView", "2");
    startActivity(intent);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // After a pause cleared the timer, a new one-second timer starts unless the ad was already
    // requested.
    if (countDownTimer == null && !adSeen)
    {
      startTimer();
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Coming back from settings, the connection is checked again. If it is still offline, the app
    // exits.
    if (requestCode == 1001)
    {
      if (Utils.checkConnection(thisActivity))
      {
        category_list();
      }
      else
      {
        finishAffinity();
        System.exit(0);
      }
    }
  }

  private void setTabs()
  {
    try
    {
      // The Home entry has an empty id and comes first. getItem uses that empty id to pick
      // HomeFrag.
      JSONArray jsonArray = new JSONArray();
      JSONUtils jsonUtils = new JSONUtils();
      jsonUtils.put("id", "");
      jsonUtils.put("name", "Home");
      jsonArray.put(jsonUtils.getJSONObject());
      // If the cached text doesn't parse as a JSON array, the exception lands in the empty catch
      // and the tabs stay hidden.
      JSONArray array = new JSONArray(sharedPreference.getString("news_category"));

      // An empty category list returns before any adapter is set, so not even the Home tab
      // appears.
      if (array.length() == 0)
      {
        return;
      }
      // Each category is copied after Home, so tab i + 1 shows category i.
      for (int i = 0; i < array.length(); i++)
      {
        JSONUtils jsonUtils1 = new JSONUtils(array, i);
        jsonArray.put(jsonUtils1.getJSONObject());
      }

      PagerAdapter adapter = new PagerAdapter(jsonArray);
      viewPager.setAdapter(adapter);
      tabLayout.setupWithViewPager(viewPager);
      tabLayout.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.VISIBLE);
    }
    catch (Exception e)
    {
    }
  }

  private class PagerAdapter extends FragmentPagerAdapter
  {
    private JSONArray jsonArray;

    public PagerAdapter(JSONArray jsonArray)
    {
      super(getSupportFragmentManager());
      this.jsonArray = jsonArray;
    }

    @Override
    public Fragment getItem(int position)
    {
      Fragment fragment;

      // Both id and name go to the fragment as arguments, whichever fragment type is chosen.
      JSONUtils jsonUtils = new JSONUtils(jsonArray, position);

      Bundle bundle = new Bundle();
      bundle.putString("id", jsonUtils.getString("id"));
      bundle.putString("name", jsonUtils.getString("name"));

      if (jsonUtils.getString("id").equals(""))
      {
        fragment = new HomeFrag();
      }
      else
      {
        fragment = new NewsCatList();
      }
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public int getCount()
    {
      return jsonArray.length();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      JSONUtils jsonUtils = new JSONUtils(jsonArray, position);
      return jsonUtils.getString("name");
    }
  }

  public void category_list()
  {

    JSONUtils jsonUtils = new JSONUtils();

    new WebJsonService("category_list", jsonUtils)
    .setResponseListner((response) ->
    {
      if (response.getString("status").equals("1"))
      {
        JSONArray array = response.getJSONArray("data");
        sharedPreference.putString("news_category", array.toString());

        // Only a first build happens here. If cached tabs are already showing, the fresh list is
        // stored but not shown until setTabs runs again on a later launch.
        if (tabLayout.getVisibility() == View.GONE)
        {
          setTabs();
        }
      }
      else
      {
        Utils.toast(response.getString("message"));
      }
    }, (error, jsonString) ->
    {
      // Any request failure shows the retry dialog, and its reload button calls this method again.
      appErrorDialog();
    });
  }

  @Override
  public void onBackPressed()
  {
    // Away from the first tab, back scrolls to it. On it, back shows the rating dialog instead of
    // closing.
    if (clickpos == 0)
    {
      rateUs();
    }
    else
    {
      setTabPos(0);
    }
  }

  public void rateUs()
  {
    Dialog dialogView = Utils.getDialogView(thisActivity, R.layout.exit_alert, R.id.layout);
    TextView have_rated = dialogView.findViewById(R.id.have_rated);
    TextView not_now = dialogView.findViewById(R.id.not_now);
    TextView ok = dialogView.findViewById(R.id.ok);

    // "ok" opens the store page and "not_now" only closes the dialog. "have_rated" is the only
    // button that also finishes the activity.
    ok.setOnClickListener(v ->
    {
      dialogView.dismiss();
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
      startActivity(i);
    });

    not_now.setOnClickListener(v -> dialogView.dismiss());
    have_rated.setOnClickListener(v ->
    {
      dialogView.dismiss();
      finish();
    });
  }

  private void setTabPos(int pos)
  {
    // After 200 ms the pager scrolls smoothly to the tab. clickpos is set here as well as by
    // onPageSelected.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        clickpos = pos;
        viewPager.setCurrentItem(clickpos, true);
      }
    }, 200);
  }

  private class AppUpdateTask extends AsyncTask<String, String, String>
  {
    @Override
    protected String doInBackground(String... params)
    {
      String newVersion = "";
      try
      {
        // Takes the text of the seventh element with class "htlgb" (index 6) on the store page.
        // Any failure, such as a network error or too few matches, leaves the empty string.
        newVersion = Jsoup.connect(Constants.STORE_URL + getPackageName())
        .get()
        .getElementsByClass("htlgb")
        .get(6)
        .text();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return newVersion;
    }

    @Override
    protected void onPostExecute(String onlineVersion)
    {
      Log.d("ASB_NEWS", "VERSION_CHECK LIVE " + onlineVersion + ", BUILD " + BuildConfig.VERSION_NAME);
      // Any non-empty text that differs from VERSION_NAME "1.0" triggers the dialog: "1.1" does,
      // and so does "0.9".
      if (!BuildConfig.VERSION_NAME.equals(onlineVersion) && !onlineVersion.isEmpty())
      {
        showUpdateDialog();
      }
    }

    private void showUpdateDialog()
    {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
      alertDialogBuilder.setTitle(Html.fromHtml("App Update"));
      alertDialogBuilder.setMessage("A New Update is Available");
      alertDialogBuilder.setPositiveButton(Html.fromHtml("Update"), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface arg0, int arg1)
        {
          arg0.dismiss();
          final String appPackageName = getPackageName();
          try
          {
            // Tries the market: scheme first. If no app handles it, ActivityNotFoundException
            // falls back to the https store page.
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + appPackageName)), 1002);
          }
          catch (android.content.ActivityNotFoundException anfe)
          {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), 1002);
          }
        }
      });

      alertDialogBuilder.setNegativeButton(Html.fromHtml("Cancel"), new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface arg0, int arg1)
        {
          // Cancel closes this screen. The dialog isn't cancelable, so one of the two buttons has
          // to be chosen.
          finish();
        }
      });
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.show();
    }
  }

  private void appErrorDialog()
  {
    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
    // Not cancelable, so a button is required. Reload calls category_list again, which can bring
    // this dialog back on another failure. The other button finishes the activity.
    alertDialogBuilder.setCancelable(false);
    alertDialogBuilder.setTitle(Html.fromHtml("सर्वर त्रुटि"));
    alertDialogBuilder.setMessage("अभी तकनीकी समस्या है, थोडा इंतजार करें या कुछ देर बाद दोबारा प्रयास करें।");

    alertDialogBuilder.setPositiveButton(Html.fromHtml("<b>फिर से लोड करें"), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface arg0, int arg1)
      {
        arg0.dismiss();
        category_list();
      }
    });

    alertDialogBuilder.setNegativeButton(Html.fromHtml("<b>कुछ देर बाद"), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface arg0, int arg1)
      {
        HomePage.this.finish();

      }
    });

    alertDialogBuilder.show();
  }
}
