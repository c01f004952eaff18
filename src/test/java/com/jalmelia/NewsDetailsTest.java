/*
 * NewsDetails chooses, from its INTENT_FROM extra, whether to load the link it was given or to
 * fetch the post by id first. Fetch errors show an alert and an empty id shows a toast. When
 * opened from a notification, it starts MyService, and back opens HomePage. An image-type tap
 * cancels only the notification whose id it carries.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.jalmelia.activity.HomePage;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.services.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest extends AppTestSupport {

    /**
     * Every open passes the same link, so a test can tell whether that link was used or replaced
     * by the fetched post's link.
     */
    private static NewsDetails open(String from, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetails.class)
                .putExtra("INTENT_FROM", from).putExtra("id", id).putExtra("link", "http://127.0.0.1/given/");
        return Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
    }

    private static String loaded(NewsDetails details) {
        return shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheGivenLinkOrFetchesThePostFirst() {
        // From HOME_PAGE the given link is loaded during setup, with no wait.
        assertEquals("http://127.0.0.1/given/", loaded(open("HOME_PAGE", "103")));
        // From NOTI_PAGE the post is fetched first, so the loaded URL is the post's own link
        // rather than the given one.
        NewsDetails details = open("NOTI_PAGE", "103");
        waitFor(() -> loaded(details) != null);
        assertTrue(loaded(details).endsWith("/news/103/"));

        // SEARCH_PAGE also fetches, and the unknown id 999 turns into an alert with the message
        // "HTTP 404".
        open("SEARCH_PAGE", "999");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("HTTP 404", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An empty id gives a toast during setup, so no wait is needed.
        open("HOME_PAGE", "");
        assertEquals("POST ID Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNotificationTapClearsTheNotificationsAndBackOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NewsDetails.class).putExtra("INTENT_FROM", "NOTI_BAR").putExtra("id", "104");
        // The copy keeps the "normal" extra out of intent, which is reused below with the "image"
        // type.
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, new Intent(intent).putExtra("NOTI_TYPE_CLICK", "normal")).setup().get();
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        details.onBackPressed();
        // nextActivity comes from the test base and reads the class of the activity that details
        // started.
        assertEquals(HomePage.class.getName(), nextActivity(details));
        assertTrue(details.isFinishing());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, 7 and 8, are posted; the image tap with NOTI_ID 7 must cancel 7 and
        // leave only 8.
        manager.notify(7, new Notification());
        manager.notify(8, new Notification());
        intent.putExtra("NOTI_TYPE_CLICK", "image").putExtra("NOTI_ID", 7);
        Robolectric.buildActivity(NewsDetails.class, intent).setup();
        assertNull(shadowOf(manager).getNotification(7));
        assertEquals(1, shadowOf(manager).size());
    }
}
