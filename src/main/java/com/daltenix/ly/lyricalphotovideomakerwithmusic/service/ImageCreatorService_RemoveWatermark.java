/*
 * Renders a slideshow video in the background: images from the app's images folder become a
 * numbered run of 720x1280 JPEG frames, which ffmpeg then encodes together with a second input's
 * picture and audio into an MP4 in the status folder. onStart saves the start intent,
 * onHandleIntent collects the image paths and count, and createImages writes for each image a
 * series of zoom frames and, except after the last image, nine mask-blended frames into the next
 * image, then calls encodeVideo. Progress runs in two phases, frame writing and encoding, and each
 * update goes both to VideoViewActivity and to notification 500, which on API 26+ keeps the
 * service in the foreground. The static VideoViewActivity.isCancelled flag is checked before every
 * frame and in each ffmpeg progress callback, while isProcessing is set true at the start and
 * false once encoding ends or cannot start. The ffmpeg finish callback clears the temporary
 * folders, reports the output path and stops the service.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.BitmapHelper;
import android.support.v7.EffectDbHelper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivitySecond;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Frame writing runs on the IntentService worker thread, and the ffmpeg callbacks drive the rest.
 * The fields carry state between those phases: the notification objects created on the first
 * progress update, the start intent needed to stop the service, and the output path recorded when
 * encoding finishes.
 */
public class ImageCreatorService_RemoveWatermark extends IntentService {
    /**
     * Absolute paths built in onHandleIntent as images/img00.jpg, img01.jpg and onward, one per
     * file found in that folder; createImages reads them by index.
     */
    public ArrayList<String> imagePaths;
    /**
     * Assigned only in the first-call branch of updateNotification; until then it is null, and any
     * cancel call that reaches it throws inside its own try block.
     */
    public NotificationManager notificationManager;
    /**
     * Null until the first updateNotification call builds it; later calls only change its title
     * and progress and post it again.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Number of images to render, read from the "ImageCount" extra with 3 as default; it sets the
     * loop length, the zoom frames per image and the progress steps.
     */
    public int imageCount;
    /**
     * Progress reached inside the current image's zoom frames, from 0 up to 75 / imageCount; it is
     * added to the image's base before each report.
     */
    public int progress = 0;



    /**
     * Set to the output path in onFinish and passed to VideoViewActivitySecond as the "videofile"
     * extra.
     */
    public String videoFilePath = "";


    /**
     * Intent from the most recent onStart; onFinish hands it to stopService.
     */
    public Intent startIntent;


    /**
     * Stays null unless the device passes the isSupported check in onCreate.
     */
    public FFmpeg ffmpeg;

    /**
     * IntentService uses the given name for its worker thread.
     */
    public ImageCreatorService_RemoveWatermark() {
        super(ImageCreatorService_RemoveWatermark.class.getName());
    }

