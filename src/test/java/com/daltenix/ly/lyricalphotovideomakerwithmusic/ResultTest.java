/*
 * Drives the finished-video screen, VideoViewActivitySecond, against an empty mp4 placed under
 * external storage. Setup clears FileProvider's cached roots, creates the file and opens the
 * activity with its path in the "videofile" extra. The tests cover playback state through
 * ShadowVideoView and the play button's fade, sharing to named apps versus a chooser, and closing
 * the three earlier screens held in MyApplication's static fields.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivitySecond;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    File video;
    VideoViewActivitySecond activity;

    @Before
    public void open() throws Exception {
        // FileProvider keeps the external root it first saw; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // An empty file is enough here: the shadow video view records the path and state without
        // decoding anything.
        video = new File(Environment.getExternalStorageDirectory(), "Lyrical status/lyrical.status20240101_101010.mp4");
        video.getParentFile().mkdirs();
        // Creates the file with zero length so the path exists for playback and for the share URI.
        new FileOutputStream(video).close();
        activity = Robolectric.buildActivity(VideoViewActivitySecond.class,
                new Intent().putExtra("videofile", video.getAbsolutePath())).setup().get();
    }

    @Test
    public void playsAndPauses() {
        ShadowVideoView player = shadowOf(activity.videoView);
        assertEquals(video.getAbsolutePath(), player.getVideoPath());
        // Playback starts on setup without any tap.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // One simulated second lets the fade run on the looper clock; while playing, the play
        // button ends fully transparent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, activity.playButton.getAlpha(), 0f);

        // Tapping the layout pauses, and after another second the button is fully opaque again.
        activity.playButtonLayout.performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, activity.playButton.getAlpha(), 0f);

        // The button itself resumes playback.
        activity.playButton.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void sharesToAMissingAppWithAToastAndToAnyAppThroughAChooser() {
        // With checkActivities(true), startActivity throws when no installed activity resolves the
        // intent, which is the case that must produce each "Not installed" toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.whatsappLayout.performClick();
        assertEquals("Whatsapp Not installed...", ShadowToast.getTextOfLatestToast());
        activity.facebookLayout.performClick();
        assertEquals("Facebook Not installed...", ShadowToast.getTextOfLatestToast());
        activity.instagramLayout.performClick();
        assertEquals("Instagram Not installed...", ShadowToast.getTextOfLatestToast());

        // Turned off again so the chooser is recorded as started even though nothing in the test
        // resolves it.
        shadowOf(activity.getApplication()).checkActivities(false);
        activity.moreLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the package's ".provider" authority whose path ends
        // with the video's file name.
        assertEquals("com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(video.getName()));
    }

    @Test
    public void backAndTheBackIconCloseTheWholeFlow() {
        // Pass 0 uses system back and pass 1 the back icon; each pass stores three fresh
        // activities, so the finishing check shows the second path closes them too.
        for (int i = 0; i < 2; i++) {
            Activity gallery = Robolectric.buildActivity(Activity.class).create().get();
            Activity editor = Robolectric.buildActivity(Activity.class).create().get();
            Activity render = Robolectric.buildActivity(Activity.class).create().get();
            MyApplication.firstActivity = gallery;
            MyApplication.secondActivity = editor;
            MyApplication.thirdActivity = render;
            if (i == 0) {
                activity.onBackPressed();
            } else {
                activity.findViewById(R.id.iv_back).performClick();
            }
            // Both paths finish every stored screen of the flow as well as the result screen
            // itself.
            assertTrue(gallery.isFinishing() && editor.isFinishing() && render.isFinishing());
            assertTrue(activity.isFinishing());
        }
    }
}
