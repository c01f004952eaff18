/*
 * Checks how HomePage builds its tabs and how it reacts when loading fails. With category 83
 * saved, the first test expects a Home tab followed by five category tabs. It also expects the
 * category list cached under "news_category" and the right fragment types, plus topic
 * subscriptions queued in the messaging library's "topic_operation_queue" preference. The second
 * test stops the news site so that the first load fails, retries from the error dialog, and then
 * removes the network so that the offline dialog opens the system settings.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jalmelia.activity.HomePage;
import com.jalmelia.fragment.HomeFrag;
import com.jalmelia.fragment.NewsCatList;
import com.jalmelia.utils.MyApplication;

import newsapp.NewsSite;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTestSupport {

    @Test
    public void homeShowsAHomeTabThenOneTabPerCachedCategoryAndJoinsTheTopics() {
        MyApplication.getAppSharedPreference().putString("selectCatId", "83");
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // 6 tabs are Home plus five categories, so index 5 is the last category tab.
        waitFor(() -> tabs.getTabCount() == 6);
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("टेक्नोलॉजी", tabs.getTabAt(5).getText().toString());
        // The cached category JSON must contain the category with id 135.
        assertTrue(MyApplication.getAppSharedPreference().getString("news_category").contains("\"id\":\"135\""));
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof HomeFrag);
        assertTrue(fragments.get(1) instanceof NewsCatList);

        // The topic queue is written by the messaging library into its own preferences file, apart
        // from the app's preferences. The test waits for the saved category's topic, then checks
        // the plain topic, whose entry is followed by a comma.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!CategorySubscribeTopic83"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "").contains("S!CategorySubscribeTopic,"));
    }

    @Test
    public void aFailedRequestOffersRetryAndOfflineOffersTheSettings() throws Exception {
        // The site is stopped before the activity is built so that its first request fails. It is
        // restarted in finally so that a timed-out wait still leaves it running for the steps and
        // tests that follow.
        NewsSite.stop();
        HomePage home;
        try {
            home = Robolectric.buildActivity(HomePage.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            NewsSite.start();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("सर्वर त्रुटि", shadowOf(dialog).getTitle().toString());
        // The positive button retries; with the site back up, all 6 tabs appear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 6);

        // Reset so that getLatestAlertDialog returns the offline dialog rather than the earlier
        // error dialog.
        ShadowAlertDialog.reset();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(HomePage.class).setup().get();
        // No wait is needed here: the offline dialog is already shown when setup returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda needs an effectively final variable, and home was reassigned.
        HomePage offline = home;
        // Settings are opened with startActivityForResult; peek leaves the intent queued, so the
        // next line can still read it.
        waitFor(() -> shadowOf(offline).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }
}
