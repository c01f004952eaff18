/*
 * Drives HomePage under Robolectric and checks its tab lists: the first page of posts, paging on
 * scroll, swipe refresh, sharing, opening a post, the banner and the saved-category block. The
 * list helper builds the activity once per test and waits until the fragment at the given index
 * exists and its RecyclerView has both counted and laid out the expected rows. Later lookups of
 * home depend on list having been called first. Each test reads the next started intent from the
 * activity's shadow to see where a click led.
 */
package com.jalmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalmelia.activity.BannerDetails;
import com.jalmelia.activity.HomePage;
import com.jalmelia.activity.NewsDetails;
import com.jalmelia.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestSupport {

    /**
     * Set lazily by list and reused by later calls in the same test; JUnit 4 makes a new instance
     * per test method, so each test builds its own activity.
     */
    private HomePage home;

    /** The list of the tab at index, once it shows count rows. */
    private RecyclerView list(int index, int count) {
        home = home != null ? home : Robolectric.buildActivity(HomePage.class).setup().get();
        // Fragments are added after setup, so get(index) would throw IndexOutOfBoundsException
        // without this wait.
        waitFor(() -> home.getSupportFragmentManager().getFragments().size() > index);
        Fragment tab = home.getSupportFragmentManager().getFragments().get(index);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // Both counts are checked because the adapter can report its rows before layout has
        // created their views, and the callers use getChildAt right away.
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void homeFeedPagesRefreshesSharesAndOpensAPost() {
        // The home tab (index 0) shows 12 rows as its first page.
        RecyclerView list = list(0, 12);
        assertEquals("मुख्यमंत्री ने बैठक बुलाई", title(list.getChildAt(0)));
        assertEquals("Vikram Singh", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        View first = list.getChildAt(0);
        // Depends on the hierarchy SwipeRefreshLayout, then NestedScrollView, then one container,
        // then the RecyclerView; changing the layout breaks these casts.
        NestedScrollView scroll = (NestedScrollView) list.getParent().getParent();
        // Scrolling far past the end loads the next page, which adds 2 rows (12 to 14).
        scroll.scrollTo(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        // assertSame checks that the first row keeps the same view object, so paging appends rows
        // rather than rebuilding the list.
        assertSame("the shown rows stay as they are", first, list.getChildAt(0));
        assertEquals("संसद का शीतकालीन सत्र शुरू", title(list.getChildAt(13)));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) scroll.getParent();
        // SwipeRefreshLayout has no public call that fires a refresh, so its private mListener
        // field is read by reflection and invoked as a pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // A count back at 12 shows that the refresh replaced the paged list with the first page,
        // and the spinner must have stopped.
        waitFor(() -> list.getAdapter().getItemCount() == 12 && !refresh.isRefreshing());

        // The share button starts a chooser; the wrapped intent's text starts with the post title
        // and a newline and ends with the app's store query.
        list.getChildAt(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("मुख्यमंत्री ने बैठक बुलाई\n"));
        assertTrue(text.endsWith("details?id=com.jalmelia"));

        list.getChildAt(0).findViewById(R.id.click).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("link").endsWith("/news/116/"));
    }

    @Test
    public void bannerAndSavedCategoryBlockOpenTheirPages() {
        // Both preferences are written before list builds the activity, so HomePage sees them when
        // it is created.
        MyApplication.getAppSharedPreference().putString("selectCatId", "83");
        MyApplication.getAppSharedPreference().putString("selectCatNm", "देश");
        RecyclerView list = list(0, 12);
        View banner = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.image);
        // The banner image stays hidden until its data arrives, so it is clicked only once
        // visible.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerDetails.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/offers/"));
        // The banner passes typeView "1"; the menu pages in MenuAndLeavingTest pass "2".
        assertEquals("1", page.getStringExtra("typeView"));

        // The third row (index 2) holds the saved-category block, filled in later, so the test
        // waits for its category name view.
        View block = list.getChildAt(2).findViewById(R.id.cardAdLay);
        waitFor(() -> block.findViewById(R.id.catName) != null);
        assertEquals("देश", ((TextView) block.findViewById(R.id.catName)).getText().toString());
        TextView firstOfBlock = block.findViewById(R.id.addNewsViews).findViewById(R.id.title);
        assertEquals("नदी पर नया पुल खुला", firstOfBlock.getText().toString());
        ((View) firstOfBlock.getParent().getParent()).performClick();
        // The click goes to the title's grandparent, the clickable item, and opens post 115, the
        // same post that heads the category tab below.
        assertEquals("115", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aCategoryTabListsThatCategorysPostsAndOpensThem() {
        // Tab index 1 is the first category tab and shows 5 posts.
        RecyclerView list = list(1, 5);
        assertEquals("नदी पर नया पुल खुला", title(list.getChildAt(0)));
        assertEquals("नई रेल लाइन को मंज़ूरी", title(list.getChildAt(3)));
        list.getChildAt(0).findViewById(R.id.click).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("link").endsWith("/news/115/"));
    }
}
