/*
 * Checks the edit screen's reorder flow from drag to render hand-off. Three real JPEGs are put in
 * the app's temp image directory, the activity is opened asking for five slots, and the grid is
 * laid out so view holders exist. A drag through ItemTouchCallback moves the first photo to the
 * end. Tapping next must copy the photos off the main thread into the images directory, filling
 * all five slots by cycling the new order, then start VideoViewActivity with the count and finish.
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
import android.os.Looper;
import android.support.v7.ItemTouchCallback;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SwapAndEditActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReorderTest {

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void dragReordersAndNextFillsEverySlotCyclingThePhotosInThatOrder() throws Exception {
        // The photos are named img00 to img02 in MyApplication.tempImagesDirectory, where the
        // activity reads them on setup.
        File temp = new File(MyApplication.tempImagesDirectory);
        File a = photo(new File(temp, "img00.jpg"), "testsrc");
        File b = photo(new File(temp, "img01.jpg"), "smptebars");
        File c = photo(new File(temp, "img02.jpg"), "rgbtestsrc");
        SwapAndEditActivity activity = Robolectric.buildActivity(SwapAndEditActivity.class,
                new Intent().putExtra("ImageCount", 5)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_image);
        // Robolectric runs no layout pass of its own, so measuring and laying out at 720x1280 is
        // what creates child views and view holders; three children means one per photo, not one
        // per requested slot.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        assertEquals(3, grid.getChildCount());

        // Long-press the first photo and carry it one row down, over the third: the grid moves it there.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder third = grid.findViewHolderForAdapterPosition(2);
        first.itemView.performLongClick();
        ItemTouchCallback callback = new ItemTouchCallback(activity.adapter);
        // onMove from position 0 onto position 2 must report true and move the holder, showing the
        // adapter was told of the move.
        assertTrue(callback.onMove(grid, first, third));
        assertEquals(2, first.getAdapterPosition());
        // clearView ends the drag; after idling, the adapter's item list must read b, c, a.
        callback.clearView(grid, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath(), a.getAbsolutePath()), activity.adapter.items);

        activity.findViewById(R.id.iv_next).performClick();
        // the tap returns at once with the spinner up; the copies finish off the main thread
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Nothing is started yet, which proves the copying did not run inside the click.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Idles the looper while the background copies run, for up to ten seconds.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        File images = new File(MyApplication.appDirectory, "images");
        assertEquals(5, images.listFiles().length);
        // Five slots over three photos: slot i takes the reordered photo at i mod 3, giving b, c,
        // a, b, c.
        File[] order = {b, c, a, b, c};
        for (int i = 0; i < 5; i++) {
            // Comparing bytes with the source files shows each slot is an exact copy of the chosen
            // photo.
            assertArrayEquals("slot " + i, bytes(order[i]), bytes(new File(images, String.format("img%02d.jpg", i))));
        }
        Intent render = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), render.getComponent().getClassName());
        assertEquals(5, render.getIntExtra("ImageCount", 0));
        // The edit screen finishes itself after handing over to the render screen.
        assertTrue(activity.isFinishing());
    }
}
