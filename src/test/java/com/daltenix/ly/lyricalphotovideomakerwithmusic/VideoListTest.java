/*
 * Checks the paging of the first category's list on a freshly built home screen. Before each test
 * it waits for the token and the first page, and a test then writes a filter preference, reloads
 * the list and idles until loading ends. scrolledToTheEnd scrolls to the last row page after page
 * and returns every name, so one test can compare the full set while another checks that a wrong
 * token leaves the list empty.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.VideoItem;
import android.support.v7.VideoListFragment;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The rules a category's list rests on: the random order across pages, the last page, the token check. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    VideoListFragment list;

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @Before
    public void openHome() throws Exception {
        // Reset before each test so no earlier test's value carries into this home.
        MyApplication.categoriesResponse = null;
        // the app's own token: MD5 of the key the database stand-in serves
        CatalogueSupport.idleUntil(() -> MyApplication.apiToken.equals(MyApplication.md5(CatalogueSupport.KEY)));
        VideoSelectionActivity home = Robolectric.buildActivity(VideoSelectionActivity.class).setup().get();
        // Waits until the first fragment exists and holds its first page.
        CatalogueSupport.idleUntil(() -> !home.fragments.isEmpty() && !home.fragments.get(0).videos.isEmpty());
        list = home.fragments.get(0);
    }

    void filter(int filter) throws Exception {
        // commit() writes synchronously, so the reload that follows reads the new filter.
        RuntimeEnvironment.getApplication().getSharedPreferences("Filters", Context.MODE_PRIVATE).edit().putInt("filter", filter).commit();
        list.reload();
        CatalogueSupport.idleUntil(() -> !list.loading);
    }

    // scrolls to the last row until no page is left to load
    List<String> scrolledToTheEnd() throws Exception {
        // Ends only once nextPage passes totalPages, so each loaded page must advance nextPage;
        // with totalPages 2, the scroll that loads page 2 is the last.
        while (list.nextPage <= list.totalPages) {
            int loaded = list.videos.size();
            list.recyclerView.scrollToPosition(loaded - 1);
            CatalogueSupport.idleUntil(() -> list.videos.size() > loaded);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (VideoItem video : list.videos) {
            names.add(video.getName());
        }
        return names;
    }

    @Test
    public void randomPagesKeepOneOrderAndPagingStopsAtTheLastPage() throws Exception {
        // the tags of page 1 keep page 2 in the same random order, so nothing repeats or goes missing
        filter(3);
        // Compared as sets because the order is random; the size check below shows the four names
        // came once each.
        assertEquals(new HashSet<>(List.of("Only LOVE", "Rainy Day", "Love Story", "Summer Song")), new HashSet<>(scrolledToTheEnd()));
        assertEquals(2, list.totalPages);

        // Position 3 is the last of the four rows; with no page left, reaching it must start no
        // load.
        list.recyclerView.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.loading);
        assertEquals(4, list.videos.size());
    }

    @Test
    public void wrongTokenIsRefused() throws Exception {
        MyApplication.apiToken = MyApplication.md5("another key");
        filter(1);
        assertTrue(list.videos.isEmpty());
    }
}
