/*
 * Handles each incoming FCM data message in three steps: it reads the payload, stores a row
 * through DbHelper, then posts a system notification whose tap opens NewsDetails for the post. One
 * notiId ties the three together. It is written into the row, used as both the PendingIntent
 * request code and the notification id, and passed as the "NOTI_ID" extra. An image URL, when
 * present, is stored with the row, makes the click type "image", and is downloaded for a
 * big-picture notification.
 */
package com.jalmelia.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalmelia.R;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.db.DbHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Receives the news pushes (data keys "post_id", "title", "body" and an optional "image"), keeps
 * each in DbHelper for the notification list and shows it; a tap opens the post in NewsDetails.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "news";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String postId = data.get("post_id");
        String title = data.get("title");
        String body = data.get("body");
        String image = data.get("image");
        // An empty string counts as no image, the same as an absent key.
        boolean hasImage = image != null && !image.isEmpty();
        // The remainder keeps the id in the non-negative int range, 0 to Integer.MAX_VALUE - 1.
        int notiId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        ContentValues values = new ContentValues();
        values.put(DbHelper.POST_ID, postId);
        values.put(DbHelper.NOTI_ID, String.valueOf(notiId));
        values.put(DbHelper.TITLE, title);
        values.put(DbHelper.BODY, body);
        if (hasImage) {
            values.put(DbHelper.IMAGE, image);
        }
        // The row is written before the notification is built, so it is stored even if the image
        // download fails.
        new DbHelper(this).insertNotification(values);

        Intent intent = new Intent(this, NewsDetails.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_FROM", "NOTI_BAR");
        intent.putExtra("id", postId);
        intent.putExtra("NOTI_TYPE_CLICK", hasImage ? "image" : "normal");
        intent.putExtra("NOTI_ID", notiId);
        // A distinct request code per notification keeps FLAG_UPDATE_CURRENT from overwriting
        // another notification's extras. FLAG_IMMUTABLE is required for apps targeting Android 12
        // or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notiId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel with the same id on
        // every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (hasImage) {
            // loadBitmap blocks on the network, which this service method runs off the main
            // thread. If it returns null, the notification is posted with text only.
            Bitmap bitmap = loadBitmap(image);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }
        }
        manager.notify(notiId, builder.build());
    }

    /**
     * Returns null on any failure, including a malformed URL, an I/O error, or data that
     * BitmapFactory cannot decode.
     */
    private static Bitmap loadBitmap(String url) {
        try (InputStream stream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
