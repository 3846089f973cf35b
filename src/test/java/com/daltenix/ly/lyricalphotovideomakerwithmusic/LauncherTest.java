/*
 * Checks that the app under Robolectric is MyApplication, and that the package's launch intent
 * names SplashScreen. It then builds that activity from the intent and expects the start button
 * and the privacy policy row to be visible.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsSplashThroughTheApp() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.daltenix.ly.lyricalphotovideomakerwithmusic");
        assertEquals("com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen", launch.getComponent().getClassName());

        // The class is loaded by the name in the intent, so the test follows whatever activity the
        // manifest marks as the launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_start).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lv_privacy_Policy).getVisibility());
    }
}