    /**
     * File.delete only removes an empty directory, so frames from an earlier run are deleted first.
     * Either way the method returns an existing, empty directory.
     */
    public static File getTempImagesDir() {
        // Lives under MyApplication.tempDirectory. createImages calls this before writing frames
        // so numbering starts in an empty folder, and onFinish calls it again to drop the frames
        // once encoding ends.
        File file = new File(MyApplication.tempDirectory, "tempImages");
        if (file.exists()) {
            for (File frame : file.listFiles()) {
                frame.delete();
            }
            file.delete();
        }

        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * Returns a 720x1280 crop of bitmap using the ratio that the matching frame loop in
     * createImages reaches after position steps of 0.003, so the result has the same view as the
     * last zoom frame for case i. In case 0 the ratio is position * 0.0015: with position 41 and a
     * 720x1280 source, left is 44 and top is 78, giving a 588 by 1046 region before scaling back.
     * In case 1 it is (1 - (0.79 + position * 0.003)) / 2, which is 0.0435 for position 41. Any
     * other i, or a failed crop, gives null.
     */
    public Bitmap zoomCrop(int i, int position, Bitmap bitmap) {
        Bitmap result = null;
        double offset;
        int left;
        if (i == 0) {
            double d = (double) position;
            offset = 1.0d - d * 0.003d;
            offset = (1.0d - offset) / 2.0d;
            try {
                Bitmap cropped;
                double width2 = (double) bitmap.getWidth();
                left = (int) (width2 * offset);
                double height = (double) bitmap.getHeight();
                int top = (int) (height * offset);
                // The region starts at (left, top) and is 3 * left narrower and 3 * top shorter.
                // Once the ratio passes one third the size is zero or negative, createBitmap
                // throws, and the catch leaves result null.
                cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                // Scaling the smaller region back up to 720x1280 is what enlarges the picture.
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == 1) {
            double d = (double) position;
            // Case 1 starts from 0.79 and grows with position, so the offset shrinks as position
            // rises.
            offset = 0.79d + (d * 0.003d);
            offset = (1.0d - offset) / 2.0d;
            try {
                double width2 = (double) bitmap.getWidth();
                left = (int) (width2 * offset);
                double height = (double) bitmap.getHeight();
                int top = (int) (height * offset);
                Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The source bitmap is not recycled here and remains with the caller.
        System.gc();
        return result;
    }

    /**
     * Crops the next image with a fixed ratio equal to the first frame of the matching zoom loop:
     * 0.0015 is (1 - 0.997) / 2 and 0.1035 is (1 - 0.793) / 2. createImages passes
     * caseoftransition, which becomes the next image's exportcase, so the blend frames end on the
     * view that the next image's zoom frames start from. On a 720x1280 input, case 0 crops
     * 717x1277 from (1, 1) and case 1 crops 498x884 from (74, 132). Any other i gives null.
     */
    public Bitmap cropBitmap(int i, Bitmap bitmap) {

        Bitmap result = null;
        int left;
        double d;
        if (i == 0) {
            try {
                d = (double) bitmap.getWidth();
                left = (int) (d * 0.0015000000000000013d);
                double height = (double) bitmap.getHeight();
                int top = (int) (0.0015000000000000013d * height);
                Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == 1) {
            try {
                d = (double) bitmap.getWidth();
                left = (int) (d * 0.10349999999999998d);
                double height2 = (double) bitmap.getHeight();
                int top = (int) (height2 * 0.10349999999999998d);
                Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - (left * 3), bitmap.getHeight() - (top * 3), null, true);
                result = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        System.gc();
        return result;
    }

    /**
     * Effect names looked up in EffectDbHelper; createImages refills the list with fifteen names
     * on each run and picks one at random per image.
     */
    public ArrayList<String> effectNames = new ArrayList<>();

    /**
     * True on API 26 and above, where updateNotification creates a channel and posts through
     * startForeground rather than notify.
     */
    public Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Shows progress i out of 100 under id 500, with bool true for phase one (frame writing) and
     * false for phase two (encoding). Once VideoViewActivity.isCancelled is set, every call
     * removes the notification instead. The first call, with a null builder, creates the builder,
     * the manager and, on API 26+, a channel named after the app, then promotes the service to the
     * foreground; later calls only change title and progress and post again under the same id.
     */
    public void updateNotification(int i, Boolean bool) {
        if (VideoViewActivity.isCancelled) {
            if (isOreoOrLater()) {
                try {
                    // On API 26+ the notification belongs to startForeground, so stopping
                    // foreground with true also removes it.
                    stopForeground(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Below API 26 the notification was posted with notify, so it is cancelled by
                    // id; a null manager here throws into the catch.
                    this.notificationManager.cancel(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.notificationBuilder != null) {
            if (bool.booleanValue()) {
                this.notificationBuilder.setContentTitle("Image Processing (1/2)");
            } else {
                this.notificationBuilder.setContentTitle("Rendering Video (2/2)");
            }
            this.notificationBuilder.setProgress(100, i, false);
            this.notificationManager.notify(500, this.notificationBuilder.build());
        } else {
            // Every first call uses the app name as the channel id, so the builder and the channel
            // created below share it.
            String channel_id = getString(R.string.app_name);
            if (isOreoOrLater()) {
                this.notificationBuilder = new NotificationCompat.Builder(this, channel_id).setSmallIcon(R.drawable.ic_notification).setAutoCancel(false).setProgress(100, i, false).setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor));
            } else {
                this.notificationBuilder = new NotificationCompat.Builder(this, channel_id).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).setProgress(100, i, false);
            }
            // Ongoing keeps the user from swiping it away; 2 is NotificationCompat.PRIORITY_MAX,
            // which applies below API 26, where channels do not set importance.
            this.notificationBuilder.setOngoing(true).setPriority(2);
            if (bool.booleanValue()) {
                this.notificationBuilder.setContentTitle("Image Processing (1/2)");
            } else {
                this.notificationBuilder.setContentTitle("Rendering Video (2/2)");
            }
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (isOreoOrLater()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Importance 2 is NotificationManager.IMPORTANCE_LOW; the inner SDK check
                    // keeps the channel API to the versions that have it.
                    this.notificationManager.createNotificationChannel(new NotificationChannel(channel_id, "name", 2));
                }
                try {
                    // getNotification is the older name for build; startForeground shows the
                    // notification and marks the service as foreground while frames are written.
                    startForeground(500, this.notificationBuilder.getNotification());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    this.notificationManager.notify(500, this.notificationBuilder.build());
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the ffmpeg arguments and reports phase-two progress. i is the total number of frame
     * files and serves as the divisor for the percentage, and outputpath is the file the arguments
     * write. If execute throws, including when ffmpeg is null, the outer catch still tells
     * VideoViewActivity that the run is over, with the same path.
     */
    public void encodeVideo(String[] strArr, final int i, final String outputpath) {
        try {
            this.ffmpeg.execute(strArr, new ExecuteBinaryResponseHandler() {
                // Handles each ffmpeg output line; while the cancel flag is set it removes the
                // notification instead of reporting.
                public void onProgress(String str) {
                    try {
                        if (VideoViewActivity.isCancelled) {
                            if (ImageCreatorService_RemoveWatermark.this.isOreoOrLater()) {
                                try {
                                    ImageCreatorService_RemoveWatermark.this.stopForeground(true);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            try {
                                ImageCreatorService_RemoveWatermark.this.notificationManager.cancel(500);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } else if (str.contains("fps")) {
                            int indexOf = str.indexOf("fps");
                            if (indexOf != -1) {
                                try {
                                    // ffmpeg status lines begin with the 6 characters "frame=", so
                                    // the text between them and "fps" is the frame count. For
                                    // "frame=  120 fps= 30" with i = 241, this reads 120 and gives
                                    // 120 / 241 * 100 = 49.79, reported as 49.
                                    String str1 = str.substring(6, indexOf).replace(" ", "");
                                    float parseFloat = Float.parseFloat(str1);
                                    String.valueOf(parseFloat);
                                    // A count of zero sends no update.
                                    if (parseFloat != 0) {
                                        float f = ((parseFloat / ((float) i)) * 100.0f);
                                        String.valueOf(((parseFloat / 600.0f) * 100.0f));
                                        int percent = (int) f;
                                        // Percentages above 100 are reported as 100.
                                        if (percent > 100) {
                                            VideoViewActivity.updateProgress(Boolean.valueOf(false), 100);
                                            ImageCreatorService_RemoveWatermark.this.updateNotification(100, Boolean.valueOf(false));
                                        } else {
                                            VideoViewActivity.updateProgress(Boolean.valueOf(false), percent);
                                            ImageCreatorService_RemoveWatermark.this.updateNotification(percent, Boolean.valueOf(false));
                                        }
                                    }
                                } catch (Exception e) {
                                    // lines without a readable frame number are ignored
                                    e.getMessage();
                                }
                            }
                        }
                    } catch (Exception e3) {
                        try {
                            e3.printStackTrace();
                            // An unexpected error sets the phase-two notification back to 0.
                            ImageCreatorService_RemoveWatermark.this.updateNotification(0, Boolean.valueOf(false));
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                }

                // Only the notification is removed here; cleanup and the hand-off to the activity
                // happen in onFinish.
                public void onFailure(String s) {
                    try {
                    ImageCreatorService_RemoveWatermark.this.cancelNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onSuccess(String str) {
                    try {
                        ImageCreatorService_RemoveWatermark.this.cancelNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("success : ");
                    sb.append(str);
                }

                public void onStart() {
                }

                // Cleans up in a fixed order: record the path, make sure the status folder exists,
                // empty the frame folder, reset the temp video folder, tell VideoViewActivity,
                // open VideoViewActivitySecond when allowed, then remove the notification and stop
                // the service. Each step has its own try, so a failure in one does not skip the
                // rest, and isProcessing ends up false on every path through here.
                public void onFinish() {
                    try {
                        ImageCreatorService_RemoveWatermark.this.videoFilePath = outputpath;
                        try {
                            File file = new File(MyApplication.statusDirectory);
                            if (!file.exists()) {
                                file.mkdirs();
                                file.mkdir();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        try {
                            File tempDir = ImageCreatorService_RemoveWatermark.getTempImagesDir();
                            // getTempImagesDir has already deleted the files and recreated the
                            // directory; this loop deletes any that are left.
                            for (File file2 : tempDir.listFiles()) {
                                try {
                                    file2.delete();
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                        try {
                            // File.delete removes the folder only when it is empty; if it still
                            // holds files it stays, and mkdirs is skipped because the folder
                            // exists.
                            File tempDir = new File(MyApplication.tempVideoDirectory);
                            if (tempDir.exists()) {
                                boolean delete = tempDir.delete();
                            }
                            if (!tempDir.exists()) {
                                boolean mkdirs = tempDir.mkdirs();
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                        try {
                            VideoViewActivity.isProcessing = false;
                            // This call does not check the outcome, so the path may name a file
                            // that was never written.
                            VideoViewActivity.onVideoCreated(outputpath);
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                        // The second activity opens only when ads are enabled, the user did not
                        // cancel, and the output file exists on disk.
                        if (MyApplication.adsEnabled && !VideoViewActivity.isCancelled && new File(outputpath).exists()) {
                            try {
                                Intent intent = new Intent(ImageCreatorService_RemoveWatermark.this.getApplicationContext(), VideoViewActivitySecond.class);
                                // A start from a service also needs FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("videofile", ImageCreatorService_RemoveWatermark.this.videoFilePath);
                                intent.putExtra("serviceclose", true);
                                ImageCreatorService_RemoveWatermark.this.startActivity(intent);
                            } catch (Exception e7) {
                                e7.printStackTrace();
                            }
                        }
                        try {
                            if (ImageCreatorService_RemoveWatermark.this.notificationBuilder != null) {
                                try {
                                    // The builder is non-null only after updateNotification's
                                    // first-call branch, which also assigned the manager used
                                    // here.
                                    ImageCreatorService_RemoveWatermark.this.notificationManager.cancel(500);
                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        try {
                            if (ImageCreatorService_RemoveWatermark.this.startIntent != null) {
                                try {
                                    // stopService with the saved start intent, followed by
                                    // stopSelf below, ends the service from within the callback.
                                    ImageCreatorService_RemoveWatermark.this.stopService(ImageCreatorService_RemoveWatermark.this.startIntent);
                                } catch (Exception e9) {
                                    e9.printStackTrace();
                                }
                            }
                        } catch (Exception e10) {
                            e10.printStackTrace();
                        }
                        try {
                            ImageCreatorService_RemoveWatermark.this.stopForeground(true);
                            ImageCreatorService_RemoveWatermark.this.stopSelf();
                        } catch (Exception e11) {
                            e11.printStackTrace();
                        }
                        VideoViewActivity.isProcessing = false;
                    } catch (Exception ef) {
                        ef.printStackTrace();
                    }
                    try {
                        VideoViewActivity.isProcessing = false;
                    } catch (Exception e12) {
                        e12.printStackTrace();
                    }
                }
            });
        } catch (Exception et) {
            // Reached when execute itself throws, for example with ffmpeg left null by onCreate;
            // the activity is still told that the run has ended.
            et.printStackTrace();
            VideoViewActivity.isProcessing = false;
            VideoViewActivity.onVideoCreated(outputpath);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ffmpeg stays null when this check fails. encodeVideo then throws inside its own try, no
        // video is written, and VideoViewActivity is told so.
        if (FFmpeg.getInstance(this).isSupported()) {
            this.ffmpeg = FFmpeg.getInstance(this);
        }
    }

    /**
     * IntentService's onStartCommand calls this for every start, so by the time encoding finishes
     * startIntent holds the most recent start request.
     */
    @Deprecated
    public void onStart(Intent intent, int i) {
        super.onStart(intent, i);
        this.startIntent = intent;
    }

    /**
     * Removes the notification however the service ends; if none was ever created, the null
     * manager throws into the catch after stopForeground has already run.
     */
    public void onDestroy() {
        if (isOreoOrLater().booleanValue()) {
            try {
                stopForeground(true);
                this.notificationManager.cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.notificationManager.cancel(500);
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Cancels notification 500 through the manager and, on API 26+, also leaves the foreground
     * state; the ffmpeg success and failure callbacks call it.
     */
    public void cancelNotification() {
        if (isOreoOrLater()) {
            try {
                this.notificationManager.cancel(500);
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.notificationManager.cancel(500);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Writes every frame of the slideshow into the temp folder as img00.jpg, img01.jpg and onward
     * in one running sequence, then builds the ffmpeg command and starts encoding. For each image
     * it writes framesrate zoom frames, then, unless it is the last image, nine frames that reveal
     * the next image through the chosen effect's masks. It checks VideoViewActivity.isCancelled
     * before every frame and returns without encoding once the flag is set.
     */
    public final void createImages() {
        if (!VideoViewActivity.isCancelled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("createImages: ");
            stringBuilder.append(this.imagePaths.size());
            // The list is rebuilt on each run, so repeated runs keep it at fifteen names.
            this.effectNames = new ArrayList<>();
            this.effectNames.add("effect1");
            this.effectNames.add("effect2");
            this.effectNames.add("effect3");
            this.effectNames.add("effect4");
            this.effectNames.add("effect5");
            this.effectNames.add("effect6");
            this.effectNames.add("effect7");
            this.effectNames.add("effect8");
            this.effectNames.add("effect9");
            this.effectNames.add("effect10");
            this.effectNames.add("effect12");
            this.effectNames.add("effect13");
            this.effectNames.add("effect14");
            this.effectNames.add("effect15");
            this.effectNames.add("effect16");
            int maxprogress = 75;
            EffectDbHelper imageDatabase = new EffectDbHelper(getApplicationContext());
            // Integer division: with 3 images each image's zoom frames add up to 25 on top of its
            // base of index * 100 / 3, so image 1 reports from 33 up to 33 + 73 * 25 / 74 = 57.
            int exportTime = maxprogress / this.imageCount;
            Random random = new Random();
            // Picks the first image's zoom direction at random; each later image takes the
            // caseoftransition chosen during the previous blend, so the crops line up.
            int exportcase = random.nextInt(2);
            File imageTempDir = getTempImagesDir();
            // index_asset_image is the current image and increamentindex the one it blends into;
            // with 3 images the pairs are (0, 1), (1, 2) and (2, 0). count numbers the frame files
            // that have been written.
            int index_asset_image = 0;
            int index_progress = 0;
            int increamentindex = 1;
            int count = 0;
            int lastprogress = 0;
            while (index_progress < this.imageCount) {
                if (VideoViewActivity.isCancelled) {
                    return;
                }
                // Wraps an index that stopped at imageCount when the path list is no longer than
                // that, so the get below stays inside the list.
                if (index_asset_image == this.imageCount && this.imagePaths.size() <= index_asset_image) {
                    index_asset_image = 0;
                }
                if (increamentindex == this.imageCount && this.imagePaths.size() <= increamentindex) {
                    increamentindex = 0;
                }
                Bitmap bitmap_scaled;
                Bitmap end_bitmap;
                try {
                    // Each image is decoded, passed through BitmapHelper.blurredBackground and
                    // fitOnBackground at 720x1280, and scaled to exactly 720x1280; the
                    // intermediate bitmaps are recycled right after.
                    Bitmap start_bitmap = BitmapHelper.decodeFile(this.imagePaths.get(index_asset_image));
                    Bitmap overlap_bitmap = BitmapHelper.blurredBackground(start_bitmap, 720, 1280);
                    Bitmap bitmap2 = BitmapHelper.fitOnBackground(start_bitmap, overlap_bitmap, 720, 1280, this);
                    bitmap_scaled = Bitmap.createScaledBitmap(bitmap2, 720, 1280, false);
                    overlap_bitmap.recycle();
                    start_bitmap.recycle();
                    System.gc();
                    try {
                        Bitmap bitmap_transparent = BitmapHelper.decodeFile(this.imagePaths.get(increamentindex));
                        Bitmap bitmap3 = BitmapHelper.blurredBackground(bitmap_transparent, 720, 1280);
                        Bitmap bitmap = BitmapHelper.fitOnBackground(bitmap_transparent, bitmap3, 720, 1280, this);
                        end_bitmap = Bitmap.createScaledBitmap(bitmap, 720, 1280, false);
                        bitmap3.recycle();
                        bitmap_transparent.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bitmap bitmap_transparent = BitmapHelper.decodeFile(this.imagePaths.get(increamentindex));
                        Bitmap bitmap3 = BitmapHelper.blurredBackground(bitmap_transparent, 720, 1280);
                        end_bitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOnBackground(bitmap_transparent, bitmap3, 720, 1280, this), 720, 1280, false);
                        bitmap3.recycle();
                        bitmap_transparent.recycle();
                        increamentindex = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // a failed image also skips the following one, so both indices move on with it
                    index_progress += 2;
                    index_asset_image += 2;
                    increamentindex += 2;
                    continue;
                }
                // Both indices advance and wrap at imageCount, so the next pass's current image is
                // this pass's next image.
                index_asset_image++;
                increamentindex++;
                if (index_asset_image == this.imageCount) {
                    index_asset_image = 0;
                }
                if (increamentindex == this.imageCount) {
                    increamentindex = 0;
                }

                Cursor imagesCursor = null;
                int caseoftransition = 0;
                int progressnum = lastprogress;
                int framesrate = 0;
                Bitmap cropped_bitmap = null;
                try {
                    System.gc();
                    // Loads the mask rows of one randomly chosen effect and places the cursor on
                    // the first row for the blend loop.
                    imagesCursor = imageDatabase.getFrames(this.effectNames.get(new Random().nextInt(this.effectNames.size())));
                    imagesCursor.moveToFirst();
                    // Chosen now so that the next image can be cropped to match the zoom direction
                    // it will use; it becomes exportcase at the end of the pass.
                    caseoftransition = new Random().nextInt(2);
                    // Base progress for this image, for example 40 for image 2 of 5.
                    progressnum = (index_progress * 100) / this.imageCount;
                    // Zoom frames per image are 250 / imageCount - 9 in integer division, 41 for 5
                    // images and 74 for 3; together with nine blend frames between images, that
                    // comes to about 240 files.
                    framesrate = (250 / this.imageCount) - 9;
                    cropped_bitmap = cropBitmap(caseoftransition, end_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    index_progress++;
                }
                // The view the zoom loop reaches on its last frame; it is the background of the
                // blend frames below.
                Bitmap fadeoutcut = zoomCrop(exportcase, framesrate, bitmap_scaled);

                if (exportcase == 0) {  // frames cropped from the current image, shrinking ratio
                    int fadeoutindex = 0;
                    double d4 = 1.0d;

                    // Each step takes 0.003 off d4 and crops (1 - d4) / 2 of each side length as
                    // the offset, so frame n uses n * 0.0015; scaling each smaller crop back to
                    // 720x1280 makes the picture grow frame by frame.
                    while (fadeoutindex < framesrate) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        // count runs across all images and moves on only once a frame is
                        // written, so the file names form one unbroken sequence for the ffmpeg
                        // input pattern.
                        File imagetempfile = new File(imageTempDir, String.format("img%02d.jpg", Integer.valueOf(count)));
                        double hxw = d4 - 0.003d;
                        double referenc = (1.0d - hxw) / 2.0d;
                        d4 = hxw;
                        try {
                            int cropX = (int) (((double) bitmap_scaled.getWidth()) * referenc);
                            int cropY = (int) (((double) bitmap_scaled.getHeight()) * referenc);
                            Bitmap overlap_res = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap_scaled, cropX, cropY, bitmap_scaled.getWidth() - (cropX * 3), bitmap_scaled.getHeight() - (cropY * 3), null, true), 720, 1280, false);
                            try {
                                if (imagetempfile.exists()) {
                                    imagetempfile.delete();
                                }
                                // An older file of the same name is deleted first, then the frame
                                // is written as a JPEG at quality 100.
                                FileOutputStream fout = new FileOutputStream(imagetempfile);
                                overlap_res.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                fout.close();
                                count++;
                            } catch (FileNotFoundException exception4) {
                                exception4.printStackTrace();
                            } catch (IOException exception5) {
                                exception5.printStackTrace();
                            }
                            overlap_res.recycle();
                        } catch (Exception exception6) {
                            exception6.printStackTrace();
                            this.progress = (fadeoutindex * exportTime) / framesrate;
                            VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + progressnum);
                            updateNotification(this.progress + progressnum, Boolean.valueOf(true));
                            fadeoutindex++;
                        }
                        // Progress for this frame is fadeoutindex * exportTime / framesrate, added
                        // to the image's base.
                        this.progress = (fadeoutindex * exportTime) / framesrate;
                        VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + progressnum);
                        updateNotification(this.progress + progressnum, Boolean.valueOf(true));
                        fadeoutindex++;
                    }
                    System.gc();
                } else if (exportcase == 1) {  // frames cropped from the current image, growing view
                    int fadingindex = 0;
                    double d5 = 0.79d;

                    // Here d5 starts at 0.79 and rises by 0.003, so the ratio (1 - d5) / 2 falls
                    // from 0.1035 and each frame shows more of the image.
                    while (fadingindex < framesrate) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        File file = new File(imageTempDir, String.format("img%02d.jpg", Integer.valueOf(count)));
                        d5 += 0.003d;
                        double value_of_transition = (1.0d - d5) / 2.0d;
                        try {
                            int re_enator = (int) (((double) bitmap_scaled.getWidth()) * value_of_transition);
                            int hei_reha = (int) (((double) bitmap_scaled.getHeight()) * value_of_transition);
                            Bitmap end_fading = Bitmap.createBitmap(bitmap_scaled, re_enator, hei_reha, bitmap_scaled.getWidth() - (re_enator * 3), bitmap_scaled.getHeight() - (hei_reha * 3), null, true);
                            Bitmap end_fading_scaled = Bitmap.createScaledBitmap(end_fading, 720, 1280, false);
                            try {
                                if (file.exists()) {
                                    file.delete();
                                }
                                FileOutputStream fout = new FileOutputStream(file);
                                end_fading_scaled.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                fout.close();
                                count++;
                            } catch (FileNotFoundException exception11) {
                                exception11.printStackTrace();
                            } catch (IOException exception12) {
                                exception12.printStackTrace();
                            }
                            end_fading_scaled.recycle();
                        } catch (Exception exception8) {
                            exception8.printStackTrace();
                            this.progress = (fadingindex * exportTime) / framesrate;
                            VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + progressnum);
                            updateNotification(this.progress + progressnum, Boolean.valueOf(true));
                            fadingindex++;
                        }
                        // Same progress formula as in the other loop.
                        this.progress = (fadingindex * exportTime) / framesrate;
                        VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + progressnum);
                        updateNotification(this.progress + progressnum, Boolean.valueOf(true));
                        fadingindex++;
                    }
                    System.gc();
                }

                // blend the next image in through the effect masks, except after the last image
                if (index_progress != this.imageCount - 1) {
                    // Falls back to the uncropped next image when cropBitmap returned null or was
                    // never reached.
                    Bitmap nextimage = cropped_bitmap == null ? end_bitmap : cropped_bitmap;
                    int maskindex = 0;
                    // Nine blend frames, each using the next row of the effect's cursor as its
                    // mask.
                    while (maskindex < 9.0f) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        try {
                            // The mask is decoded from the blob in the "images" column of the
                            // cursor's current row.
                            Bitmap maskBitmap = BitmapFactory.decodeByteArray(imagesCursor.getBlob(imagesCursor.getColumnIndex("images")), 0,
                                    imagesCursor.getBlob(imagesCursor.getColumnIndex("images")).length);
                            Bitmap maskedBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(maskedBitmap);
                            Paint paint = new Paint(1);
                            // DST_IN keeps the next image only where the mask has alpha, scaled by
                            // that alpha; everywhere else the layer stays transparent.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                            canvas.drawBitmap(nextimage, 0.0f, 0.0f, null);
                            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                            paint.setXfermode(null);
                            Bitmap blendedBitmap;
                            // The masked layer goes over the last zoom frame, or over the full
                            // current image when zoomCrop returned null.
                            if (fadeoutcut != null) {
                                blendedBitmap = BitmapHelper.overlay(fadeoutcut, maskedBitmap, 255);
                            } else {
                                blendedBitmap = BitmapHelper.overlay(bitmap_scaled, maskedBitmap, 255);
                            }
                            File frameFile = new File(imageTempDir, String.format("img%02d.jpg", count));
                            if (frameFile.exists()) {
                                try {
                                    frameFile.delete();
                                } catch (Exception ignored) {
                                }
                            }
                            try {
                                FileOutputStream fout = new FileOutputStream(frameFile);
                                blendedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                fout.close();
                                count++;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // a failed write also skips the next mask
                                imagesCursor.moveToNext();
                                maskindex++;
                            }
                            // Moves to the next mask for the following frame.
                            imagesCursor.moveToNext();
                            maskBitmap.recycle();
                            maskedBitmap.recycle();
                            blendedBitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure before the write uses up three of the nine steps at once.
                            maskindex += 2;
                        }
                        maskindex++;
                    }
                }
                // The cursor is closed after the blend loop, since all nine frames read from it.
                if (imagesCursor != null) {
                    imagesCursor.close();
                }
                System.gc();
                // The next image zooms in the direction its blend frames were cropped for.
                exportcase = caseoftransition;
                lastprogress = progressnum;
                index_progress++;
            }
            System.gc();
            StringBuilder stringBuilder2 = new StringBuilder();
            // ffmpeg input pattern matching the img%02d.jpg name given to every frame.
            stringBuilder2.append(imageTempDir.getAbsolutePath());
            stringBuilder2.append("/img%02d.jpg");
            String str6 = stringBuilder2.toString();
            String dirPath = MyApplication.statusDirectory;
            File file2 = new File(dirPath);
            if (!file2.exists()) {
                file2.mkdirs();
                file2.mkdir();
            }
            // The output goes to the status folder and is named "lyrical.status" plus a
            // yyyyMMdd_HHmmss timestamp and ".mp4".
            File outputFile = new File(file2, new StringBuilder().append("lyrical.status").append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())).append(".mp4").toString());
            double aDouble = (double) imageTempDir.listFiles().length;
            double jk = (double) MyApplication.durationSeconds;
            // Input frame rate chosen so that all frames span durationSeconds. For example, 5
            // images give 5 * 41 + 4 * 9 = 241 files, and over 30 seconds that is about 8.03,
            // formatted as "8.03" (with a dot in every locale, as the encoder reads it).
            float required_frame_rate = (float) (aDouble
                    / jk);
            // ffmpeg reads the frames as input 0 and MyApplication.pendingUrl as input 1. colorkey
            // makes black in input 1 transparent, that layer is laid over the frames, audio comes
            // from input 1, -t ends the output at durationSeconds, and -y overwrites an existing
            // file.
            String[] args = new String[]{"-y", "-framerate",
                    new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(required_frame_rate), "-i", str6, "-i", MyApplication.pendingUrl,
                    "-filter_complex", "[1:v]colorkey=0x000000:0.5:0.5[colorOverlay];[0:v][colorOverlay]overlay[output]", "-map", "[output]", "-map", "1:a", "-t", "" + MyApplication.durationSeconds,
                    "-c:v", "libx264", "-crf", "24", "-preset", "superfast", outputFile.getAbsolutePath()};
            // The number of frame files is the divisor for phase-two progress in encodeVideo.
            encodeVideo(args, imageTempDir.listFiles().length, outputFile.getAbsolutePath());
        }
    }

    /**
     * Runs on the IntentService worker thread: marks the activity busy, makes sure the app and
     * images folders exist, reads the image count and builds the path list before rendering.
     */
    public void onHandleIntent(@Nullable Intent intent) {
        if (!VideoViewActivity.isCancelled) {
            VideoViewActivity.isProcessing = true;
            File mainDir = new File(MyApplication.appDirectory);
            if (!mainDir.exists()) {
                boolean tempFolderSecond = mainDir.mkdirs();
            }

            // The images folder under MyApplication.appDirectory holds the input images.
            File tempFolder = new File(mainDir, "/images/");
            if (!tempFolder.exists()) {
                boolean tempFolderFirst = tempFolder.mkdirs();
            }
            // Defaults to 3 when the start intent has no "ImageCount" extra.
            this.imageCount = intent.getIntExtra("ImageCount", 3);

            File[] files = tempFolder.listFiles();
            this.imagePaths = new ArrayList<>();
            // Paths are named img00.jpg onward by position instead of being taken from the listed
            // files, one per file present; with one file or none the list stays empty and each
            // decode in createImages fails into its catch.
            if (files != null && files.length > 1) {
                for (int i = 0; i < files.length; ++i) {
                    this.imagePaths.add(new File(tempFolder, String.format("img%02d.jpg", Integer.valueOf(i))).getAbsolutePath());
                }
            }

            createImages();
        }
    }

    /**
     * When the user removes the app's task, the notification is dropped; frame writing and
     * encoding are not stopped here.
     */
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (isOreoOrLater()) {
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.notificationManager.cancel(500);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
