/*
 * Drives the home screen's template rows through Robolectric and checks what each action leaves
 * behind: the preview player and window flags, the overlay file in MyApplication.overlayDirectory,
 * the rows TemplateDbHelper saved, the static MyApplication fields the gallery reads, and the
 * intents started. Each test builds its own home activity through HomeTestSupport.home and acts on
 * a row or dialog. It then either idles the main looper until a view reaches its end state or
 * reads the next started activity. Files on disk and MyApplication's static fields outlive a test,
 * so tests delete the file they check before acting and set any static they depend on.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.list;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.row;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.HomeTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.ApiClient;
import android.support.v7.NotificationDbHelper;
import android.support.v7.SavedTemplate;
import android.support.v7.TemplateDbHelper;
import android.support.v7.VideoApi;
import android.support.v7.VideoItem;
import android.view.View;
import android.view.WindowManager;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.GalleryActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Preview, download, use now and share of the home list's templates, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {

    /**
     * Runs once before the first test, so every test works on the same setup from
     * HomeTestSupport.start.
     */
    @BeforeClass
    public static void start() throws Exception {
        HomeTestSupport.start();
    }

    @AfterClass
    public static void stop() {
        CatalogueSupport.stop();
    }

    /**
     * Deletes any earlier copy first, so a later exists() or length() check sees only what the
     * code under test wrote; a file that was never there is fine, and the File is returned either
     * way.
     */
    File overlay(String name) {
        File file = new File(MyApplication.overlayDirectory, name);
        file.delete();
        return file;
    }

    /**
     * Opens a new helper on every call, so each call reads whatever the activity has committed by
     * then; an empty list means no download was recorded.
     */
    List<SavedTemplate> templates() {
        TemplateDbHelper templates = new TemplateDbHelper(RuntimeEnvironment.getApplication());
        templates.open();
        return templates.getTemplates();
    }

    /**
     * True only when the FLAG_FULLSCREEN bit is set in the window's current attributes; the mask
     * ignores every other flag.
     */
    boolean fullscreen(VideoSelectionActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void previewPlaysThePreviewUrlFullScreenAndCloses() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        // Clears the copy the share test stores under this name, so this test starts without it
        // whatever order the tests run in.
        new File(MyApplication.shareVideoDirectory, "p102.mp4").delete();
        // Clicking the row body, not its iv_next button, opens the preview and switches the window
        // to full screen.
        row(activity, 0).performClick();
        assertEquals(View.VISIBLE, activity.videoPreviewLayout.getVisibility());
        assertTrue(fullscreen(activity));
        assertEquals("Download", activity.createButton.getText().toString());
        // Child 0 must be a platform VideoView or the cast fails; its Robolectric shadow records
        // the URI it was given without playing anything.
        android.widget.VideoView player = (android.widget.VideoView) activity.videoView.getChildAt(0);
        assertEquals(list(activity).videos.get(0).getVideoUrl(), shadowOf(player).getVideoURIString());
        // Robolectric never prepares media, so the prepared callback is fired by hand to run the
        // app's start-on-prepared code; null is enough because the listener set on the inner
        // player never reads its MediaPlayer argument.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());

        // Closing must undo all three effects of opening: the layout hides, full screen is cleared
        // and playback stops.
        activity.closeButton.performClick();
        assertEquals(View.GONE, activity.videoPreviewLayout.getVisibility());
        assertFalse(fullscreen(activity));
        assertFalse(activity.videoView.isPlaying());
        // every third preview plays through the once-only path: it starts as well
        MyApplication.initialStep = 3;
        row(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.videoPreviewLayout.getVisibility());
        // player is still the view fetched for row 0, so this relies on the second preview reusing
        // the same platform VideoView.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());
        // Back hides the open preview, as the close button did above.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.videoPreviewLayout.getVisibility());
    }

    @Test
    public void downloadRecordsTheTemplateAndOpensTheGallery() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        File overlay = overlay("v102.mp4");
        row(activity, 0).performClick();
        // The first click opened row 0's preview; this one starts the download, and the progress
        // layout shows before it finishes.
        activity.createButton.performClick();
        assertEquals(View.VISIBLE, activity.progressLayout.getVisibility());

        Intent gallery = HomeTestSupport.started(activity);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is asked for 4 images, the same count stored with the saved template below.
        assertEquals(4, gallery.getIntExtra("ImageCount", 0));
        assertEquals(40000, overlay.length());
        assertEquals("100%", activity.progressText.getText().toString());
        // Once the overlay is on disk, row 0's own label turns from Download to Use now.
        assertEquals("Use now", text(row(activity, 0), R.id.tv_create));
        assertEquals(View.GONE, activity.videoPreviewLayout.getVisibility());
        // Both sides go through File.getPath, so the check compares the two paths in the same
        // form.
        assertEquals(overlay.getPath(), new File(MyApplication.pendingUrl).getPath());
        assertEquals("Only LOVE", templates().get(0).name);
        assertEquals(4, templates().get(0).imageCount);
    }

    @Test
    public void downloadThatLeavesNoFilePutsDownloadBack() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        File overlay = overlay("v104.mp4");
        row(activity, 1).performClick();
        activity.createButton.performClick();
        // the engine is done once the file is there; its completion waits for the main thread
        long end = System.currentTimeMillis() + 10000;
        while (!overlay.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Deleting here makes the completion find no file; assertTrue also fails the test if the
        // 10 seconds ran out before the file appeared.
        assertTrue(overlay.delete());
        // Only now does the main looper run the completion, which must treat the missing file as a
        // failed download.
        CatalogueSupport.idleUntil(() -> activity.progressLayout.getVisibility() == View.GONE);
        assertEquals("Download", activity.createButton.getText().toString());
        assertEquals(View.VISIBLE, activity.createButton.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(templates().isEmpty());
    }

    @Test
    public void downloadsThatFailPutDownloadBackOnThePreviewAndTheRow() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        // Points row 1's item at a file the server does not have, on the list's own item, before
        // the click reads it.
        list(activity).videos.get(1).fileUrl = "http://app-server.example/files/gone.mp4";
        View row = row(activity, 1);
        row.performClick();
        activity.createButton.performClick();
        CatalogueSupport.idleUntil(() -> activity.progressLayout.getVisibility() == View.GONE);
        assertEquals("Download", activity.createButton.getText().toString());
        assertEquals(View.VISIBLE, activity.createButton.getVisibility());
        // On failure the row's download button comes back and its progress view hides, as well as
        // the preview's button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_next).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lv_progress).getVisibility());

        // the row's own use-download, the preview closed
        activity.closeButton.performClick();
        // With the preview closed, the row's own iv_next button starts a download of the same
        // failing file.
        row.findViewById(R.id.iv_next).performClick();
        CatalogueSupport.idleUntil(() -> row.findViewById(R.id.iv_next).getVisibility() == View.VISIBLE);
        assertEquals("Download", text(row, R.id.tv_create));
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.createButton.getVisibility());
        // Neither failed download is recorded.
        assertTrue(templates().isEmpty());
    }

    @Test
    public void useNowOpensTheGalleryAtOnce() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        VideoItem video = list(activity).videos.get(1);
        File overlay = overlay("v104.mp4");
        // An empty file is enough: the app takes the overlay as downloaded because it exists,
        // whatever its length.
        overlay.createNewFile();
        row(activity, 1).findViewById(R.id.iv_next).performClick();
        // Read with no idling, so the gallery must be started within the click itself, with no
        // download.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Row 1's values reach the gallery and MyApplication: 6 images, 14 seconds and the item's
        // label URL.
        assertEquals(6, gallery.getIntExtra("ImageCount", 0));
        assertEquals(overlay.getAbsolutePath(), MyApplication.pendingUrl);
        assertEquals(14, MyApplication.durationSeconds);
        assertEquals(video.getLabelUrl(), MyApplication.label);
    }

    @Test
    public void shareFetchesThePreviewOnceThenSendsTheStoredCopy() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        File copy = new File(MyApplication.shareVideoDirectory, "p102.mp4");
        // Removing the stored copy makes the first share fetch the preview.
        copy.delete();
        row(activity, 0).findViewById(R.id.iv_share).performClick();
        Intent chooser = HomeTestSupport.started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its stream is a content URI from the
        // app's file provider, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/p102.mp4"));
        assertEquals(40000, copy.length());

        // The second share finds the stored copy and starts the chooser at once: no idling
        // precedes getNextStartedActivity.
        row(activity, 0).findViewById(R.id.iv_share).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    // the home screen opened from the notification of video 203
    VideoSelectionActivity announced() throws Exception {
        // Writes video 203 into the notification database before the activity exists, so the
        // screen can find it when opened with CurrentVideoId 203.
        NotificationDbHelper announced = new NotificationDbHelper(RuntimeEnvironment.getApplication());
        announced.database = announced.getWritableDatabase();
        VideoItem video = new VideoItem();
        video.id = 203;
        video.name = "Old Pals";
        video.fileUrl = "http://app-server.example/files/v203.mp4";
        video.fileSize = 40000;
        video.viewCount = 10;
        video.shareCount = 1;
        announced.addVideo(video, 2);
        return HomeTestSupport.home(new Intent().putExtra("NotificationBoolean", true).putExtra("CurrentVideoId", 203));
    }

    @Test
    public void notificationDialogDownloadsItsVideoAndCloses() throws Exception {
        announced();
        // turned while the dialog shows, the screen is built anew with one dialog that works
        HomeTestSupport.controller.recreate();
        // Runs the recreated screen's posted work so its dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the dialog is up and before the click, so the length check sees only this
        // download.
        File overlay = overlay("v203.mp4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Exactly one dialog may be showing: the one from before recreation must be gone.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals("Old Pals", text(dialog.findViewById(R.id.tv_name).getRootView(), R.id.tv_name));

        dialog.findViewById(R.id.iv_next).performClick();
        // The dialog closes itself when the download ends; 40000 bytes then mark a complete file.
        CatalogueSupport.idleUntil(() -> !dialog.isShowing());
        assertEquals(40000, overlay.length());
        // The dismissed dialog's views still update: its label reads Use now.
        assertEquals("Use now", text(dialog.findViewById(R.id.tv_name).getRootView(), R.id.tv_create));
        assertEquals("Old Pals", templates().get(0).name);
    }

    @Test
    public void closingTheNotificationsPreviewWhileTheReloadFailsEndsTheLoading() throws Exception {
        VideoSelectionActivity activity = announced();
        ShadowDialog.getLatestDialog().findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, activity.videoPreviewLayout.getVisibility());
        // From here every request through CatalogueSupport's client fails with an IOException.
        CatalogueSupport.client(chain -> {
            throw new IOException("offline");
        });
        // The service is built while the failing client is in place; ApiClient.retrofit is cleared
        // right after, so the activity keeps the failing service while ApiClient holds no
        // instance.
        activity.categoryService = ApiClient.getInstance().create(VideoApi.class);
        ApiClient.retrofit = null;
        // Closing a preview opened from a notification reloads the categories, which now fails.
        activity.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        CatalogueSupport.idleUntil(() -> !loading.isShowing());
        assertEquals(View.GONE, activity.videoPreviewLayout.getVisibility());
        // The failed reload keeps the 2 categories already shown.
        assertEquals(2, activity.categoryRecycler.getAdapter().getItemCount());
    }
}
