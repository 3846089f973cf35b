/*
 * Tests the home screen, VideoSelectionActivity, on the catalogue that HomeTestSupport serves;
 * that support is started once per class. The tests cover category tabs and the badge counts
 * stored through CategoryDbHelper, and the paging of the first category. They also cover switching
 * to the second category and reordering it from the filter menu, and pull-to-refresh picking up a
 * rewritten catalogue. The last test checks that each drawer entry closes the drawer or starts its
 * own screen or intent.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.list;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.names;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.row;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.support.v7.CategoryDbHelper;
import android.view.View;
import android.widget.PopupMenu;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void start() throws Exception {
        HomeTestSupport.start();
    }

    @AfterClass
    public static void stop() {
        CatalogueSupport.stop();
    }

    /**
     * Returns null when the tab at that position has not been laid out.
     */
    View tab(VideoSelectionActivity activity, int position) {
        return activity.categoryRecycler.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void tabsWithBadgeAndTheFirstCategoryPagedThrough() throws Exception {
        CategoryDbHelper badges = new CategoryDbHelper(RuntimeEnvironment.getApplication());
        badges.database = badges.getWritableDatabase();
        // After two calls with 2, tab 1 (category id 2) shows a badge of "2", while the selected
        // tab 0 shows none.
        badges.addCount(2);
        badges.addCount(2);
        VideoSelectionActivity activity = HomeTestSupport.home();

        assertEquals(2, activity.categoryRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab(activity, 0).findViewById(R.id.iv_tab_select).getVisibility());
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.lv_count).getVisibility());
        assertEquals("2", text(tab(activity, 1), R.id.tv_count));
        // The more button is hidden on the first category.
        assertEquals(View.INVISIBLE, activity.moreButton.getVisibility());
        assertEquals("Only LOVE", text(row(activity, 0), R.id.tv_name));
        assertEquals("Download", text(row(activity, 0), R.id.tv_create));
        // Page one holds three videos by views: Only LOVE 900, Rainy Day 700, Love Story 500.
        // Summer Song, with 100, is on page two.
        assertEquals("Only LOVE, Rainy Day, Love Story", names(activity));
        // the last row of page 1 asks for page 2 once it shows
        list(activity).recyclerView.scrollToPosition(2);
        CatalogueSupport.idleUntil(() -> list(activity).videos.size() == 4);
        assertEquals("Only LOVE, Rainy Day, Love Story, Summer Song", names(activity));
    }

    @Test
    public void tabSwitchFilterAndRefresh() throws Exception {
        CategoryDbHelper badges = new CategoryDbHelper(RuntimeEnvironment.getApplication());
        badges.database = badges.getWritableDatabase();
        badges.addCount(2);
        VideoSelectionActivity activity = HomeTestSupport.home();
        // Selecting Friends lists it by views: Best Friends 300, Friends Forever 50, Old Pals 10.
        tab(activity, 1).findViewById(R.id.iv_tab_thumb).performClick();
        CatalogueSupport.idleUntil(() -> list(activity).videos.size() == 3 && row(activity, 0) != null);
        assertEquals("Best Friends, Friends Forever, Old Pals", names(activity));
        assertEquals("Best Friends", text(row(activity, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, tab(activity, 1).findViewById(R.id.iv_tab_select).getVisibility());
        // The badge is hidden once its tab is selected.
        assertEquals(View.GONE, tab(activity, 1).findViewById(R.id.lv_count).getVisibility());
        assertEquals(View.VISIBLE, activity.moreButton.getVisibility());

        activity.moreButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Popular is the order checked when no filter has been saved.
        assertEquals(true, menu.getMenu().findItem(R.id.popular).isChecked());
        // The listener is called directly, because Robolectric shows no popup menu to tap.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.latest));
        // Latest is saved as 2 under "filter" in the "Filters" preferences; the 1 is only the
        // default for the read.
        assertEquals(2, activity.getSharedPreferences("Filters", Context.MODE_PRIVATE).getInt("filter", 1));
        // Latest orders by each video's added value, newest first, so Old Pals now leads.
        CatalogueSupport.idleUntil(() -> list(activity).videos.size() == 3 && row(activity, 0) != null && "Old Pals".equals(text(row(activity, 0), R.id.tv_name)));
        assertEquals("Old Pals, Friends Forever, Best Friends", names(activity));
        // reopened, the menu marks the saved order alone
        activity.moreButton.performClick();
        PopupMenu reopened = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(reopened.getMenu().findItem(R.id.latest).isCheckable());
        assertTrue(reopened.getMenu().findItem(R.id.latest).isChecked());
        assertFalse(reopened.getMenu().findItem(R.id.popular).isChecked());
        assertFalse(reopened.getMenu().findItem(R.id.random).isChecked());

        // Adds a fourth Friends video, id 204 "New Pal", whose added value is the newest, so the
        // latest order puts it first.
        HomeTestSupport.writeCatalogue(HomeTestSupport.FRIENDS + "," + HomeTestSupport.v(204, "New Pal", 1, "2024-06-01"));
        // Refreshing is set on first, so the check below shows that the listener is what turns it
        // off.
        activity.swipeRefresh.setRefreshing(true);
        activity.new RefreshListener().onRefresh();
        CatalogueSupport.idleUntil(() -> row(activity, 0) != null && "New Pal".equals(text(row(activity, 0), R.id.tv_name)));
        // The spinner is off once the new list has loaded.
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void drawer() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        // Robolectric draws no frames: the drawer's slide is stepped as each frame would
        activity.menuButton.performClick();
        CatalogueSupport.idleUntil(() -> {
            activity.drawerLayout.computeScroll();
            return activity.drawerLayout.isDrawerOpen(Gravity.START);
        });
        // Entry 0 closes the drawer.
        activity.drawerList.getAdapter().getView(0, null, activity.drawerList).performClick();
        CatalogueSupport.idleUntil(() -> {
            activity.drawerLayout.computeScroll();
            return !activity.drawerLayout.isDrawerVisible(Gravity.START);
        });

        // Entries 1 and 2 open the template and creation screens.
        activity.drawerList.getAdapter().getView(1, null, activity.drawerList).performClick();
        assertEquals(MyTemplate.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.drawerList.getAdapter().getView(2, null, activity.drawerList).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Entry 3 opens the privacy policy page by URL.
        activity.drawerList.getAdapter().getView(3, null, activity.drawerList).performClick();
        assertEquals("http://privacy.example/Privacy%20Policy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        // Entry 4 wraps a send intent, whose text carries the app's store id, in a chooser.
        activity.drawerList.getAdapter().getView(4, null, activity.drawerList).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic"));
        // Entry 5 opens the app's store page.
        activity.drawerList.getAdapter().getView(5, null, activity.drawerList).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
