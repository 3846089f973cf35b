/*
 * Exercises SearchActivity against a local catalogue server that CatalogueSupport starts once per
 * class. open prepares the folders and API token, then launches the activity for category 1 with a
 * search text and a page count of two; the activity fetches both pages, keeps every video in
 * allVideos and lists only names containing the text in any case. Tests install OkHttp
 * interceptors through CatalogueSupport.client to delay or fail a page, and the @After clears
 * ApiClient.retrofit between tests. The server serves no files, so every download attempt fails.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.ApiClient;
import android.support.v7.TemplateDbHelper;
import android.view.View;
import android.support.v7.VideoItem;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.GalleryActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @After
    public void defaultClient() {
        // Clearing the static Retrofit instance keeps an interceptor installed by one test out of
        // the next.
        ApiClient.retrofit = null;
    }

    // the names listed, sorted: the pages are asked for at once and answer in any order
    static List<String> shown(SearchActivity search) {
        List<String> names = new ArrayList<>();
        // Names are read by indexing searchResponse's video list up to the adapter's count, so the
        // listed matches are expected first in that list; sorting makes the result independent of
        // which page answered first.
        for (int i = 0; i < search.listView.getAdapter().getCount(); i++) {
            names.add(search.searchResponse.getData().getVideos().get(i).getName());
        }
        Collections.sort(names);
        return names;
    }

    // category 1 searched for text: four videos on two pages
    static SearchActivity open(String text) throws Exception {
        HomeTestSupport.folders();
        // The token is set directly as the md5 of the catalogue key, so the activity need not wait
        // for the start's own key read.
        MyApplication.apiToken = MyApplication.md5(CatalogueSupport.KEY);
        // ToltepageNumber 2 is the number of pages the activity asks for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("category_Id", 1).putExtra("searchText", text).putExtra("ToltepageNumber", 2);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchLoadsEveryPageAndFiltersByNameInAnyCase() throws Exception {
        SearchActivity search = open("lOvE");
        // loadingLayout becomes GONE once loading ends; "lOvE" matches "Love Story" and "Only
        // LOVE" regardless of case.
        CatalogueSupport.idleUntil(() -> search.loadingLayout.getVisibility() == View.GONE);
        assertEquals(4, search.allVideos.size());
        assertEquals(List.of("Love Story", "Only LOVE"), shown(search));

        // Filtering happens on setText with no looper idle, and "zzz" matches nothing, so the list
        // is empty and the not-found text shows.
        search.searchBox.setText("zzz");
        assertEquals(0, search.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.notfoundText.getVisibility());

        // Clearing the box removes the filter and lists all four names.
        search.clearButton.performClick();
        assertEquals(List.of("Love Story", "Only LOVE", "Rainy Day", "Summer Song"), shown(search));
        assertEquals(View.GONE, search.notfoundText.getVisibility());
    }

    @Test
    public void aPageAnsweringAfterTheListShowsJoinsItAndAFailedLastPageEndsTheLoading() throws Exception {
        // With zero permits, page 1's request blocks on the OkHttp thread until released, so page
        // 2 answers first; both matches are on page 1, so loading ends with an empty list.
        Semaphore firstPage = new Semaphore(0);
        CatalogueSupport.client(chain -> {
            if ("1".equals(chain.request().url().queryParameter("page"))) {
                firstPage.acquireUninterruptibly();
            }
            return chain.proceed(chain.request());
        });
        SearchActivity late = open("lOvE");
        try {
            CatalogueSupport.idleUntil(() -> late.loadingLayout.getVisibility() == View.GONE);
            assertEquals(List.of(), shown(late));
        } finally {
            // Released in finally so a failed assertion never leaves the OkHttp thread blocked.
            firstPage.release();
        }
        // Page 1's late answer must still join allVideos and the shown list.
        CatalogueSupport.idleUntil(() -> late.allVideos.size() == 4);
        assertEquals(List.of("Love Story", "Only LOVE"), shown(late));
        assertEquals(View.GONE, late.notfoundText.getVisibility());

        CatalogueSupport.client(chain -> {
            if ("2".equals(chain.request().url().queryParameter("page"))) {
                // Throwing IOException makes page 2's call fail; loading must still end, with page
                // 1's three videos filtered as before.
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        SearchActivity failed = open("lOvE");
        CatalogueSupport.idleUntil(() -> failed.loadingLayout.getVisibility() == View.GONE && failed.allVideos.size() == 3);
        assertEquals(List.of("Love Story", "Only LOVE"), shown(failed));
    }

    @Test
    public void downloadsThatFailShareNothingAndLeaveDownloadOnRowAndPlayer() throws Exception {
        // the catalogue here serves no files, so each download fails
        SearchActivity search = open("Only");
        // "Only" matches one video, so row 0 is "Only LOVE".
        CatalogueSupport.idleUntil(() -> search.loadingLayout.getVisibility() == View.GONE && search.allVideos.size() == 4);
        // Deleting these files makes sure nothing left by an earlier test lets the row skip its
        // download.
        new File(MyApplication.shareVideoDirectory, "p102.mp4").delete();
        new File(MyApplication.overlayDirectory, "v102.mp4").delete();
        // A null convertView makes the adapter build a fresh row bound to position 0.
        View row = search.videoAdapter.getView(0, null, search.listView);
        row.findViewById(R.id.iv_share).performClick();
        // After the failed download the share icon returns and no activity is started.
        CatalogueSupport.idleUntil(() -> row.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(search).getNextStartedActivity());

        row.findViewById(R.id.iv_next).performClick();
        CatalogueSupport.idleUntil(() -> row.findViewById(R.id.iv_next).getVisibility() == View.VISIBLE);
        // A failed download from iv_next leaves the row's label at "Download".
        assertEquals("Download", HomeTestSupport.text(row, R.id.tv_create));

        // Tapping the row selects it for the screen's own create button, which must fail the same
        // way, show "Download" and hide the progress layout.
        row.performClick();
        search.createText.performClick();
        CatalogueSupport.idleUntil(() -> search.createText.getVisibility() == View.VISIBLE);
        assertEquals("Download", search.createText.getText().toString());
        assertEquals(View.GONE, search.progressLayout.getVisibility());
        TemplateDbHelper templates = new TemplateDbHelper(search);
        templates.open();
        // A failed download records no template in the database.
        assertTrue(templates.getTemplates().isEmpty());
    }

    @Test
    public void useNowOnARowOpensTheGalleryWithThatRowsFile() throws Exception {
        SearchActivity search = open("Only");
        CatalogueSupport.idleUntil(() -> search.loadingLayout.getVisibility() == View.GONE && search.allVideos.size() == 4);
        // With the overlay file present, iv_next goes straight to the gallery without downloading.
        File overlay = new File(MyApplication.overlayDirectory, "v102.mp4");
        overlay.createNewFile();
        // what another template left
        MyApplication.pendingUrl = "http://app-server.example/files/v101.mp4";
        MyApplication.durationSeconds = 30;
        search.videoAdapter.getView(0, null, search.listView).findViewById(R.id.iv_next).performClick();
        // The file is deleted right after the tap so it cannot affect later tests; the assertions
        // use only its path.
        overlay.delete();
        assertEquals(GalleryActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(overlay.getAbsolutePath(), MyApplication.pendingUrl);
        // The duration is replaced with this row's value, 2, not kept at 30.
        assertEquals(2, MyApplication.durationSeconds);
    }
}
