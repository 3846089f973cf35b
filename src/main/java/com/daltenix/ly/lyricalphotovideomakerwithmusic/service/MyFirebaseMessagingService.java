/*
 * Turns each push into a stored video, a raised category count and, when allowed, a system
 * notification. onMessageReceived parses the data and writes the video through
 * NotificationDbHelper and the count through CategoryDbHelper. Each database is opened writable
 * and closed straight after. It then reads the Notifications preferences to decide whether
 * showNotification runs. The notification opens VideoSelectionActivity on a fresh task with the
 * video's id.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.CategoryDbHelper;
import android.support.v7.NotificationDbHelper;
import android.support.v7.VideoItem;

import androidx.core.app.NotificationCompat;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoSelectionActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Receives the "LyricallyNews" pushes. A message's data are the announced video's own fields, keyed
 * as the content server sends them (id, name, file_url, thumbnail_url, view_count, ...), plus
 * category_id. The video is stored and its category's badge raised; the notification is posted
 * unless SettingsActivity's master switch or that category's switch is off.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Gson gson = new Gson();
        // The data map is turned back into JSON and parsed, so each key fills the VideoItem field
        // Gson maps it to; keys that match no field are ignored.
        VideoItem video = gson.fromJson(gson.toJson(data), VideoItem.class);
        // A push without a numeric category_id throws here, before anything is stored.
        int categoryId = Integer.parseInt(data.get("category_id"));

        NotificationDbHelper videoDb = new NotificationDbHelper(getApplicationContext());
        // The database is opened just before the add and closed right after, once per push.
        videoDb.database = videoDb.getWritableDatabase();
        videoDb.addVideo(video, categoryId);
        videoDb.close();

        CategoryDbHelper categoryDb = new CategoryDbHelper(getApplicationContext());
        categoryDb.database = categoryDb.getWritableDatabase();
        categoryDb.addCount(categoryId);
        categoryDb.close();

        SharedPreferences preferences = getSharedPreferences("Notifications", MODE_PRIVATE);
        // Missing keys count as on, as in SettingsActivity.
        if (preferences.getBoolean("Notification_OnOFF", true) && preferences.getBoolean("Notification" + categoryId, true)) {
            showNotification(video);
        }
    }

    public void showNotification(VideoItem video) {
        Intent intent = new Intent(getApplicationContext(), VideoSelectionActivity.class);
        intent.putExtra("NotificationBoolean", true);
        intent.putExtra("CurrentVideoId", video.getId().intValue());
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes the
        // tap replace whatever task the app had.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The video id as request code gives each video its own PendingIntent. With one shared
        // code, FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications, and every
        // tap would open the newest video.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), video.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "LyricallyNews";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every push; from
            // API 26 a notification posted without a channel is not shown.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, "New videos", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(video.getName())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // One notification per video, so a second push does not replace the first.
        notificationManager.notify(video.getId(), builder.build());
    }
}
