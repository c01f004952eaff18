/*
 * Robolectric tests run against the NewsSite server. They check the store-version update prompt,
 * native-ad placement in the home feed, and when banner and interstitial ads are requested. Ad
 * requests are detected through ShadowLog entries with the tag "AdStandIn".
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.activity.BannerDetails;
import com.jalmelia.activity.HomePage;
import com.jalmelia.activity.SearchNews;

import newsapp.NewsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndUpdateTest extends AppTestSupport {

    /**
     * True when any message logged under the tag equals message exactly.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void aNewerStoreVersionOffersTheUpdateAndTheSameOneNothing() throws Exception {
        Robolectric.buildActivity(HomePage.class).setup();
        // When the store version equals the build version, the check is only logged and no dialog
        // appears.
        waitFor(() -> logged("ASB_NEWS", "VERSION_CHECK LIVE 1.0, BUILD 1.0"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the site's version to 1.1 triggers the prompt; the finally block restores 1.0
        // for the other tests.
        NewsSite.data().put("version", "1.1");
        try {
            HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("App Update", shadowOf(update).getTitle().toString());
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
            // The positive button opens the store page for the app's package.
            assertEquals("market://details?id=com.jalmelia", shadowOf(home).getNextStartedActivityForResult().intent.getDataString());
            // The negative button finishes HomePage.
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(home::isFinishing);
        } finally {
            NewsSite.data().put("version", "1.0");
        }
    }

    @Test
    public void theFeedShowsANativeAdEveryThirdRowAndTheBannersAndInterstitialsReachTheAdNetwork() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        waitFor(() -> !home.getSupportFragmentManager().getFragments().isEmpty());
        RecyclerView list = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // Waits for the first page of 12 rows.
        waitFor(() -> list.getChildCount() == 12);
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            View ad = list.getChildAt(i).findViewById(R.id.cardAdLay);
            // A row counts as an ad when cardAdLay is visible and holds no addNewsViews view.
            if (ad.getVisibility() == View.VISIBLE && ad.findViewById(R.id.addNewsViews) == null) {
                adRows.add(i);
            }
        }
        // With AD_REPEAT 3, every third row is an ad, which gives zero-based rows 2, 5, 8 and 11.
        assertEquals(List.of(2, 5, 8, 11), adRows);
        assertTrue(logged("AdStandIn", "FaceBookAd native"));
        assertTrue(logged("AdStandIn", "FaceBookAd banner"));
        // The home interstitial is logged only after one more second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("AdStandIn", "FaceBookAd interstitial"));

        // Clearing the log means the banner checks below see only the new activity's entries.
        ShadowLog.clear();
        Robolectric.buildActivity(SearchNews.class).setup();
        assertTrue(logged("AdStandIn", "FaceBookAd banner"));
        ShadowLog.clear();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), BannerDetails.class)
                .putExtra("url", "http://127.0.0.1/offers/").putExtra("typeView", "1");
        Robolectric.buildActivity(BannerDetails.class, page).setup();
        assertTrue(logged("AdStandIn", "FaceBookAd banner"));
        // On BannerDetails the interstitial is not logged after 39 s of looper time, but is logged
        // once a 40th second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertFalse(logged("AdStandIn", "FaceBookAd interstitial"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("AdStandIn", "FaceBookAd interstitial"));
    }
}
