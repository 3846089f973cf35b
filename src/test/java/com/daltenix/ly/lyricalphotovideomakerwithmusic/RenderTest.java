package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.empty;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.overlay;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.photo;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.run;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivitySecond;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Before
    public void photosAndTemplate() throws Exception {
        File images = new File(MyApplication.appDirectory, "images");
        photo(new File(images, "img00.jpg"), "testsrc");
        photo(new File(images, "img01.jpg"), "smptebars");
        photo(new File(images, "img02.jpg"), "rgbtestsrc");
        photo(new File(images, "img03.jpg"), "testsrc");
        MyApplication.pendingUrl = overlay(new File(Environment.getExternalStorageDirectory(), "overlay.mp4"), 2).getAbsolutePath();
        MyApplication.durationSeconds = 2;
        empty(MyApplication.statusDirectory);
    }

    VideoViewActivity open() {
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("ImageCount", 4)).setup().get();
    }

    @Test
    public void rendersThePhotosUnderTheTemplateAndOpensTheResult() throws Exception {
        VideoViewActivity activity = open();
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(ImageCreatorService1.class.getName(), start.getComponent().getClassName());
        assertEquals(4, start.getIntExtra("ImageCount", 0));

        long t0 = System.currentTimeMillis();
        Robolectric.buildService(ImageCreatorService1.class, start).create().get().onHandleIntent(start);
        System.out.println("frames " + (System.currentTimeMillis() - t0));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 120000);
        System.out.println("video " + (System.currentTimeMillis() - t0));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivitySecond.class.getName(), result.getComponent().getClassName());
        File video = new File(result.getStringExtra("videofile"));
        assertEquals(new File(MyApplication.statusDirectory), video.getParentFile());
        assertEquals(100, activity.imageProgressBar.getProgress());
        assertEquals(100, activity.videoProgressBar.getProgress());
        // 4 photos: 250 / 4 - 9 = 53 zoom frames each and 9 transition frames between them, 239
        // frames spread over the template's 2 seconds.
        String probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames",
                "-show_entries", "stream=nb_read_frames,r_frame_rate,width,height", "-of", "default=nw=1", video.getAbsolutePath());
        System.out.println(probe);
        assertTrue(probe, probe.contains("nb_read_frames=239"));
        assertTrue(probe, probe.contains("r_frame_rate=239/2"));
    }
}
