/*
 * Follows a push message from arrival to the list of stored notifications. The messaging service
 * stores each message through DbHelper and posts a notification whose tap intent opens NewsDetails
 * for the post. MyService clears the posted notifications. NotiFication lists the 50 newest stored
 * rows, and a database created at an older schema version reads back empty.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.activity.NotiFication;
import com.jalmelia.db.DbHelper;
import com.jalmelia.services.MyFirebaseMessagingService;
import com.jalmelia.services.MyService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds a push, runs onMessageReceived directly on a newly created service, and returns the
     * intent saved in the content PendingIntent of the first posted notification.
     */
    private Intent receive(String postId, String image) {
        RemoteMessage.Builder push = new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("post_id", postId).addData("title", "Title " + postId).addData("body", "Body " + postId);
        // The "image" key is added only when given; with it the tap type becomes "image", without
        // it "normal".
        if (image != null) {
            push.addData("image", image);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push.build());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushIsStoredAndShownAndItsTapOpensThePost() {
        Intent tap = receive("103", null);
        // The argument "50" caps the number of rows returned; the rows come newest first, as the
        // next test shows.
        JSONArray stored = new DbHelper(app).getNotification("50");
        assertEquals(1, stored.length());
        assertEquals("103", stored.optJSONObject(0).optString("POST_ID"));
        assertEquals(NewsDetails.class.getName(), tap.getComponent().getClassName());
        assertEquals("NOTI_BAR", tap.getStringExtra("INTENT_FROM"));
        assertEquals("103", tap.getStringExtra("id"));
        assertEquals("normal", tap.getStringExtra("NOTI_TYPE_CLICK"));
        // NOTI_ID links the tap intent, the stored row and the posted notification; 0 is the
        // fallback if the extra is missing.
        int notiId = tap.getIntExtra("NOTI_ID", 0);
        assertEquals(String.valueOf(notiId), stored.optJSONObject(0).optString("NOTI_ID"));
        assertEquals("Title 103", shadowOf(shadowOf(manager).getNotification(notiId)).getContentTitle().toString());

        // Starting MyService with flags 0 and start id 1 clears every posted notification, so the
        // next receive finds its own notification at index 0.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());
        assertEquals("image", receive("104", System.getProperty("jalmelia.api").replace("wp-json/wp/v2/", "images/104.png")).getStringExtra("NOTI_TYPE_CLICK"));
    }

    @Test
    public void theListShowsTheNewestFiftyAndATapOpensThePost() {
        DbHelper dbHelper = new DbHelper(app);
        // Inserts 52 rows with post ids 101 to 152 and titles 1 to 52. With the limit of 50 newest
        // first, index 0 is Title 52 and index 49 is Title 3.
        for (int i = 1; i <= 52; i++) {
            ContentValues values = new ContentValues();
            values.put(DbHelper.POST_ID, String.valueOf(100 + i));
            values.put(DbHelper.TITLE, "Title " + i);
            dbHelper.insertNotification(values);
        }
        JSONArray rows = dbHelper.getNotification("50");
        assertEquals(50, rows.length());
        assertEquals("Title 52", rows.optJSONObject(0).optString("TITLE"));
        assertEquals("Title 3", rows.optJSONObject(49).optString("TITLE"));

        // The activity shows the same 50 rows, and tapping the first opens post 152 with
        // INTENT_FROM "NOTI_PAGE".
        NotiFication list = Robolectric.buildActivity(NotiFication.class).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertEquals(50, recyclerView.getAdapter().getItemCount());
        assertEquals("Title 52", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString());
        recyclerView.getChildAt(0).findViewById(R.id.click).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("NOTI_PAGE", details.getStringExtra("INTENT_FROM"));
        assertEquals("152", details.getStringExtra("id"));
    }

    @Test
    public void aStoreOfAnOlderSchemaVersionOpensEmpty() {
        // Creates news_app.db by hand, with a NOTIFY table holding one row and version 2, before
        // DbHelper opens it; that row must not come back.
        SQLiteDatabase old = app.openOrCreateDatabase("news_app.db", 0, null);
        old.execSQL("CREATE TABLE NOTIFY(ID INTEGER PRIMARY KEY, TITLE TEXT)");
        old.execSQL("INSERT INTO NOTIFY(TITLE) VALUES('old')");
        old.setVersion(2);
        old.close();
        assertEquals(0, new DbHelper(app).getNotification("50").length());
    }
}
