/*
 * SearchNews searches as the user types: any text hides the search icon and lists the matching
 * titles from the server. Clearing the text shows the icon again and keeps the last results.
 * Tapping a result opens NewsDetails with INTENT_FROM "SEARCH_PAGE" and the post id.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelia.activity.NewsDetails;
import com.jalmelia.activity.SearchNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void typingListsMatchingTitlesAndATapOpensThePost() {
        SearchNews search = Robolectric.buildActivity(SearchNews.class).setup().get();
        EditText edit = search.findViewById(R.id.searchEdit);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        View icon = search.findViewById(R.id.searchImg);

        edit.setText("Film festival");
        // The icon is hidden as soon as the text changes, before any results arrive.
        assertEquals(View.GONE, icon.getVisibility());
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Film festival opens in Goa", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        edit.setText("पुल");
        // The wait is on the first row's text rather than the row count, because the row from the
        // previous query is still shown.
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString().equals("नदी पर नया पुल खुला"));

        edit.setText("");
        assertEquals(View.VISIBLE, icon.getVisibility());
        // waitFor(() -> true) lets pending work run once; the list still has one row, so empty
        // text does not clear the results.
        waitFor(() -> true);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.name).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("SEARCH_PAGE", details.getStringExtra("INTENT_FROM"));
        // 115 is the id of the post that matched the last query.
        assertEquals("115", details.getStringExtra("id"));
    }
}
