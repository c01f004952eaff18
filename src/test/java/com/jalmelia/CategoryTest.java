/*
 * Robolectric tests of SelectCategory against the NewsSite server. They check that picking a row
 * or pressing skip saves the choice in SharedPreference and opens HomePage. They also check which
 * toast appears when the server returns no categories, and which appears when the server cannot be
 * reached.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.activity.HomePage;
import com.jalmelia.activity.SelectCategory;
import com.jalmelia.utils.SharedPreference;

import newsapp.NewsSite;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestSupport {

    @Test
    public void pickingOrSkippingSavesTheCategoryAndOpensHome() {
        SharedPreference preference = new SharedPreference(RuntimeEnvironment.getApplication());
        SelectCategory picker = Robolectric.buildActivity(SelectCategory.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The server's category list yields five rows.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("राजनीति", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        list.getChildAt(1).findViewById(R.id.click).performClick();
        // The second row carries category id 87, and its title is saved under selectCatNm.
        assertEquals("87", preference.getString("selectCatId"));
        assertEquals("राजनीति", preference.getString("selectCatNm"));
        assertEquals(HomePage.class.getName(), nextActivity(picker));
        // The picker finishes itself after starting HomePage.
        assertTrue(picker.isFinishing());

        picker = Robolectric.buildActivity(SelectCategory.class).setup().get();
        picker.findViewById(R.id.skip).performClick();
        // Skip saves "0" as the category id.
        assertEquals("0", preference.getString("selectCatId"));
        assertEquals(HomePage.class.getName(), nextActivity(picker));
    }

    @Test
    public void aRefusalToastsTheServersMessageAndATransportErrorItsOwn() throws Exception {
        JSONArray categories = NewsSite.data().getJSONArray("categories");
        // An empty categories list makes the server answer with the refusal message; the finally
        // block restores the list.
        NewsSite.data().put("categories", new JSONArray());
        try {
            Robolectric.buildActivity(SelectCategory.class).setup();
            waitFor(() -> "No category found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            NewsSite.data().put("categories", categories);
        }
        // With the server stopped, the connection is refused and the toast shows the transport
        // error's own text; the finally block restarts the server for the tests that follow.
        NewsSite.stop();
        try {
            Robolectric.buildActivity(SelectCategory.class).setup();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
        } finally {
            NewsSite.start();
        }
    }
}
