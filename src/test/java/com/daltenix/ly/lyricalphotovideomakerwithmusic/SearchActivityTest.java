package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.support.v7.VideoItem;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    // the names listed, sorted: the pages are asked for at once and answer in any order
    static List<String> shown(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.listView.getAdapter().getCount(); i++) {
            names.add(((VideoItem) search.searchResponse.b().b().get(i)).getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void searchLoadsEveryPageAndFiltersByNameInAnyCase() throws Exception {
        MyApplication.apiToken = MyApplication.md5(CatalogueSupport.KEY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("category_Id", 1).putExtra("searchText", "lOvE").putExtra("ToltepageNumber", 2);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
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
}
