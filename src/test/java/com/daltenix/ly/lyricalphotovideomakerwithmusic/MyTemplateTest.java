/*
 * Tests the downloaded-templates screen against records written to the template database and
 * overlay files created or removed in the overlay directory, with a local catalogue server started
 * once for the class. record puts the database and disk into a chosen state, and open idles the
 * looper so the screen's loading has finished. The tests show that a record whose overlay file is
 * missing is hidden and also removed from the database, and they cover the preview player, the
 * create step and a share whose download fails.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.TemplateDbHelper;
import android.view.View;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.GalleryActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyTemplate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyTemplateTest {

    @BeforeClass
    public static void start() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stop() {
        CatalogueSupport.stop();
    }

    TemplateDbHelper templates() {
        // Opens a new helper on the application context, so the test reads what the activity
        // itself wrote or deleted.
        TemplateDbHelper templates = new TemplateDbHelper(RuntimeEnvironment.getApplication());
        templates.open();
        return templates;
    }

    File record(String name, boolean onDisk) throws Exception {
        HomeTestSupport.folders();
        File overlay = new File(MyApplication.overlayDirectory, name + ".mp4");
        overlay.getParentFile().mkdirs();
        // Any earlier overlay is deleted first, so onDisk false really leaves no file behind.
        overlay.delete();
        if (onDisk) {
            overlay.createNewFile();
        }
        TemplateDbHelper templates = templates();
        // The record's name matches the overlay file name; the 5 passed here comes back as the
        // ImageCount extra when create starts the gallery below.
        templates.addTemplate(name, "http://app-server.example/files/" + name + ".mp4", "http://app-server.example/files/p-" + name + ".mp4",
                "http://app-server.example/files/t.png", 5, 100, 20, "http://app-server.example/files/" + name + ".png");
        templates.close();
        return overlay;
    }

    MyTemplate open() {
        MyTemplate activity = Robolectric.buildActivity(MyTemplate.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsTemplatesOnDiskDropsTheOthersPreviewsAndCreates() throws Exception {
        File kept = record("kept", true);
        record("gone", false);
        MyTemplate activity = open();
        assertEquals(1, activity.adapter.getItemCount());
        // A count of 1 read through a new helper shows the "gone" record was deleted from the
        // database, not only left out of the adapter.
        assertEquals(1, templates().getTemplates().size());
        assertEquals(View.GONE, activity.emptyImage.getVisibility());
        View row = activity.recyclerView.getLayoutManager().findViewByPosition(0);
        assertEquals("kept", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, activity.videoLayout.getVisibility());
        // The player is given the preview URL, the p- one, not the local overlay.
        assertEquals("http://app-server.example/files/p-kept.mp4", shadowOf((android.widget.VideoView) activity.videoView.getChildAt(0)).getVideoURIString());
        activity.createText.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(5, gallery.getIntExtra("ImageCount", 0));
        // Create hands the overlay's local path on through the static pendingUrl and closes the
        // player.
        assertEquals(kept.getAbsolutePath(), MyApplication.pendingUrl);
        assertEquals(View.GONE, activity.videoLayout.getVisibility());
    }

    @Test
    public void emptyImageWhenNoOverlayIsLeft() throws Exception {
        record("gone", false);
        MyTemplate activity = open();
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(templates().getTemplates().isEmpty());
        assertEquals(View.VISIBLE, activity.emptyImage.getVisibility());
    }

    @Test
    public void shareWhoseDownloadFailsSendsNothing() throws Exception {
        // the catalogue here serves no files
        record("kept", true);
        // Removing any cached preview forces the share to download, which this catalogue cannot
        // serve.
        new File(MyApplication.shareVideoDirectory, "p-kept.mp4").delete();
        MyTemplate activity = open();
        View share = activity.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_share);
        share.performClick();
        // The share icon becoming visible again marks the end of the download attempt, so only
        // then does the absence of a started activity mean anything.
        CatalogueSupport.idleUntil(() -> share.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
