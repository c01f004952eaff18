package com.jalmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmelia.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a user does (README: "Start the app"): the stand-in news site, then the
 * launcher activity under Robolectric. Prints each screen it reaches: the activity and its
 * visible texts. On the category picker it taps the first category, then starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity screen = show(Robolectric.buildActivity(Splash.class).setup().get());
        while (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = show(next(screen));
            if (screen.getClass().getSimpleName().equals("SelectCategory")) {
                View first = screen.findViewById(R.id.click);
                System.out.println("-- tap: " + ((TextView) first.findViewById(R.id.title)).getText());
                first.performClick();
            }
        }
        System.out.println("-- the app is started again, with the category saved");
        show(next(show(Robolectric.buildActivity(Splash.class).setup().get())));
    }

    /** The activity that the given one started. */
    private static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lets the answers of the stand-in site arrive, then prints the screen. */
    private static Activity show(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(100);
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
