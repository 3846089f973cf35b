/*
 * Drives the creations screen under Robolectric against real files in the status directory. Each
 * test starts from an emptied folder, writes zero-length videos with chosen modification times,
 * then opens the activity and idles the main looper so the list is loaded before rows are read.
 * Rows are reached through the recycler's layout manager, so a row is only found once it has been
 * laid out. The tests cover newest-first ordering, the in-place full-screen player and its two
 * ways of closing, sharing through a content URI, and both outcomes of the delete confirmation.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.MyCreation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    File dir;

    @Before
    public void emptyFolder() throws Exception {
        dir = new File(MyApplication.statusDirectory);
        HomeTestSupport.folders();
        // The folder is made before it is listed because listFiles returns null for a missing
        // directory; clearing it keeps files from an earlier test from showing up as extra rows.
        dir.mkdirs();
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    /**
     * Only the name and timestamp matter to the list, so the file is left empty; the modification
     * time is the sort key, e.g. 3_000_000_000 ms sorts above 2_000_000_000 ms.
     */
    File creation(String name, long modified) throws Exception {
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    MyCreation open() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Idling runs the work the activity posted during setup, so the adapter holds its rows
        // before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    View row(MyCreation activity, int position) {
        // findViewByPosition gives null for a row that is not laid out, which is why the tests
        // stay within the first three rows.
        return activity.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    String name(MyCreation activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.tv_name)).getText().toString();
    }

    boolean fullscreen(MyCreation activity) {
        // Full screen is read from the window flag, so the tests see the flag being both set and
        // cleared, not just a view's visibility.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void listsNewestFirstPlaysFullScreenAndShares() throws Exception {
        // The files are written out of order, so the assertions below only pass if the list is
        // sorted by modification time, newest first.
        creation("old.mp4", 1_000_000_000L);
        creation("new.mp4", 3_000_000_000L);
        creation("mid.mp4", 2_000_000_000L);
        MyCreation activity = open();
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals("new.mp4", name(activity, 0));
        assertEquals("mid.mp4", name(activity, 1));
        assertEquals("old.mp4", name(activity, 2));

        row(activity, 1).findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, activity.videoLayout.getVisibility());
        assertTrue(fullscreen(activity));
        assertTrue(shadowOf(activity.videoView.videoView).getVideoURIString().endsWith("mid.mp4"));
        // Robolectric's VideoView never prepares by itself, so the listener is called by hand to
        // start playback.
        shadowOf(activity.videoView.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());
        activity.closeButton.performClick();
        assertEquals(View.GONE, activity.videoLayout.getVisibility());
        assertFalse(fullscreen(activity));
        assertFalse(activity.videoView.isPlaying());

        // The next play takes the other prepared listener; back closes the player, not the screen.
        row(activity, 0).findViewById(R.id.video_thumb).performClick();
        shadowOf(activity.videoView.videoView).getOnPreparedListener().onPrepared(null);
        assertTrue(activity.videoView.isPlaying());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.videoLayout.getVisibility());
        assertFalse(activity.videoView.isPlaying());
        assertFalse(activity.isFinishing());

        // Shares the last row, the oldest file; the started intent is a chooser that carries the
        // real send intent in EXTRA_INTENT.
        row(activity, 2).findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Lyrical status/old.mp4"));
        // The read-grant flag is needed for the receiving app to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void noCreationShowsTheEmptyImage() {
        assertEquals(View.VISIBLE, open().emptyView.getVisibility());
    }

    /**
     * Opens the delete confirmation for the first row and checks its message, then returns the
     * dialog so each test can press one button.
     */
    AlertDialog askDelete(MyCreation activity) {
        row(activity, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to delete this creation ?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void deleteConfirmedRemovesFileAndRow() throws Exception {
        File file = creation("one.mp4", 1_000_000_000L);
        MyCreation activity = open();
        askDelete(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the button press runs any removal the dialog's handler posted before the
        // file and adapter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void deleteCancelledKeepsFileAndRow() throws Exception {
        File file = creation("one.mp4", 1_000_000_000L);
        MyCreation activity = open();
        askDelete(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertEquals("one.mp4", name(activity, 0));
    }
}
