package com.jalmelia.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * STAND-IN for the Google AdMob ads (no ad SDK is served here): the members the app calls, no ad
 * network behind them. A native ad puts the given placeholder layout into its container; banner
 * and interstitial calls show nothing. Each call is logged under tag "AdStandIn".
 */
public class GoogleAdMob {

    private final Activity activity;

    public GoogleAdMob(Activity activity) {
        this.activity = activity;
    }

    public void setGoogleAdSmartBanner(LinearLayout layout) {
        Log.d("AdStandIn", "GoogleAdMob banner");
    }

    public void setInterstitialAd() {
        Log.d("AdStandIn", "GoogleAdMob interstitial");
    }

    public void setUnifiedNativeAd(LinearLayout layout, int adLayout) {
        layout.addView(LayoutInflater.from(activity).inflate(adLayout, layout, false));
        Log.d("AdStandIn", "GoogleAdMob native");
    }
}
