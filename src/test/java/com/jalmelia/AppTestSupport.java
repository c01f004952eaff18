package com.jalmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import newsapp.NewsSite;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Starts the stand-in news site before the app's classes read their settings. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startSite() throws Exception {
        NewsSite.start();
    }

    /** Firebase keeps static state that would outlive the test's application. */
    @After
    public void clearFirebase() throws Exception {
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
    }

    /** The class name of the activity that the given one started last, or null. */
    public static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds, 10 s at the most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
