/*
 * Covers push handling, the prompt screen, per-category notification settings and the
 * render-cleanup service. Pushes are given as intents to the messaging service, which stores the
 * video, raises a per-category count in the category table and posts a notification unless
 * switches in the "Notifications" preferences turn it off. The settings screen writes those same
 * keys, the master "Notification_OnOFF" and one "Notification" plus category id each, so tests
 * read the preferences directly. The prompt screen reads the static MyApplication.updateInfo,
 * which must be set before the activity is built.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.CategoriesResponse;
import android.support.v7.Category;
import android.support.v7.CategoryDbHelper;
import android.support.v7.NotificationDbHelper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.Notification1Activity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SettingsActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.UpdateModel;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService_RemoveWatermark;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.MyFirebaseMessagingService;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.YourService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * These fields are built per test instance after Robolectric has set up that test's
     * application, so every test gets a fresh notification manager and preferences.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    SharedPreferences switches = app.getSharedPreferences("Notifications", Context.MODE_PRIVATE);

    // A push as the host hands it over: the video's fields as the content server names them.
    void push(int videoId, int categoryId) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("id", "" + videoId).putExtra("category_id", "" + categoryId)
                .putExtra("name", "Song " + videoId).putExtra("file_url", "http://app-server.example/f.mp4")
                .putExtra("thumbnail_url", "http://app-server.example/t.jpg").putExtra("image_count", "6")
                .putExtra("duration", "30").putExtra("view_count", "1500").putExtra("share_count", "20")
                .putExtra("download_count", "300");
        // The service is created and handed the intent through startCommand as the system would
        // deliver it; every extra is a string, so the service has to parse the ids and counts.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /**
     * Reads the count column straight from the category table and returns 0 when no row exists for
     * the id.
     */
    int badge(int categoryId) {
        CategoryDbHelper categories = new CategoryDbHelper(app);
        Cursor cursor = categories.getReadableDatabase().rawQuery("select count from category where category_id = ?", new String[]{"" + categoryId});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        categories.close();
        return count;
    }

    @Test
    public void pushStoresVideoRaisesBadgeAndPostsNotificationOpeningIt() {
        // Two pushes into category 7 should leave its count at 2 and post two notifications, one
        // per video id.
        push(42, 7);
        push(43, 7);
        NotificationDbHelper videos = new NotificationDbHelper(app);
        // The helper's getters read through its database field, which is assigned by hand here
        // before querying.
        videos.database = videos.getReadableDatabase();
        assertEquals("Song 42", videos.getVideo(42).getName());
        assertEquals(1500, videos.getVideo(42).getViewCount().intValue());
        assertEquals(6, videos.getVideo(42).getImageCount());
        assertEquals(7, videos.getCategoryId(43));
        videos.close();
        assertEquals(2, badge(7));

        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The notification id is the video id, so 42 finds the first push's notification.
        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("Song 42", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoSelectionActivity.class.getName(), open.getComponent().getClassName());
        // The open intent carries the flag and the video id so the home screen can go straight to
        // that video.
        assertTrue(open.getBooleanExtra("NotificationBoolean", false));
        assertEquals(42, open.getIntExtra("CurrentVideoId", 0));
    }

    @Test
    public void switchesOffPostNothingButVideoIsStillStored() {
        // With the master switch off nothing is posted, yet the count still becomes 1, so storing
        // and counting do not depend on the switch.
        switches.edit().putBoolean("Notification_OnOFF", false).commit();
        push(42, 7);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, badge(7));

        // Category 7 is off while the master is on: 43 posts nothing, and 44 in category 8 has no
        // key saved, which counts as on, so exactly one notification remains.
        switches.edit().putBoolean("Notification_OnOFF", true).putBoolean("Notification7", false).commit();
        push(43, 7);
        push(44, 8);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(shadowOf(manager).getNotification(44) != null);
    }

    /**
     * The update info is set before building because the screen reads it during setup; the boolean
     * extra picks the update layout (true) or the other-app layout (false).
     */
    Notification1Activity prompt(boolean update) {
        MyApplication.updateInfo = new UpdateModel();
        MyApplication.updateInfo.message = "Something new for you";
        MyApplication.updateInfo.url = "https://example.org/other-app";
        Intent intent = new Intent(app, Notification1Activity.class).putExtra("getNotificationType", update);
        return Robolectric.buildActivity(Notification1Activity.class, intent).setup().get();
    }

    String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void updatePromptOpensTheStorePage() {
        Notification1Activity activity = prompt(true);
        assertEquals("New Update Available", text(activity, R.id.tv_title));
        assertEquals("Something new for you", text(activity, R.id.tv_subtext));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_subtitlemain).getVisibility());
        activity.findViewById(R.id.tv_updatebtn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic", view.getDataString());
    }

    @Test
    public void otherAppPromptShowsMessageAndOpensItsUrl() {
        Notification1Activity activity = prompt(false);
        assertEquals("Important Notification", text(activity, R.id.tv_title));
        assertEquals("Download New App", text(activity, R.id.tv_updatebtn));
        assertEquals("Something new for you", text(activity, R.id.tv_subtext));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_subtitlemain).getVisibility());
        activity.findViewById(R.id.tv_updatebtn).performClick();
        assertEquals("https://example.org/other-app", shadowOf(activity).getNextStartedActivity().getDataString());

        // without the update info the tap opens nothing
        MyApplication.updateInfo = null;
        activity.findViewById(R.id.tv_updatebtn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    SettingsActivity settings() {
        // Three categories with ids 6, 7 and 8; the first entry, "All", is not shown as a row,
        // leaving "Love" (7) and "Sad" (8).
        MyApplication.categoriesResponse = new CategoriesResponse();
        MyApplication.categoriesResponse.categories = new ArrayList<>();
        String[] names = {"All", "Love", "Sad"};
        for (int i = 0; i < names.length; i++) {
            Category category = new Category();
            category.id = 6 + i;
            category.name = names[i];
            MyApplication.categoriesResponse.categories.add(category);
        }
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // populateItems makes the ListView create its rows, so getChildAt works without a real
        // layout pass.
        shadowOf(activity.listView).populateItems();
        return activity;
    }

    CompoundButton rowToggle(SettingsActivity activity, int row) {
        return (CompoundButton) activity.listView.getChildAt(row).findViewById(R.id.toggleCatPush);
    }

    @Test
    public void settingsSaveStoresSwitchesAndShowsSuccessToast() {
        // Checks that the system's app-preferences intent resolves to this settings screen.
        Intent preferences = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        assertEquals(SettingsActivity.class.getName(), app.getPackageManager().resolveActivity(preferences, 0).activityInfo.name);

        SettingsActivity activity = settings();
        assertEquals(2, activity.listView.getChildCount());
        assertEquals("Love", ((TextView) activity.listView.getChildAt(0).findViewById(R.id.txtCatName)).getText().toString());
        // A category with no saved switch reads as on.
        assertTrue(rowToggle(activity, 0).isChecked());
        // Turns "Sad" (8) off; only the save button writes it to the preferences.
        rowToggle(activity, 1).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(switches.getBoolean("Notification_OnOFF", false));
        assertTrue(switches.getBoolean("Notification7", false));
        assertFalse(switches.getBoolean("Notification8", true));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals("Update Data Sucessfully.", toast.getText().toString());

        // A freshly built screen reads the saved switch back, proving it persisted.
        assertFalse(rowToggle(settings(), 1).isChecked());
    }

    @Test
    public void masterSwitchOffHidesCategoriesAndIsKept() {
        SettingsActivity activity = settings();
        // The category list hides as soon as the master toggle changes, before saving; after
        // saving and reopening, both the toggle and the hidden list come back from the
        // preferences.
        activity.pushToggle.setChecked(false);
        assertEquals(View.GONE, activity.pushLayout.getVisibility());
        activity.saveButton.performClick();
        assertFalse(switches.getBoolean("Notification_OnOFF", true));
        activity = settings();
        assertFalse(activity.pushToggle.isChecked());
        assertEquals(View.GONE, activity.pushLayout.getVisibility());
    }

    @Test
    public void taskRemovedCancelsRenderNotificationAndStopsRenderServices() {
        // A notification under id 500 must be cancelled by onTaskRemoved.
        manager.notify(500, new Notification());
        Robolectric.setupService(YourService.class).onTaskRemoved(new Intent());
        assertNull(shadowOf(manager).getNotification(500));
        Set<String> stopped = new HashSet<>();
        // Drains every stopped-service record, since the test fixes no order for the two stops.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(ImageCreatorService1.class.getName()));
        assertTrue(stopped.contains(ImageCreatorService_RemoveWatermark.class.getName()));
    }
}
