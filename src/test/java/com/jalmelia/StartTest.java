/*
 * Splash shows the app version and then routes: with no saved category it starts SelectCategory,
 * and once "selectCatId" is saved a new Splash starts HomePage.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalmelia.activity.HomePage;
import com.jalmelia.activity.SelectCategory;
import com.jalmelia.activity.Splash;
import com.jalmelia.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstStartOpensTheCategoryPickerThenHomeOnceSaved() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("APP VERSION : 1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectCategory.class.getName(), next.getComponent().getClassName());

        // Saving a category id is all the second Splash needs to go straight to HomePage.
        MyApplication.getAppSharedPreference().putString("selectCatId", "83");
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(HomePage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
