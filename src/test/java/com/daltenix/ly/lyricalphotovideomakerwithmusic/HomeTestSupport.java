/*
 * Sets up the catalogue for the home-screen tests and builds the home screen on it. start launches
 * CatalogueSupport, writes the catalogue with the Friends list and fills its files folder.
 * writeCatalogue can be called again during a test to replace the second category. home resets
 * MyApplication's static catalogue state, waits until the security key has been taken in, builds
 * VideoSelectionActivity and waits until the selected list shows its first page. list, row, names
 * and text then read the current screen.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.VideoItem;
import android.support.v7.VideoListFragment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

/**
 * The content server stand-in (CatalogueSupport) on a home catalogue: category 1 "Love" with four
 * videos over two pages of three, category 2 "Friends" with three whose popular and latest orders
 * differ; every overlay (v<id>.mp4) and preview (p<id>.mp4) is a file of 40,000 bytes.
 */
public class HomeTestSupport {
    /**
     * The views values decide the popular order, and the added values decide the latest order.
     */
    static final String LOVE = v(101, "Love Story", 500, "2024-01-05") + "," + v(102, "Only LOVE", 900, "2024-03-01") + ","
            + v(103, "Summer Song", 100, "2024-04-20") + "," + v(104, "Rainy Day", 700, "2024-02-11");
    static final String FRIENDS = v(201, "Friends Forever", 50, "2024-01-01") + "," + v(202, "Best Friends", 300, "2023-12-01") + ","
            + v(203, "Old Pals", 10, "2024-05-01");

    public static void start() throws Exception {
        CatalogueSupport.start();
        writeCatalogue(FRIENDS);
        File files = new File(CatalogueSupport.server.catalogue, "files");
        files.mkdirs();
        // The list includes 204, so the video added later by writeCatalogue already has its
        // overlay and preview files.
        for (String id : new String[]{"101", "102", "103", "104", "201", "202", "203", "204"}) {
            Files.write(new File(files, "v" + id + ".mp4").toPath(), new byte[40000]);
            Files.write(new File(files, "p" + id + ".mp4").toPath(), new byte[40000]);
        }
    }

    /**
     * Builds one video as JSON. image_count is id % 10 + 2 and duration is id % 10 + 10; for
     * example id 203 gives 5 and 13.
     */
    static String v(int id, String name, int views, String added) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"overlay\":\"v" + id + ".mp4\",\"preview\":\"p" + id + ".mp4\",\"thumbnail\":\"t" + id
                + ".png\",\"label\":\"l" + id + ".png\",\"image_count\":" + (id % 10 + 2) + ",\"duration\":" + (id % 10 + 10) + ",\"views\":" + views
                + ",\"shares\":1,\"downloads\":\"7\",\"added\":\"" + added + "\"}";
    }

    static void writeCatalogue(String friends) throws Exception {
        // A page_size of 3 splits Love's four videos into two pages.
        String json = "{\"database\":{\"securitykey\":\"" + CatalogueSupport.KEY + "\"},\"page_size\":3,"
                + "\"categories\":[{\"id\":1,\"name\":\"Love\",\"thumbnail\":\"c1.png\",\"videos\":[" + LOVE + "]},"
                + "{\"id\":2,\"name\":\"Friends\",\"thumbnail\":\"c2.png\",\"videos\":[" + friends + "]}]}";
        // The file is written under another name and then atomically moved into place, so the
        // server never reads a half-written catalogue.
        File next = new File(CatalogueSupport.server.catalogue, "next.json");
        Files.write(next.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Files.move(next.toPath(), new File(CatalogueSupport.server.catalogue, "catalogue.json").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // The home screen once the security key is in and the first category's first page shows.
    public static VideoSelectionActivity home() throws Exception {
        return home(new Intent());
    }

    // MyApplication fixes its folders once per JVM, under the external storage of the test that
    // loaded it; the storage FileProvider shares from is pointed there too (and the roots it keeps
    // for the JVM's life are dropped, in case another test's storage got there first).
    public static void folders() throws Exception {
        // External storage is placed at the parent of appDirectory, so files the app writes there
        // are under the storage the shadow environment reports.
        ShadowEnvironment.setExternalStorageDirectory(new File(MyApplication.appDirectory).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both folders are created up front, since downloads and shares write straight into them.
        new File(MyApplication.overlayDirectory).mkdirs();
        new File(MyApplication.shareVideoDirectory).mkdirs();
    }

    // the last home screen built, to turn it
    public static ActivityController<VideoSelectionActivity> controller;

    public static VideoSelectionActivity home(Intent intent) throws Exception {
        folders();
        // Clearing the saved categories stops one test's catalogue from being reused by the next.
        MyApplication.categoriesResponse = null;
        MyApplication.initialStep = 1;
        // The wait ends once apiToken equals the MD5 of CatalogueSupport.KEY.
        CatalogueSupport.idleUntil(() -> MyApplication.apiToken.equals(MyApplication.md5(CatalogueSupport.KEY)));
        controller = Robolectric.buildActivity(VideoSelectionActivity.class, intent).setup();
        VideoSelectionActivity activity = controller.get();
        // The wait ends only when the fragments exist, the selected list holds at least one page
        // of three, and its first row is laid out.
        CatalogueSupport.idleUntil(() -> !activity.fragments.isEmpty() && list(activity).videos.size() >= 3 && row(activity, 0) != null);
        return activity;
    }

    public static VideoListFragment list(VideoSelectionActivity activity) {
        // The fragment for the selected category position.
        return activity.fragments.get(activity.selectedCategoryPosition);
    }

    public static View row(VideoSelectionActivity activity, int position) {
        VideoListFragment list = list(activity);
        // Null while the fragment's list view is not created or the row is not laid out.
        return list.recyclerView == null ? null : list.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    // The names the current list holds, in its order.
    public static String names(VideoSelectionActivity activity) {
        StringBuilder names = new StringBuilder();
        for (VideoItem video : list(activity).videos) {
            // Adds ", " before every name but the first.
            names.append(names.length() == 0 ? "" : ", ").append(video.getName());
        }
        return names.toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static Intent started(VideoSelectionActivity activity) throws Exception {
        // peek leaves the intent queued; the get that follows consumes it, so each call returns a
        // new start.
        CatalogueSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
