/*
 * Tests the photo picker screen over three generated images in two folders on external storage.
 * Before each test the images are listed through MediaStoreProvider, registered under the
 * authority "media". Their modification times of 1,000,000, 2,000,000 and 3,000,000 ms set the
 * order: the Download folder comes first, and inside Camera two.jpg comes before one.jpg. open
 * builds the activity with an ImageCount extra and waits for its folder adapter; openFolder clicks
 * a folder cell and renders every photo cell of the sub-grid. The tests cover picking and copying
 * into numbered temp files, a single editor launch, fetching the label image from a local server,
 * and the pick limit with taking a pick back from the strip.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.photo;
import static com.daltenix.ly.lyricalphotovideomakerwithmusic.RenderTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera.SuccessToastView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.GalleryActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SwapAndEditActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    File camera1, camera2, download;

    @Before
    public void photos() throws Exception {
        // Registered before the activity is built, so the screen's media queries list exactly the
        // photos written below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        camera1 = photo(new File(root, "DCIM/Camera/one.jpg"), "testsrc");
        camera2 = photo(new File(root, "DCIM/Camera/two.jpg"), "smptebars");
        download = photo(new File(root, "Download/three.jpg"), "rgbtestsrc");
        // These times decide every order checked below; the provider sorts on them newest first
        // and reports date_added as 1000, 2000 and 3000 seconds.
        camera1.setLastModified(1_000_000L);
        camera2.setLastModified(2_000_000L);
        download.setLastModified(3_000_000L);
    }

    @After
    public void noLabel() {
        // MyApplication.label is static and outlives each test, so it is cleared to keep one
        // test's server address out of the next.
        MyApplication.label = "";
    }

    /**
     * setup runs the activity through its start; the folder adapter appears later, so this polls
     * for it with a limit of 10000.
     */
    GalleryActivity open(int imageCount) throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("ImageCount", imageCount)).setup().get();
        waitFor(() -> activity.folderAdapter != null, 10000);
        return activity;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the folder at position and returns its photo cells. */
    static View[] openFolder(GalleryActivity activity, int position) {
        // Clicking a freshly built cell opens that folder in subGridView; its cells are built only
        // afterwards, so they show the opened folder's photos.
        activity.gridView.getAdapter().getView(position, null, activity.gridView).performClick();
        View[] cells = new View[activity.subGridView.getAdapter().getCount()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = activity.subGridView.getAdapter().getView(i, null, activity.subGridView);
        }
        return cells;
    }

    @Test
    public void picksPhotosCopiesThemAndOpensTheEditorOnce() throws Exception {
        AtomicInteger labelRequests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/label.png", exchange -> {
            labelRequests.incrementAndGet();
            byte[] png = Files.readAllBytes(camera1.toPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // Pointing the label at the local server lets the test count every fetch.
        MyApplication.label = "http://127.0.0.1:" + server.getAddress().getPort() + "/label.png";
        try {
            GalleryActivity activity = open(3);

            // Folders, newest first, with their name and photo count.
            assertEquals(2, activity.gridView.getAdapter().getCount());
            // Position 0 is Download, holding the newest photo at 3,000,000 ms; position 1 is
            // Camera.
            View downloads = activity.gridView.getAdapter().getView(0, null, activity.gridView);
            View cameras = activity.gridView.getAdapter().getView(1, null, activity.gridView);
            assertEquals("Download", text(downloads, R.id.tv_foldername));
            assertEquals("1", text(downloads, R.id.tv_count));
            assertEquals("Camera", text(cameras, R.id.tv_foldername));
            assertEquals("2", text(cameras, R.id.tv_count));

            View[] photos = openFolder(activity, 1);
            assertEquals("Camera", activity.titleText.getText().toString());
            // Tapping the same photo twice picks it twice, so its badge reads 2 and the count text
            // reads "(2) Images".
            photos[0].performClick();
            photos[0].performClick();
            assertEquals("2", text(photos[0], R.id.tv_count));
            assertEquals(View.VISIBLE, photos[0].findViewById(R.id.lv_selected).getVisibility());
            assertEquals("(2) Images", activity.countText.getText().toString());

            // Too few.
            activity.nextButton.performClick();
            View toast = ShadowToast.getLatestToast().getView();
            assertEquals("Select 3 Photos.", text(toast, R.id.toastMessage));
            // the tick's arc fits its view from the first measure
            toast.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            SuccessToastView tick = toast.findViewById(R.id.successView);
            float inset = tick.padding, size = tick.getMeasuredWidth();
            assertEquals(new RectF(inset, inset, size - inset, size - inset), tick.arcBounds);
            assertNull(shadowOf(activity).getNextStartedActivity());

            // photos[1] is one.jpg, the third pick.
            photos[1].performClick();
            activity.nextButton.performClick();
            // The picks in pick order: two (newest) twice, then one.
            File temp = new File(MyApplication.tempImagesDirectory);
            // Copies are named img00 to img02 in pick order, so a photo picked twice is copied
            // twice.
            assertArrayEquals(Files.readAllBytes(camera2.toPath()), Files.readAllBytes(new File(temp, "img00.jpg").toPath()));
            assertArrayEquals(Files.readAllBytes(camera2.toPath()), Files.readAllBytes(new File(temp, "img01.jpg").toPath()));
            assertArrayEquals(Files.readAllBytes(camera1.toPath()), Files.readAllBytes(new File(temp, "img02.jpg").toPath()));
            // Exactly three files, so nothing else is left in the temp folder.
            assertEquals(3, temp.listFiles().length);
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(SwapAndEditActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(3, editor.getIntExtra("ImageCount", 0));
            // A second read of the next started activity is null, so the editor was launched only
            // once.
            assertNull("the editor opens once", shadowOf(activity).getNextStartedActivity());

            // The label image is fetched once and kept.
            waitFor(() -> new File(MyApplication.overlayImagesDirectory, "label.png").length() > 0, 10000);
            // Opening the screen again once the file is present must not fetch the label again;
            // the request count stays at 1.
            open(3);
            assertEquals(1, labelRequests.get());
        } finally {
            // Stopped in finally, so the port and the server's threads are freed even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void labelIsFetchedOffTheMainThreadAndAgainAfterAFailure() throws Exception {
        AtomicInteger labelRequests = new AtomicInteger();
        CountDownLatch opened = new CountDownLatch(1);
        // openedFirst records whether the first request saw the screen open within 5 seconds.
        AtomicBoolean openedFirst = new AtomicBoolean();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/lyrics.png", exchange -> {
            // If the label were fetched on the main thread, open would wait on this reply while
            // the reply waits on opened. The await would then time out and leave openedFirst
            // false.
            if (labelRequests.incrementAndGet() == 1) {
                // the first reply, a failure, comes only once the screen is open
                try {
                    openedFirst.set(opened.await(5, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                }
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] png = Files.readAllBytes(camera1.toPath());
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        MyApplication.label = "http://127.0.0.1:" + server.getAddress().getPort() + "/lyrics.png";
        try {
            open(3);
            opened.countDown();
            // The handler sets openedFirst only after the latch is released; the pause gives it
            // time to finish before the check.
            waitFor(() -> labelRequests.get() == 1, 10000);
            Thread.sleep(1000);
            assertTrue("the screen opened while the label was on its way", openedFirst.get());

            // After a failed fetch with no file written, a new open fetches again, and this time
            // the file arrives, making two requests in all.
            open(3);
            waitFor(() -> new File(MyApplication.overlayImagesDirectory, "lyrics.png").length() > 0, 10000);
            assertEquals(2, labelRequests.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void picksStopAtImageCountAndATapInTheStripTakesOneBack() throws Exception {
        // ImageCount 2 sets the pick limit.
        GalleryActivity activity = open(2);
        View[] photos = openFolder(activity, 1);
        photos[0].performClick();
        photos[1].performClick();
        // A third pick beyond the limit is refused with a toast, so the count stays at 2 and
        // one.jpg's badge stays at 1.
        photos[1].performClick();
        assertEquals("you have select maximum photos", ShadowToast.getTextOfLatestToast());
        assertEquals("(2) Images", activity.countText.getText().toString());
        assertEquals("1", text(photos[1], R.id.tv_count));

        RecyclerView strip = activity.recyclerView;
        // The strip's first holder is created and bound by hand, so its image click acts on the
        // first pick, two.jpg.
        RecyclerView.ViewHolder first = activity.selectionAdapter.createViewHolder(strip, 0);
        activity.selectionAdapter.bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.imageview).performClick();
        // The tap removes that pick and leaves only one.jpg among the selections.
        assertEquals("(1) Images", activity.countText.getText().toString());
        assertEquals(1, activity.selections.size());
        assertEquals(camera1.getAbsolutePath(), activity.selections.get(0).getFilepath());
        // A freshly rendered cell for two.jpg shows no selection mark once its only pick is gone.
        View unpicked = activity.subGridView.getAdapter().getView(0, null, activity.subGridView);
        assertEquals(View.GONE, unpicked.findViewById(R.id.lv_selected).getVisibility());
    }
}
