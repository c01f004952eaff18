/*
 * Covers three ways of moving between screens. The overflow menu opens BannerDetails for each info
 * page with typeView "2". A BannerDetails web view keeps http links in the same view, hands other
 * schemes to a started activity and walks back through its history. On HomePage, back from another
 * tab returns to the first tab; back on the first tab shows a rating dialog whose three buttons
 * dismiss it, open the store page, or finish the app.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.jalmelia.activity.BannerDetails;
import com.jalmelia.activity.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuAndLeavingTest extends AppTestSupport {

    @Test
    public void theMenuOpensEachPageWithoutAds() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The two arrays are parallel: entry i pairs a menu item with the URL suffix it must open,
        // and the disclaimer item maps to about-us.
        int[] items = {R.id.privacyPolicyClick, R.id.contactUsClick, R.id.disclaimerClick};
        String[] pages = {"/privacy-policy", "/contact-us/", "/about-us/"};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again on each pass, and the latest popup window is used to find
            // the item.
            home.findViewById(R.id.menuDot).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(BannerDetails.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").endsWith(pages[i]));
            assertEquals("2", page.getStringExtra("typeView"));
        }
    }

    @Test
    public void aWebPageGoesBackThroughItsHistoryAndHandsOtherLinksOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetails.class)
                .putExtra("url", "http://127.0.0.1/a").putExtra("typeView", "2");
        BannerDetails details = Robolectric.buildActivity(BannerDetails.class, intent).setup().get();
        WebView webView = details.findViewById(R.id.webView);
        // The shadow records the URL passed to loadUrl, so the initial load from the intent can be
        // read back.
        assertEquals("http://127.0.0.1/a", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An http link returns true and is loaded in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/b"));
        assertEquals("http://127.0.0.1/b", shadowOf(webView).getLastLoadedUrl());
        // A tel: link is not loaded; instead an activity is started with that URI as its data.
        client.shouldOverrideUrlLoading(webView, "tel:100");
        assertEquals(Uri.parse("tel:100"), shadowOf(details).getNextStartedActivity().getData());

        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/b");
        // With two history entries, the first back calls goBack once and keeps the activity open;
        // the second back finishes it.
        details.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(details.isFinishing());
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void backOnTheFirstTabAsksForARatingAndOnAnotherReturnsToTheFirst() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Jump to tab 2 without animation so that the pager moves at once.
        pager.setCurrentItem(2, false);
        home.onBackPressed();
        // Runs main-looper work posted up to 200 ms ahead, so the return to tab 0 done by back
        // handling has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, pager.getCurrentItem());

        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // not_now only closes the dialog; ok below opens the store page and the app stays open.
        rate.findViewById(R.id.not_now).performClick();
        assertFalse(rate.isShowing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalmelia", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // have_rated is the only rating button here that finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.have_rated).performClick();
        assertTrue(home.isFinishing());
    }
}
