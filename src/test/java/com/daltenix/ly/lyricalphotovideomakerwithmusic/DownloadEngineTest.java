/*
 * Tests the download engine against a local HTTP server started once for the class. The server's
 * /slow.mp4 handler declares 1000 bytes and sends 250. It then blocks on the shared latch rest, so
 * a test can see the half-finished state before releasing the remaining 750. One test follows a
 * download started from the home screen: how its request is registered, how progress shows, and
 * how it completes. The other runs a DownloadTask directly on a path the server does not handle
 * and expects a 404 failure with no files left.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.Controller;
import android.support.v7.DownloadError;
import android.support.v7.DownloadParams;
import android.support.v7.DownloadQueue;
import android.support.v7.DownloadStatus;
import android.support.v7.DownloadTask;
import android.support.v7.OnDownloadListener;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

/** The rules the download engine rests on, against a server of its own on localhost. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    static HttpServer server;
    static String base;
    /**
     * A one-shot latch: once counted down, every later await returns at once, so only the first
     * fetch of /slow.mp4 stalls at 250 bytes.
     */
    static CountDownLatch rest = new CountDownLatch(1);

    @BeforeClass
    public static void start() throws Exception {
        HomeTestSupport.start();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // 250 of 1000 bytes, then the rest once the test lets it go
        server.createContext("/slow.mp4", exchange -> {
            // Declaring the full length of 1000 up front gives the client a total, so 250 received
            // bytes reads as 25%.
            exchange.sendResponseHeaders(200, 1000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[250]);
            out.flush();
            try {
                rest.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(new byte[750]);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        // Released before stopping, so a handler still waiting on the latch can finish instead of
        // holding its thread.
        rest.countDown();
        server.stop(0);
        CatalogueSupport.stop();
    }

    @Test
    public void requestIdComesFromUrlFolderAndNameAndProgressShowsPercent() throws Exception {
        VideoSelectionActivity activity = HomeTestSupport.home();
        File target = new File(MyApplication.overlayDirectory, "slow.mp4");
        target.delete();
        HomeTestSupport.row(activity, 0).performClick();
        activity.startDownload(base + "/slow.mp4", target.getAbsolutePath(), activity.selectedVideo);

        // The key is the URL, the folder and the file name joined by the platform separator. The
        // queue is found under this key's MD5 hex digest, so a change to how request ids are built
        // breaks this lookup.
        String key = base + "/slow.mp4" + File.separator + target.getParent() + File.separator + "slow.mp4";
        // %032x pads to 32 hex digits, because BigInteger drops the digest's leading zero bytes.
        String hex = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))));
        Controller request = DownloadQueue.getInstance().requests.get(hex.hashCode());
        assertEquals("slow.mp4", request.fileName);
        assertEquals(target.getParent(), request.dirPath);

        // 250 of 1000 bytes gives 25, shown both as the text "25%" and as the bar's value.
        CatalogueSupport.idleUntil(() -> "25%".equals(activity.progressText.getText().toString()));
        assertEquals(25, activity.downloadProgressBar.getProgress());
        // While the download is partial, nothing exists yet under the final name.
        assertFalse(target.exists());
        rest.countDown();
        CatalogueSupport.idleUntil(() -> "Use now".equals(activity.createButton.getText().toString()));
        assertEquals(1000, target.length());
        // Once the download is done, its request is no longer held in the queue under that id.
        assertNull(DownloadQueue.getInstance().requests.get(hex.hashCode()));
    }

    @Test
    public void failedDownloadIsToldAndLeavesNoFile() throws Exception {
        File dir = new File(MyApplication.overlayDirectory);
        // No context serves /missing.mp4, so the built-in server answers 404.
        Controller request = new Controller(new DownloadParams(base + "/missing.mp4", dir.getPath(), "missing.mp4"));
        final DownloadError[] error = new DownloadError[1];
        request.downloadListener = new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onError(DownloadError e) {
                error[0] = e;
            }
        };
        // run is called on the test thread; the main looper is then idled so anything the task
        // posted there runs before the checks.
        new DownloadTask(request).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(404, error[0].responseCode);
        assertSame(DownloadStatus.FAILED, request.status);
        // Neither the final file nor its .temp partner is left behind after the failure.
        assertFalse(new File(dir, "missing.mp4").exists());
        assertFalse(new File(dir, "missing.mp4.temp").exists());
    }
}
