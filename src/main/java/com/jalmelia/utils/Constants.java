package com.jalmelia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide switches and the servers the app talks to. Each address is a Java system property
 * (runs and tests point them at the stand-in in stubs/); unset, it is the live address.
 */
public class Constants {

    /** Shows SelectCategory on start while no category is saved. */
    public static final boolean SELECT_CATEGORY_SHOWING = true;

    public static final int FACEBOOK_AD = 1;
    public static final int GOOGLE_AD = 2;
    /** The ad network in use: FACEBOOK_AD, GOOGLE_AD, or any other value for no ads. */
    public static final int AD_TYPE = FACEBOOK_AD;
    /** A native ad fills every AD_REPEAT-th row of the feed. */
    public static final int AD_REPEAT = 3;

    /** The site's WordPress REST root, e.g. BASE_URL + "posts/12". */
    public static final String BASE_URL = System.getProperty("jalmelia.api", "https://newsapp.example/wp-json/wp/v2/");
    /** The site's JSON web service; the method name is appended, e.g. "category_list". */
    public static final String WEB_SERVICE_URL = System.getProperty("jalmelia.webservice", "https://newsapp.example/webservice/");
    /** The store listing that the update check reads; the package name is appended. */
    public static final String STORE_URL = System.getProperty("jalmelia.store", "https://play.google.com/store/apps/details?id=");

    /** Turns a stored "yyyy-MM-dd HH:mm:ss" time into "dd MMM yyyy, hh:mm a"; other text is returned as it is. */
    public static String indiaTimeStampFormat(String timeStamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timeStamp);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return timeStamp;
        }
    }
}
