/*
 * Covers two jobs of MyApplication.onCreate, calling it again by hand as a second app start. The
 * first test plants files in two temporary folders and one template folder. A start must then
 * recreate every folder while emptying only the temporary ones. The second test feeds connectivity
 * changes through report and checks that the no-internet notice appears over the current screen
 * and then goes away.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.NoInternetDialog;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Instance fields, so each test gets the application Robolectric built for it.
     */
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

    @Test
    public void startMakesTheFoldersAndEmptiesTheTempOnes() throws Exception {
        // The folders already exist from the application start Robolectric runs before each test,
        // so these files can be written directly.
        File frame = new File(MyApplication.tempImagesDirectory, "frame1.jpg");
        File part = new File(MyApplication.tempVideoDirectory, "part.mp4");
        File template = new File(MyApplication.overlayDirectory, "love1.mp4");
        for (File file : new File[]{frame, part, template}) {
            new FileOutputStream(file).close();
        }

        app.onCreate(); // the next start

        for (String folder : new String[]{MyApplication.appDirectory, MyApplication.tempDirectory, MyApplication.overlayDirectory,
                MyApplication.tempVideoDirectory, MyApplication.tempImagesDirectory, MyApplication.shareVideoDirectory,
                MyApplication.overlayImagesDirectory, MyApplication.statusDirectory, MyApplication.appDirectory + "/images/"}) {
            assertTrue(folder, new File(folder).isDirectory());
        }
        assertFalse(frame.exists());
        assertFalse(part.exists());
        // The template in overlayDirectory survives, which shows that only the temporary folders
        // are emptied.
        assertTrue(template.exists());
    }

    @Test
    public void connectivityLossShowsTheNoticeOverTheScreenAndItsReturnRemovesIt() {
        // A device grants this normal permission at install, Robolectric only when asked: ask, then start again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        app.onCreate();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The default active network, kept so it can be reported again to undo the loss.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        report(online);
        assertTrue(MyApplication.networkAvailable);
        // While online, no notice fragment exists under the tag the app uses.
        assertNull(splash.getFragmentManager().findFragmentByTag(""));

        // A Wi-Fi network in the disconnected state, reported as the active network.
        report(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MyApplication.networkAvailable);
        Fragment notice = splash.getFragmentManager().findFragmentByTag("");
        assertTrue(notice instanceof NoInternetDialog);
        assertTrue(((NoInternetDialog) notice).getDialog().isShowing());
        assertEquals(app.getString(R.string.no_internet_title),
                ((android.widget.TextView) notice.getView().findViewById(R.id.tv_no_internet_title)).getText().toString());

        report(online);
        assertTrue(MyApplication.networkAvailable);
        // Reporting the saved network again must both set the flag and remove the fragment, not
        // just hide it.
        assertNull(splash.getFragmentManager().findFragmentByTag(""));
    }

    /**
     * Changing the shadow alone notifies no one. The broadcast reaches the app's receiver, and
     * idling the main looper runs it before the asserts.
     */
    void report(NetworkInfo network) {
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
