/*
 * Covers the splash screen's start-up. It shows loadingDialog while reporting the launch to the
 * catalogue server, fetches categories, and compares the app's version code with the catalogue's
 * to decide whether to open the update notice. @Before resets the catalogue to version 1, clears
 * recorded launches and categories, and fixes ANDROID_ID so the launch body can be checked.
 * Further tests cover an unreachable server, a missing storage permission, and the offline path,
 * where a retry dialog stands in for the loading dialog until the network returns.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.MessageDialog;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.Notification1Activity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @Before
    public void reset() throws Exception {
        // Version 1 matches the version_code 1 the app reports, so no update notice opens unless a
        // test writes a higher version.
        CatalogueSupport.write(1);
        CatalogueSupport.server.launches.clear();
        MyApplication.categoriesResponse = null;
        // A fixed ANDROID_ID makes device_id in the launch report predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
    }

    @Test
    public void onlineSplashReportsLaunchFetchesCategoriesAndStartsHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // shown while the launch is reported (the reply may already have come)
        assertEquals(splash.loadingDialog, ShadowDialog.getLatestDialog());

        // the wait ends with the launch reply
        CatalogueSupport.idleUntil(() -> CatalogueSupport.server.launches.size() == 1 && MyApplication.categoriesResponse != null
                && !splash.loadingDialog.isShowing());
        // The server records each launch as its raw JSON request body.
        JSONObject launch = new JSONObject(CatalogueSupport.server.launches.get(0));
        assertEquals(1, launch.getInt("version_code"));
        assertEquals("device-42", launch.getString("device_id"));
        // Index 1 is the second category in the fetched response.
        assertEquals("Friends", MyApplication.categoriesResponse.getCategories().get(1).getName());
        ShadowActivity shadow = shadowOf(splash);
        // the catalogue's version is not ahead: no notice
        assertEquals(null, shadow.peekNextStartedActivity());

        splash.findViewById(R.id.iv_start).performClick();
        // With the permission granted, start opens VideoSelectionActivity.
        assertEquals(VideoSelectionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        splash.findViewById(R.id.lv_privacy_Policy).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy entry opens the policy page through an ACTION_VIEW intent.
        assertEquals("http://app-server.example/privacy-policy.html", privacy.getDataString());
    }

    @Test
    public void launchBehindTheCatalogueOpensTheUpdateNotice() throws Exception {
        // Catalogue version 2 is ahead of the app's 1, so the splash must open
        // Notification1Activity.
        CatalogueSupport.write(2);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        CatalogueSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent notice = shadowOf(splash).getNextStartedActivity();
        assertEquals(Notification1Activity.class.getName(), notice.getComponent().getClassName());
        // The notice gets getNotificationType true, and updateInfo carries the catalogue's
        // message; the loading dialog is dismissed.
        assertTrue(notice.getBooleanExtra("getNotificationType", false));
        assertEquals("Update me", MyApplication.updateInfo.getMessage());
        assertFalse(splash.loadingDialog.isShowing());
    }

    @Test
    public void unreachableServerStillEndsTheWait() throws Exception {
        // the build's closed port
        System.setProperty("http.proxyPort", "9");
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            assertEquals(splash.loadingDialog, ShadowDialog.getLatestDialog());
            // A failed connection must still dismiss the loading dialog, and nothing is started.
            CatalogueSupport.idleUntil(() -> !splash.loadingDialog.isShowing());
            assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        } finally {
            // Restored in finally so later tests reach the catalogue server even if an assertion
            // fails.
            System.setProperty("http.proxyPort", "" + CatalogueSupport.server.getPort());
        }
    }

    @Test
    public void startWithoutPermissionAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied, start asks for it instead of navigating.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.iv_start).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request uses code 110 with WRITE_EXTERNAL_STORAGE first.
        assertEquals(110, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void offlineSplashOffersRetryThatReportsOnceOnline() throws Exception {
        // Kept so the same network can be restored later to act as coming back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).clearAllNetworks();
        // With no active network the splash shows the retry MessageDialog instead of the loading
        // dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        MessageDialog retry = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertFalse(splash.loadingDialog.isShowing());

        // The permission is granted so the start tap reaches the connectivity check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.findViewById(R.id.iv_start).performClick();
        // Idling lets the snackbar get added to the view tree before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please check your internet connection ...", snackbar.getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Retrying once online dismisses the retry dialog, shows the loading dialog and reports
        // the launch exactly once.
        retry.findViewById(R.id.tv_dialog_button).performClick();
        assertFalse(retry.isShowing());
        assertTrue(splash.loadingDialog.isShowing());
        CatalogueSupport.idleUntil(() -> CatalogueSupport.server.launches.size() == 1);
    }
}
