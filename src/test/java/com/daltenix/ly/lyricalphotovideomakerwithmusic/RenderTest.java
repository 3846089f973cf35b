/*
 * Runs real renders end to end: RenderTestSupport makes JPEG photos and a 2-second overlay video
 * with ffmpeg, the render screen is opened with an image count, and the service it starts is
 * driven by hand through onHandleIntent on the test thread. The service writes numbered frames
 * into the temp frames folder, encodes them under the overlay into the status directory and then
 * opens the result screen, which result waits for. A reward stops the watermarked service and
 * starts the one without a watermark, and bothVideos runs both in turn. Static MyApplication
 * fields carry the overlay path, the duration and the ads switch between the screen and the
 * services.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.empty;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.overlay;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.photo;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.run;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivitySecond;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService_RemoveWatermark;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Before
    public void photosAndTemplate() throws Exception {
        File images = new File(MyApplication.appDirectory, "images");
        // Different test patterns make neighbouring photos differ, so the transition frames really
        // mix two pictures.
        photo(new File(images, "img00.jpg"), "testsrc");
        photo(new File(images, "img01.jpg"), "smptebars");
        photo(new File(images, "img02.jpg"), "rgbtestsrc");
        photo(new File(images, "img03.jpg"), "testsrc");
        // The overlay lasts 2 seconds to match durationSeconds; the frame rates checked below are
        // derived from it.
        MyApplication.pendingUrl = overlay(new File(Environment.getExternalStorageDirectory(), "overlay.mp4"), 2).getAbsolutePath();
        MyApplication.durationSeconds = 2;
        // Both folders are emptied so the frame and file counts checked later are exact.
        empty(MyApplication.statusDirectory);
        empty(frames.getAbsolutePath());
    }

    final File frames = new File(MyApplication.tempDirectory, "tempImages");

    VideoViewActivity open() {
        // The ImageCount of 4 matches the four photos; setup makes the screen start the render
        // service.
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("ImageCount", 4)).setup().get();
    }

    /** Waits for the render's end and returns the video the result screen was opened on. */
    static File result(VideoViewActivity activity) throws Exception {
        // Polls for up to 120 seconds because the result screen is started only once encoding is
        // done.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 120000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivitySecond.class.getName(), result.getComponent().getClassName());
        File video = new File(result.getStringExtra("videofile"));
        assertEquals(new File(MyApplication.statusDirectory), video.getParentFile());
        assertTrue(video.length() > 0);
        return video;
    }

    /** A reward ends the watermarked render and starts the one without; returns its start. */
    static Intent reward(VideoViewActivity activity) {
        // The reward stops the watermarked render and starts the other service; its start intent
        // is returned so the caller can run it.
        MyApplication.rewardedVideoAd.grantRewardForTest("coins", 1);
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /** Renders with the watermark, then after a reward without it; checks each one's frames and opens its video. */
    VideoViewActivity bothVideos(ThrowingRunnable before, ThrowingRunnable frameCheck) throws Throwable {
        VideoViewActivity activity = open();
        // The service is built from the intent the screen started, so it receives the same extras.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        // before runs just ahead of each render so a test can stage files in the frames folder;
        // frameCheck inspects that folder right after.
        before.run();
        Robolectric.buildService(ImageCreatorService1.class, start).create().get().onHandleIntent(start);
        frameCheck.run();
        result(activity);
        start = reward(activity);
        before.run();
        Robolectric.buildService(ImageCreatorService_RemoveWatermark.class, start).create().get().onHandleIntent(start);
        frameCheck.run();
        result(activity);
        return activity;
    }

    @Test
    public void rendersThePhotosUnderTheTemplateAndOpensTheResult() throws Exception {
        VideoViewActivity activity = open();
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ImageCreatorService1.class.getName(), start.getComponent().getClassName());
        assertEquals(4, start.getIntExtra("ImageCount", 0));

        Robolectric.buildService(ImageCreatorService1.class, start).create().get().onHandleIntent(start);
        File video = result(activity);
        assertEquals(100, activity.imageProgressBar.getProgress());
        assertEquals(100, activity.videoProgressBar.getProgress());
        // 4 photos: 250 / 4 - 9 = 53 zoom frames each and 9 transition frames between them, 239
        // frames spread over the template's 2 seconds.
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
                "-show_entries", "stream=nb_read_frames,r_frame_rate,width,height", "-of", "default=nw=1", video.getAbsolutePath());
        assertTrue(probe, probe.contains("nb_read_frames=239"));
        // 239 frames over the template's 2 seconds give the rate 239/2.
        assertTrue(probe, probe.contains("r_frame_rate=239/2"));
    }

    @Test
    public void threePhotosFramesAreNumberedWithoutAGap() throws Exception {
        new File(MyApplication.appDirectory, "images/img03.jpg").delete();
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("ImageCount", 3)).setup().get();
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        // 74 zoom frames a photo: the growing zoom's crop passes the whole photo after 70 of them
        Robolectric.buildService(ImageCreatorService1.class, start).create().get().onHandleIntent(start);
        // Every index from 0 up to the folder's size must exist, and the probe must count that
        // same number, so each written frame reaches the video.
        List<String> names = Arrays.asList(frames.list());
        for (int i = 0; i < names.size(); i++) {
            assertTrue("img" + i + " of " + names.size(), names.contains(String.format("img%02d.jpg", i)));
        }
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
                "-show_entries", "stream=nb_read_frames", "-of", "default=nw=1", result(activity).getAbsolutePath());
        assertTrue(probe, probe.contains("nb_read_frames=" + names.size()));
    }

    @Test
    public void backCancelsTheRenderAndStopsTheService() throws Exception {
        VideoViewActivity activity = open();
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        ImageCreatorService1 service = Robolectric.buildService(ImageCreatorService1.class, start).create().get();
        // Runs on its own thread so back can be pressed mid-render; at least 5 frames on disk
        // shows the render is under way.
        Thread worker = new Thread(() -> service.onHandleIntent(start));
        worker.start();
        waitFor(() -> frames.list() != null && frames.list().length >= 5, 60000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent stop = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(ImageCreatorService1.class.getName(), stop.getComponent().getClassName());
        worker.join(10000);
        assertFalse("the render goes on", worker.isAlive());
        // Fewer than the full 239 frames shows the render stopped early, and an empty status
        // folder shows nothing was encoded.
        assertTrue(frames.list().length < 239);
        assertEquals(0, new File(MyApplication.statusDirectory).list().length);
    }

    @Test
    public void aRewardRendersAgainWithoutTheWatermark() throws Exception {
        VideoViewActivity activity = open();
        shadowOf(activity.getApplication()).getNextStartedService();
        // A reward while the first render is running stops ImageCreatorService1 and starts the
        // watermark-free service with the same image count.
        MyApplication.rewardedVideoAd.grantRewardForTest("coins", 1);
        Intent stop = shadowOf(activity.getApplication()).getNextStoppedService();
        assertEquals(ImageCreatorService1.class.getName(), stop.getComponent().getClassName());
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ImageCreatorService_RemoveWatermark.class.getName(), start.getComponent().getClassName());
        assertEquals(4, start.getIntExtra("ImageCount", 0));
        Robolectric.buildService(ImageCreatorService_RemoveWatermark.class, start).create().get().onHandleIntent(start);
        result(activity);
    }

    @Test
    public void aDecimalCommaLocaleStillMakesBothVideos() throws Throwable {
        // 239 frames in 2 s go to the encoder as the frame rate "119.5"
        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma, so this checks the rate still reaches the
        // encoder in a form it accepts.
        Locale.setDefault(Locale.GERMANY);
        try {
            bothVideos(() -> { }, () -> { });
        } finally {
            // The default locale is restored in finally so a failure cannot leak it into other
            // tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheOthersToBothVideos() throws Throwable {
        // the second photo is cut short before its picture data
        Path cut = new File(MyApplication.appDirectory, "images/img01.jpg").toPath();
        // Keeps only the first 300 bytes; the other three photos must still produce frames and
        // both videos.
        Files.write(cut, Arrays.copyOf(Files.readAllBytes(cut), 300));
        bothVideos(() -> { }, () -> assertTrue(frames.list().length > 0));
    }

    @Test
    public void framesThatACancelledRenderLeftAreNotEncoded() throws Throwable {
        // a render cancelled after more frames than the 239 of these 4 photos
        bothVideos(() -> {
            frames.mkdirs();
            // Ten extra frames numbered 239 to 248; exactly 239 files remaining after each render
            // shows these leftovers are removed before encoding.
            run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=720x1280",
                    "-frames:v", "10", "-start_number", "239", frames + "/img%02d.jpg");
        }, () -> assertEquals(239, frames.list().length));
    }

    @Test
    public void withAdsTheServicesOpenThePlayerOnAVideoThatWasMade() throws Throwable {
        // The ads switch is static, so it is reset in finally to keep it off for other tests.
        MyApplication.adsEnabled = true;
        try {
            VideoViewActivity activity = bothVideos(() -> { }, () -> { });
            // the template is gone, so ffmpeg fails
            MyApplication.pendingUrl += ".gone";
            Intent start = reward(activity);
            Robolectric.buildService(ImageCreatorService_RemoveWatermark.class, start).create().get().onHandleIntent(start);
            // Waits up to 120 seconds for the failure toast; the earlier result screens were
            // already taken by result, so any started activity here would come from the failed
            // render.
            waitFor(() -> "The video could not be made.".equals(ShadowToast.getTextOfLatestToast()), 120000);
            assertNull(shadowOf(activity).peekNextStartedActivity());
        } finally {
            MyApplication.adsEnabled = false;
        }
    }
}
