/*
 * Checks the rating dialog that back shows on the splash and home screens instead of leaving. The
 * dialog is a fragment under the empty tag, so shownRating idles the main looper for the fragment
 * commit and then looks it up. A local catalogue server runs for the whole class while these
 * screens start.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.RateDialog;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @Test
    public void backOnSplashOffersRatingWhichOpensTheStoreAfterWhichBackLeaves() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        RateDialog rating = shownRating(splash);
        // The first back only shows the dialog; the screen stays open.
        assertFalse(splash.isFinishing());

        rating.getView().findViewById(R.id.tv_rate_now).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + splash.getPackageName(), store.getDataString());
        // Rate now clears "checkRateas" in the "Rate_As" preferences and removes the dialog, so
        // the next back finishes the screen at once.
        assertFalse(splash.getSharedPreferences("Rate_As", Context.MODE_PRIVATE).getBoolean("checkRateas", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getFragmentManager().findFragmentByTag(""));

        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitButtonOfTheHomeScreensRatingClosesIt() {
        VideoSelectionActivity home = Robolectric.buildActivity(VideoSelectionActivity.class).setup().get();
        home.onBackPressed();
        TextView exit = shownRating(home).getView().findViewById(R.id.tv_rate_button);
        assertEquals("Exit", exit.getText().toString());
        assertFalse(home.isFinishing());

        exit.performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Idles first because the fragment is committed later; a missing dialog ends the test with a
     * null pointer, a different dialog with a cast failure.
     */
    static RateDialog shownRating(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RateDialog rating = (RateDialog) activity.getFragmentManager().findFragmentByTag("");
        assertTrue(rating.getDialog().isShowing());
        return rating;
    }
}
