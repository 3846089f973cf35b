package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.ApiClient;
import android.view.View;
import android.support.v7.VideoItem;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        ApiClient.retrofit = null;
    }

    // the names listed, sorted: the pages are asked for at once and answer in any order
    static List<String> shown(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.listView.getAdapter().getCount(); i++) {
            names.add(((VideoItem) search.searchResponse.b().b().get(i)).getName());
        }
        Collections.sort(names);
        return names;
    }

    // category 1 searched for text: four videos on two pages
    static SearchActivity open(String text) throws Exception {
        HomeTestSupport.folders();
        MyApplication.apiToken = MyApplication.md5(CatalogueSupport.KEY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("category_Id", 1).putExtra("searchText", text).putExtra("ToltepageNumber", 2);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchLoadsEveryPageAndFiltersByNameInAnyCase() throws Exception {
        SearchActivity search = open("lOvE");
        CatalogueSupport.idleUntil(() -> search.loadingLayout.getVisibility() == View.GONE);
        assertEquals(4, search.allVideos.size());
        assertEquals(List.of("Love Story", "Only LOVE"), shown(search));

        search.searchBox.setText("zzz");
        assertEquals(0, search.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.notfoundText.getVisibility());

        search.clearButton.performClick();
        assertEquals(List.of("Love Story", "Only LOVE", "Rainy Day", "Summer Song"), shown(search));
        assertEquals(View.GONE, search.notfoundText.getVisibility());
    }

    @Test
    public void aPageAnsweringAfterTheListShowsJoinsItAndAFailedLastPageEndsTheLoading() throws Exception {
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
            firstPage.release();
        }
        CatalogueSupport.idleUntil(() -> late.allVideos.size() == 4);
        assertEquals(List.of("Love Story", "Only LOVE"), shown(late));
        assertEquals(View.GONE, late.notfoundText.getVisibility());

        CatalogueSupport.client(chain -> {
            if ("2".equals(chain.request().url().queryParameter("page"))) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        SearchActivity failed = open("lOvE");
        CatalogueSupport.idleUntil(() -> failed.loadingLayout.getVisibility() == View.GONE && failed.allVideos.size() == 3);
        assertEquals(List.of("Love Story", "Only LOVE"), shown(failed));
    }
}
