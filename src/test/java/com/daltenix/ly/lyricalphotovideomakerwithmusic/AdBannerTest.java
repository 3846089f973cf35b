/*
 * Checks that the home screen's two banner slots each end with one Audience Network AdView that
 * holds no ad. The test walks the real start path, with the local content server running for the
 * whole class. Storage permission is granted first, a click on iv_start yields the intent
 * SplashScreen would start, and that intent builds VideoSelectionActivity.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @Test
    public void homeBannersFallBackToTheAudienceNetworkBannerWhichStaysEmpty() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.iv_start).performClick();
        Intent home = shadowOf(splash).getNextStartedActivity();

        VideoSelectionActivity activity = Robolectric.buildActivity(VideoSelectionActivity.class, home).setup().get();
        // Idling runs the ad callbacks posted during setup, so the containers are counted after
        // they have settled.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.banner_container, R.id.banner_container2}) {
            ViewGroup container = activity.findViewById(id);
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
            // No children inside the AdView means no ad was ever rendered into it.
            assertEquals(0, ((ViewGroup) container.getChildAt(0)).getChildCount());
        }
    }
}
