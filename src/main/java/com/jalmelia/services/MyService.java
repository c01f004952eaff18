/*
 * Started through startService; each start cancels every notification the app is showing, then
 * stops the service.
 */
package com.jalmelia.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when a "normal" notification is tapped: clears the app's shown notifications and stops.
 */
public class MyService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, MyService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // stopSelf(startId) stops only if no later start request has arrived since.
        stopSelf(startId);
        // The service is not restarted if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
