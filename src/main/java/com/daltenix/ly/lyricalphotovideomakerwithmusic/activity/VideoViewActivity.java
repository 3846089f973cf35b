/*
 * Shows the two-phase progress of a video render and hands the finished file to the result screen.
 * The render services never hold this activity. They call the static updateProgress and
 * onVideoCreated, which post to the main thread and look up MyApplication.thirdActivity there, so
 * a callback that arrives after the screen is gone does nothing. The static isCancelled flag is
 * shared with the services and must be false before a service starts. serviceIntent always names
 * the service that is running now, so back and a reward stop the right one. imageCount travels
 * from the incoming intent to each service and then to the result screen.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService_RemoveWatermark;

import java.io.File;

/**
 * Runs the render of the photos in appDirectory/images: ImageCreatorService1 writes the frames
 * (phase 1) and encodes them over the template (phase 2), reporting through the statics below.
 * A rewarded video restarts the render through ImageCreatorService_RemoveWatermark, which draws no
 * watermark. Back cancels the render.
 */
public class VideoViewActivity extends AppCompatActivity implements RewardedVideoAdListener {
    // Placeholder ad unit, like those of AdUnits.
    public static final String REWARDED_AD_UNIT = "admob-rewarded-unit";
    // Read by the render services between frames; set by back and by a reward.
    public static boolean isCancelled = false;
    public static boolean isProcessing = false;

    public ProgressBar imageProgressBar, videoProgressBar;
    public TextView imageProgressText, videoProgressText;
    public Button removeWatermarkButton;
    /**
     * Used only when the launching intent carries no ImageCount extra; onCreate overwrites it.
     */
    public int imageCount = 3;
    public Intent serviceIntent;
    /**
     * True only between onRewarded and onRewardedVideoAdClosed; it tells a close after a full
     * watch apart from a close after skipping.
     */
    public boolean rewarded = false;

    /**
     * Called from the render thread and from ffmpeg's callbacks; the views are updated on the main
     * thread. imagePhase true is phase 1, false phase 2.
     */
    public static void updateProgress(final Boolean imagePhase, final int progress) {
        // Posting lets the render thread call this; thirdActivity is read when the message runs,
        // not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // instanceof is also false for null, so nothing runs once the screen is gone or
                // another activity has taken thirdActivity.
                if (!(MyApplication.thirdActivity instanceof VideoViewActivity)) {
                    return;
                }
                VideoViewActivity activity = (VideoViewActivity) MyApplication.thirdActivity;
                if (imagePhase.booleanValue()) {
                    activity.imageProgressBar.setProgress(progress);
                    activity.imageProgressText.setText(progress + "%");
                } else {
                    // Any phase 2 report pins the image bar at 100, so a phase 1 that last
                    // reported, say, 97 still ends at 100%.
                    activity.imageProgressBar.setProgress(100);
                    activity.imageProgressText.setText("100%");
                    activity.videoProgressBar.setProgress(progress);
                    activity.videoProgressText.setText(progress + "%");
                }
            }
        });
    }

    /**
     * The services call this when ffmpeg is done: the result screen opens on the video, unless the
     * render was cancelled or the service opens it itself (adsEnabled, on a video that was made).
     */
    public static void onVideoCreated(final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The checks run in order. A cancel drops the result outright, and with adsEnabled
                // a video that was made is left to the service. Without this activity current
                // there is nothing to start from. A missing file under adsEnabled still falls
                // through to the toast below.
                if (isCancelled || (MyApplication.adsEnabled && new File(path).exists()) || !(MyApplication.thirdActivity instanceof VideoViewActivity)) {
                    return;
                }
                VideoViewActivity activity = (VideoViewActivity) MyApplication.thirdActivity;
                if (!new File(path).exists()) {
                    Toast.makeText(activity.getApplicationContext(), "The video could not be made.", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.videoProgressBar.setProgress(100);
                activity.videoProgressText.setText("100%");
                Intent intent = new Intent(activity.getApplicationContext(), VideoViewActivitySecond.class);
                intent.putExtra("videofile", path);
                intent.putExtra("ImageCount", activity.imageCount);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both statics must point here before the service starts, because its first progress
        // callback looks this activity up through thirdActivity.
        MyApplication.currentActivity = this;
        MyApplication.thirdActivity = this;
        setContentView(R.layout.activity_videoview);
        this.imageProgressBar = (ProgressBar) findViewById(R.id.pb_image);
        this.videoProgressBar = (ProgressBar) findViewById(R.id.pb_video);
        this.imageProgressText = (TextView) findViewById(R.id.tv_image_percent);
        this.videoProgressText = (TextView) findViewById(R.id.tv_video_percent);
        this.removeWatermarkButton = (Button) findViewById(R.id.btn_remove_watermark);
        this.imageCount = getIntent().getIntExtra("ImageCount", 3);
        // The flag is static and may still be true from a render cancelled earlier; it is reset
        // before startService so the new render does not read the old cancel.
        isCancelled = false;
        this.serviceIntent = new Intent(getApplicationContext(), ImageCreatorService1.class);
        this.serviceIntent.putExtra("ImageCount", this.imageCount);
        startService(this.serviceIntent);
        // The listener is set before loadAd so the load and reward callbacks reach this instance.
        MyApplication.rewardedVideoAd.setRewardedVideoAdListener(this);
        MyApplication.rewardedVideoAd.loadAd(REWARDED_AD_UNIT, new AdRequest.Builder().build());
        this.removeWatermarkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MyApplication.rewardedVideoAd.isLoaded()) {
                    MyApplication.rewardedVideoAd.show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "No video to watch now, try again later.", Toast.LENGTH_SHORT).show();
                // A tap that finds no ad also starts a new load, so a later tap may find one
                // ready.
                MyApplication.rewardedVideoAd.loadAd(REWARDED_AD_UNIT, new AdRequest.Builder().build());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before the stop, so a render still between frames and a late onVideoCreated both see
        // the cancel.
        isCancelled = true;
        stopService(this.serviceIntent);
        super.onBackPressed();
    }

    public void onRewarded(RewardItem rewardItem) {
        // The watermarked render stops now; the new one starts when the ad is closed, by which time
        // the old one has seen the flag.
        this.rewarded = true;
        isCancelled = true;
        stopService(this.serviceIntent);
    }

    public void onRewardedVideoAdClosed() {
        // Closing an ad that was not watched through to the reward leaves the watermarked render
        // running untouched.
        if (!this.rewarded) {
            return;
        }
        this.rewarded = false;
        isCancelled = false;
        // Hiding the button keeps a second reward from restarting a render that already has no
        // watermark.
        this.removeWatermarkButton.setVisibility(View.GONE);
        this.imageProgressBar.setProgress(0);
        this.imageProgressText.setText("0%");
        this.videoProgressBar.setProgress(0);
        this.videoProgressText.setText("0%");
        // serviceIntent now names the watermark-free service, so a later back press stops this one
        // rather than the old one.
        this.serviceIntent = new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class);
        this.serviceIntent.putExtra("ImageCount", this.imageCount);
        startService(this.serviceIntent);
    }

    /**
     * These callbacks are required by RewardedVideoAdListener and do nothing here.
     */
    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoCompleted() {
    }
}
