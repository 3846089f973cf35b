/*
 * Plays the finished video whose path arrives in the "videofile" extra and lets the user share it
 * to one of three fixed app packages or through a system chooser. shareVideo and the chooser
 * branch both send ACTION_SEND with the video as EXTRA_STREAM. They use a file URI below API 24
 * and, from API 24 up, a FileProvider content URI with a read grant. A play button is shown and
 * hidden by fade animations; its alpha decides whether a tap pauses or resumes, and the prepared
 * flag gates what onPause and onResume do. Leaving through back or the back icon finishes the
 * earlier screens registered in MyApplication and sets its adLoaded flag.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.RateDialog;
import com.bumptech.glide.Glide;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.io.File;

public class VideoViewActivitySecond extends AppCompatActivity implements View.OnClickListener {

    /**
     * Path read from the "videofile" extra; share taps do nothing while it is null.
     */
    public String videoPath;
    public VideoView videoView;
    public RelativeLayout whatsappLayout, facebookLayout, instagramLayout, moreLayout, playButtonLayout;
    public ImageView playButton,whatsappIcon,facebookIcon,instagramIcon,moreIcon;
    /**
     * Gates pausing and resuming in onPause and onResume. It is set true at the end of onCreate
     * and again when the player reports it is prepared.
     */
    public boolean prepared = false;


    /**
     * Sends the video to one app chosen by package name, with a fixed text line alongside the
     * stream.
     */
    public void shareVideo(File videoFile, String packageName) {


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast toast;
                    if (packageName.contains("whatsapp")) {
                        toast = Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (packageName.contains("facebook")) {
                        toast = Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (packageName.contains("instagram")) {
                        toast = Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    ex.printStackTrace();
                }
            } else {
                try {
                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(VideoViewActivitySecond.this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", videoFile);


                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, "Lyrical.Status\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                    intent.setPackage(packageName);
                    // Without this grant the receiving app could not read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    if (packageName.contains("whatsapp")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Whatsapp Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (packageName.contains("facebook")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Facebook Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (packageName.contains("instagram")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Instagram Not installed...", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    ex.printStackTrace();
                }
            }
    }

    /**
     * Fades the given view from alpha 0 to 1 over 500 ms, and hides the overlay layout as the
     * animation starts.
     */
    public void fadeInAnimation(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setAlpha(1f);
                playButtonLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Fades from alpha 1 to 0 over 500 ms. When it ends, alpha is pinned at 0 and the overlay
     * layout is shown, so taps on it reach the toggle handler set in onCreate.
     */
    public void fadeOutAnimation(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(0f);
                playButtonLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Closes the whole creation flow. Each earlier screen still registered in MyApplication is
     * finished, the shared adLoaded flag is set to true, and then this screen finishes.
     */
    @Override
    public void onBackPressed() {


        if (MyApplication.thirdActivity != null) {
            MyApplication.thirdActivity.finish();
        }

        if (MyApplication.secondActivity != null) {
            MyApplication.secondActivity.finish();
        }
        if (MyApplication.firstActivity != null) {
            MyApplication.firstActivity.finish();
        }
        MyApplication.adLoaded = true;

        finish();
    }

    @Override
    public void onClick(View v) {
        // With no path, no share button does anything.
        if (videoPath != null) {
            File file = new File(videoPath);
            switch (v.getId()) {
                case R.id.lv_whatsapp:
                    shareVideo(file, "com.whatsapp");
                    break;
                case R.id.lv_facebook:
                    shareVideo(file, "com.facebook.katana");
                    break;
                case R.id.lv_instagram:
                    shareVideo(file,"com.instagram.android");
                    break;
                // No package is set here, so the system chooser lists every app that accepts a
                // video send.
                case R.id.lv_more:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_TEXT, "Lyrical.ly - Lyrical Photo Video Status Maker with Music.\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                            startActivity(Intent.createChooser(intent, "Share Video using"));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {

                        try {
                            Uri uri = FileProvider.getUriForFile(VideoViewActivitySecond.this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", file);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_TEXT, "Lyrical.ly - Lyrical Photo Video Status Maker with Music.\nDownload Now : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(share, "Share Video using"));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }

                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.currentActivity = VideoViewActivitySecond.this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoview_second);

        videoView = findViewById(R.id.video_view);

        playButtonLayout = findViewById(R.id.view_play_btn);
        whatsappLayout = findViewById(R.id.lv_whatsapp);
        facebookLayout = findViewById(R.id.lv_facebook);
        instagramLayout = findViewById(R.id.lv_instagram);
        moreLayout = findViewById(R.id.lv_more);

        whatsappIcon = findViewById(R.id.iv_whatsapp);
        facebookIcon = findViewById(R.id.iv_facebook);
        instagramIcon = findViewById(R.id.iv_instagram);
        moreIcon = findViewById(R.id.iv_more);
        LinearLayout rootView = findViewById(R.id.lv_root);
        videoPath = getIntent().getStringExtra("videofile");
        int imageCount = getIntent().getIntExtra("ImageCount", 3);
        getIntent().getBooleanExtra("FlagBoolean", false);

        Glide.with(getApplicationContext()).load(R.raw.ic_share_whatsapp).into(whatsappIcon);
        Glide.with(getApplicationContext()).load(R.raw.ic_share_fb).into(facebookIcon);
        Glide.with(getApplicationContext()).load(R.raw.ic_share_instagram).into(instagramIcon);
        Glide.with(getApplicationContext()).load(R.raw.ic_share_more).into(moreIcon);

        // An empty path leaves the VideoView without a source.
        if (!videoPath.equals("")) {
            videoView.setVideoPath(videoPath);
        }


        playButton = findViewById(R.id.play_button);

        playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Alpha lies between 0 and 1 and the int cast truncates it, so any value under 1
                // counts as hidden, including a mid-fade value such as 0.5; that tap pauses and
                // shows the button. Only a fully opaque button leads to start and fade-out.
                if ((int) playButton.getAlpha() == 0) {
                    videoView.pause();
                    fadeInAnimation(v);
                } else {
                    videoView.start();
                    fadeOutAnimation(v);
                }
            }
        });

        // Once the player is ready the button fades out, since playback has been started at the
        // end of onCreate.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                fadeOutAnimation(playButton);
            }
        });

        // At the end the button comes back and the player rewinds to 0, so the next tap replays
        // the video from the start.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fadeInAnimation(playButton);
                mp.seekTo(0);
            }
        });

        whatsappLayout.setOnClickListener(this);

        facebookLayout.setOnClickListener(this);

        instagramLayout.setOnClickListener(this);

        moreLayout.setOnClickListener(this);

        // Takes the same exit path as onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyApplication.thirdActivity != null) {
                    MyApplication.thirdActivity.finish();
                }

                if (MyApplication.secondActivity != null) {
                    MyApplication.secondActivity.finish();
                }
                if (MyApplication.firstActivity != null) {
                    MyApplication.firstActivity.finish();
                }
                MyApplication.adLoaded = true;

                finish();
            }
        });

        // Taps on the overlay layout use the same alpha test, but they animate playButton rather
        // than the view that was tapped.
        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) playButton.getAlpha() == 0) {
                    videoView.pause();
                    fadeInAnimation(playButton);
                } else {
                    videoView.start();
                    fadeOutAnimation(playButton);
                }
            }
        });




        try {
            // The "checkRateas" preference in the "Rate_As" file defaults to true, so the dialog
            // shows until something stores false; this class never writes it.
            SharedPreferences settings = getSharedPreferences("Rate_As", MODE_PRIVATE);
            final boolean checkRateas;
            checkRateas = settings.getBoolean("checkRateas", true);
            if (checkRateas) {
                try {
                    DialogFragment fragment = new RateDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("subtext", "Please Select All Below Image TO Create Yout Personalize Video.");
                    bundle.putString("button_name", "Later");
                    bundle.putBoolean("exitboolean", false);

                    fragment.setArguments(bundle);

                    // Back presses and taps outside the dialog do not dismiss it.
                    fragment.setCancelable(false);

                    fragment.show(getFragmentManager(), "");
                } catch (Exception  ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        prepared = false;
        prepared = true;
        // Playback starts right away; the prepared listener hides the button once the player is
        // ready.
        videoView.start();
    }

    @Override
    public void onPause() {
        // On leaving, playback pauses and the play button is shown; onResume reverses both.
        if(prepared) {
            videoView.pause();
            fadeInAnimation(playButton);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes playback and fades the button out, mirroring onPause.
        if(prepared) {
            videoView.start();
            fadeOutAnimation(playButton);
        }
        super.onResume();
    }
}
