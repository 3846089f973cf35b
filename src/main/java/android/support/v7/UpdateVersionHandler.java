/*
 * post sends a JSON body to a URL on a new background thread, then moves back to the main looper
 * to act on the reply. There handleReply parses the reply into an UpdateModel, stores it in
 * MyApplication.updateInfo and may open Notification1Activity. After that, the splash's loading
 * dialog is dismissed when the context is SplashScreen, and the caller's callback runs last.
 * Because the callback runs after handleReply on the main thread, it already sees updateInfo set
 * whenever a reply parsed.
 */
package android.support.v7;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.Notification1Activity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.SplashScreen;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.UpdateModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the launch info to the content server off the main thread. Its reply becomes
 * MyApplication.updateInfo, and when the server asks for it Notification1Activity is opened.
 */
public class UpdateVersionHandler {
    public Context context;

    public UpdateVersionHandler(Context context) {
        this.context = context;
    }

    /**
     * callback must not be null, because it is always called, even when the request failed.
     */
    public void post(final String url, final String json, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream output = connection.getOutputStream();
                    output.write(json.getBytes("UTF-8"));
                    output.close();
                    // HttpURLConnection throws here for status codes of 400 and above, so the
                    // catch runs and reply stays null.
                    InputStream input = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The body is read in 1024-byte chunks until read returns -1. It is decoded
                    // once at the end, so a multi-byte character split across two chunks stays
                    // whole.
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        bytes.write(data, 0, count);
                    }
                    input.close();
                    reply = bytes.toString("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the main-thread runnable can capture it.
                final String result = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateVersionHandler.this.handleReply(result);
                        // the launch report is answered (or failed): the splash's wait is over
                        if (UpdateVersionHandler.this.context instanceof SplashScreen) {
                            ((SplashScreen) UpdateVersionHandler.this.context).loadingDialog.dismiss();
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    public void handleReply(String reply) {
        try {
            // A null reply from a failed request parses to null, so updateInfo keeps its earlier
            // value; malformed JSON throws and is only printed.
            UpdateModel updateModel = new Gson().fromJson(reply, UpdateModel.class);
            if (updateModel != null) {
                MyApplication.updateInfo = updateModel;
                if (updateModel.getShowNotification()) {
                    Intent intent = new Intent(this.context, Notification1Activity.class);
                    // The notification type travels in the getNotificationType extra.
                    intent.putExtra("getNotificationType", updateModel.getNotificationType());
                    this.context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onFinish();
    }
}
