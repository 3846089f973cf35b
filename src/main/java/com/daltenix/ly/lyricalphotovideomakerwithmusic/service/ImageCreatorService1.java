/*
 * Turns the numbered photos in the app's images folder into a 720x1280 slideshow video on a
 * background worker thread. For each image, onHandleIntent writes a run of zoom frames, each
 * cropped a step further than the last, then nine transition frames in which the next image,
 * masked by images read through EffectDbHelper, is laid over the current one; every frame gets the
 * app icon from drawIconOverlay and is saved as img%02d.jpg in the folder from getTempImagesDir.
 * runFfmpeg then encodes those frames at a rate that spreads them over
 * MyApplication.durationSeconds, combined with the pendingUrl input, and its onFinish callback
 * clears the frames, reports the path to VideoViewActivity and stops the service. The static
 * VideoViewActivity.isCancelled flag is checked before every frame and in each progress callback,
 * while isProcessing is raised at the start and lowered when encoding ends or cannot be started.
 * Progress goes both to the activity and to an ongoing notification with id 500.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.BitmapHelper;
import android.support.v7.EffectDbHelper;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivity;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.activity.VideoViewActivitySecond;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * As an IntentService, onHandleIntent runs off the main thread and handles queued intents one at a
 * time.
 */
public class ImageCreatorService1 extends IntentService {
    /**
     * Decoded from app_icon1.png in onHandleIntent and drawn on every frame by drawIconOverlay, so
     * that decode must come before any frame is drawn.
     */
    public Bitmap appIcon;
    public Intent intent;
    /**
     * Effect names passed to EffectDbHelper.getFrames; onHandleIntent refills it with fifteen
     * names and one is picked at random for each image.
     */
    public ArrayList<String> effectNames = new ArrayList<>();
    /**
     * Number of source images, from the ImageCount extra (3 when absent); it drives the loop, the
     * index wrap, the zoom length and the progress maths, and a value of 0 makes 75 / frameCount
     * throw before any frame is drawn.
     */
    public int frameCount;
    public int iconX;
    /**
     * Absolute paths img00.jpg, img01.jpg and so on in the images folder, one per file found
     * there; only the file count is read, so the files must carry those names.
     */
    public ArrayList<String> imagePaths;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Zoom-phase progress within the current image, recomputed for each frame as k * progressStep
     * / zoomFrames.
     */
    public int progress = 0;
    /**
     * Set in onFinish to the encoded video's path before that path is handed to
     * VideoViewActivitySecond.
     */
    public String outputVideoPath = "";
    public FFmpeg ffmpeg;

    public ImageCreatorService1() {
        super(ImageCreatorService1.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When this check is false ffmpeg stays null. runFfmpeg then fails inside its try, cancels
        // the notification and tells VideoViewActivity, which reports that no video was made.
        if (FFmpeg.getInstance(this).isSupported()) {
            this.ffmpeg = FFmpeg.getInstance(this);
        }
    }

    /**
     * File.delete removes only an empty directory, so the frames an earlier run left are deleted
     * first; none of them is encoded with the new ones.
     */
    public static File getTempImagesDir() {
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
     * Returns the crop that the last zoom frame of an image reaches, scaled back to 720x1280. Mode
     * 0 trims an offset of zoomFrames * 0.003 / 2 and mode 1 an offset of (0.21 - zoomFrames *
     * 0.003) / 2 of each side length. Example, zoomFrames 18 on 720x1280: mode 0 gives offset
     * 0.027 and a crop at (19, 34) of 663x1178; mode 1 gives 0.078 and a crop at (56, 99) of
     * 552x983. Any other mode, or a crop that throws, yields null, and the transition code then
     * uses the uncropped bitmap.
     */
    public Bitmap cropAndScale(int mode, int zoomFrames, Bitmap source) {
        Bitmap createScaledBitmap = null;
        if (mode == 0) {
            double offset = (1.0d - (1.0d - zoomFrames * 0.003d)) / 2.0d;
            try {
                int width = (int) (source.getWidth() * offset);
                int height = (int) (offset * source.getHeight());
                // The width and height lose three times the offset, so the offset comes off once
                // at the left and top and twice at the right and bottom.
                Bitmap cropped = Bitmap.createBitmap(source, width, height, source.getWidth() - (width * 3), source.getHeight() - (height * 3), (Matrix) null, true);
                createScaledBitmap = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                // The intermediate crop is recycled once scaled; the returned bitmap belongs to
                // the caller.
                cropped.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 1) {
            double offset = (1.0d - (zoomFrames * 0.003d + 0.79d)) / 2.0d;
            try {
                int width2 = (int) (source.getWidth() * offset);
                int height2 = (int) (offset * source.getHeight());
                Bitmap cropped2 = Bitmap.createBitmap(source, width2, height2, source.getWidth() - (width2 * 3), source.getHeight() - (height2 * 3), (Matrix) null, true);
                createScaledBitmap = Bitmap.createScaledBitmap(cropped2, 720, 1280, false);
                cropped2.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return createScaledBitmap;
    }

    /**
     * Crops the next image the way the first zoom frame of the matching method does, so the
     * picture shown in a transition lines up with the start of that image's own zoom. Mode 0 uses
     * offset 0.0015, which alpha 0.997 gives, and mode 1 uses 0.1035, which cropRatio 0.793 gives.
     * Example on 720x1280: mode 0 starts at (1, 1) with 717x1277; mode 1 starts at (74, 132) with
     * 498x884. Other modes or a failed crop give null, and the transition then masks the uncropped
     * bitmap.
     */
    public Bitmap cropBorder(int mode, Bitmap source) {
        Bitmap createScaledBitmap = null;
        if (mode == 0) {
            try {
                int width = (int) (source.getWidth() * 0.0015000000000000013d);
                int height = (int) (source.getHeight() * 0.0015000000000000013d);
                Bitmap cropped = Bitmap.createBitmap(source, width, height, source.getWidth() - (width * 3), source.getHeight() - (height * 3), (Matrix) null, true);
                createScaledBitmap = Bitmap.createScaledBitmap(cropped, 720, 1280, false);
                cropped.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == 1) {
            try {
                int width2 = (int) (source.getWidth() * 0.10349999999999998d);
                int height2 = (int) (source.getHeight() * 0.10349999999999998d);
                Bitmap cropped2 = Bitmap.createBitmap(source, width2, height2, source.getWidth() - (width2 * 3), source.getHeight() - (height2 * 3), (Matrix) null, true);
                createScaledBitmap = Bitmap.createScaledBitmap(cropped2, 720, 1280, false);
                cropped2.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return createScaledBitmap;
    }

    /**
     * Builds a new 720x1280 frame in the source's pixel format: the source is drawn unscaled at
     * the origin and appIcon at (iconX, 15), so a source of another size is clipped or leaves part
     * of the frame uncovered. The input bitmap stays the caller's, and each caller recycles the
     * returned frame after writing it.
     */
    public Bitmap drawIconOverlay(Bitmap source) {
        Bitmap createBitmap = Bitmap.createBitmap(720, 1280, source.getConfig());
        Canvas canvas = new Canvas(createBitmap);
        canvas.drawBitmap(source, new Matrix(), new Paint());
        Bitmap bitmap2 = this.appIcon;
        canvas.drawBitmap(bitmap2, (float) this.iconX, 15.0f, new Paint());
        return createBitmap;
    }

    public Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The first call only builds the notification, creates its channel and posts it, through
     * startForeground from API 26 and through notify below that, and returns before the update at
     * the end. Each later call rewrites the title and progress and reposts under the same id 500,
     * which replaces the shown notification. isRender true marks the frame phase, titled 1/2, and
     * false the encoding phase, titled 2/2. When VideoViewActivity.isCancelled is set, the
     * notification is removed instead.
     */
    public void showProgressNotification(final int percent, final Boolean isRender) {
        if (VideoViewActivity.isCancelled) {
            cancelNotification();
            return;
        }
        String str = "Rendering Video";
        if (this.notificationBuilder == null) {
            String appName = getString(R.string.app_name);
            if (isOreoOrLater().booleanValue()) {
                this.notificationBuilder = new NotificationCompat.Builder((Context) this, appName).setSmallIcon(R.drawable.ic_notification).setAutoCancel(false).setProgress(100, percent, false).setColor(ContextCompat.getColor(getApplicationContext(), R.color.startcolor));
            } else {
                this.notificationBuilder = new NotificationCompat.Builder((Context) this, appName).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).setProgress(100, percent, false);
            }
            // Ongoing keeps the notification from being swiped away while work runs; priority 2 is
            // the highest compat priority, which devices without channels use.
            this.notificationBuilder.setOngoing(true).setPriority(2);
            if (isRender.booleanValue()) {
                this.notificationBuilder.setContentTitle(
                        "Image Processing (1/2)");
            } else {
                this.notificationBuilder.setContentTitle(str + " (2/2)");
            }
            this.notificationManager = (NotificationManager) getSystemService("notification");
            if (isOreoOrLater().booleanValue() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Importance 2 is the low level, so the channel posts without sound; the channel
                // id is the app name given to the builder above.
                this.notificationManager.createNotificationChannel(new NotificationChannel(appName, "name", 2));
            }
            if (isOreoOrLater().booleanValue()) {
                try {
                    // startForeground posts the notification under id 500 and keeps the service in
                    // the foreground; cancelNotification calls stopForeground to undo this.
                    startForeground(500, this.notificationBuilder.getNotification());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    this.notificationManager.notify(500, this.notificationBuilder.build());
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }
        if (isRender.booleanValue()) {
            this.notificationBuilder.setContentTitle("Image Processing (1/2)");
        } else {
            this.notificationBuilder.setContentTitle(str + " (2/2)");
        }
        this.notificationBuilder.setProgress(100, percent, false);
        this.notificationManager.notify(500, this.notificationBuilder.build());
    }

    /**
     * Starts the encoder with args; the handler turns its frame counter into a percentage of
     * frameCount, the number of frame files, and at the end cleans up and reports videoPath. If
     * execute throws, for example while ffmpeg is null, the catch removes the notification, clears
     * isProcessing and still reports the path.
     */
    public void runFfmpeg(String[] args, final int frameCount, final String videoPath) {
        try {
            this.ffmpeg.execute(args, new ExecuteBinaryResponseHandler() {
                @Override
                public void onProgress(String message) {
                    // Each progress line is checked against the cancel flag; when it is set, this
                    // callback only removes the notification.
                    if (VideoViewActivity.isCancelled) {
                        ImageCreatorService1.this.cancelNotification();
                    } else {
                        try {
                            // Example: for a line "frame=  120 fps= 30 ...", the text after the
                            // first six characters and before "fps" is "  120 ", which becomes
                            // 120; with 241 frame files that is 120 / 241 * 100 = 49.79, truncated
                            // to 49. Lines without "fps" are skipped, and lines whose text there
                            // is not a number throw and are ignored by the inner catch.
                            int fpsIndex = message.indexOf("fps");
                            if (fpsIndex == -1) {
                                return;
                            }
                            try {
                                // the frame number reported by the encoder before "fps"
                                float frameValue = Float.parseFloat(message.substring(6, fpsIndex).replace(" ", ""));
                                String.valueOf(frameValue);
                                // A zero frame count is skipped, so the shown progress is not
                                // reset to 0.
                                if (frameValue == 0.0F) {
                                    return;
                                }
                                int percent = (int) ((frameValue / frameCount) * 100.0F);
                                String.valueOf(frameValue / 600.0F * 100.0F);
                                // Values above 100 are capped at 100 for both the activity and the
                                // notification.
                                if (percent > 100) {
                                    VideoViewActivity.updateProgress(Boolean.valueOf(false), 100);
                                    ImageCreatorService1.this.showProgressNotification(100, Boolean.valueOf(false));
                                    return;
                                }
                                VideoViewActivity.updateProgress(Boolean.valueOf(false), percent);
                                ImageCreatorService1.this.showProgressNotification(percent, Boolean.valueOf(false));
                                return;
                            } catch (Exception parseException)
                            {
                                parseException.getMessage();
                                return;
                            }

                        } catch (Exception progressException)
                        {
                            progressException.printStackTrace();
                            ImageCreatorService1.this.showProgressNotification(0, Boolean.valueOf(false));
                        }

                    }

                }

                @Override
                public void onFailure(String message) {
                    // Failure only removes the notification; nothing in this callback clears
                    // isProcessing or reports to the activity.
                    ImageCreatorService1.this.cancelNotification();
                }

                // Runs the cleanup and hand-off: the frame folder is emptied, the temp video
                // folder is recreated, VideoViewActivity gets the path whether or not the file
                // exists, and the player activity opens only when ads are enabled, the run was not
                // cancelled and the file exists. The notification and the service are then
                // stopped.
                @Override
                public void onFinish() {
                    File statusDir = new File(MyApplication.statusDirectory);
                    if (!statusDir.exists()) {
                        statusDir.mkdirs();
                        statusDir.mkdir();
                    }
                    // getTempImagesDir deletes the frames, and so does the loop below.
                    File tempDir = ImageCreatorService1.getTempImagesDir();
                    File[] tempFiles = tempDir.listFiles();
                    int count = tempFiles.length;
                    for (int j = 0; j < count; j++) {
                        try {
                            tempFiles[j].delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // File.delete removes the temp video folder only when it is empty; either way,
                    // the folder exists after mkdirs.
                    File vv = new File(MyApplication.tempVideoDirectory);
                    if (vv.exists()) {
                        vv.delete();
                    }
                    if (!vv.exists()) {
                        vv.mkdirs();
                    }
                    VideoViewActivity.isProcessing = false;
                    // The assignment stores videoPath in outputVideoPath and passes the same value
                    // on, so the extra below carries this run's path.
                    VideoViewActivity.onVideoCreated(ImageCreatorService1.this.outputVideoPath = videoPath);
                    if (MyApplication.adsEnabled && !VideoViewActivity.isCancelled && new File(videoPath).exists()) {
                        try {
                            Intent videoIntent = new Intent(ImageCreatorService1.this.getApplicationContext(), VideoViewActivitySecond.class);
                            // The activity is started from the application context, outside any
                            // activity, which requires FLAG_ACTIVITY_NEW_TASK.
                            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            videoIntent.putExtra("videofile", ImageCreatorService1.this.outputVideoPath);
                            videoIntent.putExtra("serviceclose", true);
                            ImageCreatorService1.this.startActivity(videoIntent);
                        }
                        catch (Exception startException) {
                            startException.printStackTrace();
                        }
                    }
                    // notificationBuilder is non-null only after showProgressNotification has run,
                    // which is also when notificationManager was set, so cancel never runs here on
                    // a null manager.
                    if (ImageCreatorService1.this.notificationBuilder != null) {
                        ImageCreatorService1.this.notificationManager.cancel(500);
                    }
                    // intent holds the intent onHandleIntent last received, so stopService with it
                    // targets this same service.
                    if (ImageCreatorService1.this.intent != null) {
                        try {
                            ImageCreatorService1.this.stopService(ImageCreatorService1.this.intent);
                        } catch (Exception stopException) {
                            stopException.printStackTrace();
                        }
                    }
                    try {
                        ImageCreatorService1.this.cancelNotification();
                        ImageCreatorService1.this.stopSelf();
                        return;
                    } catch (Exception cancelException) {
                        cancelException.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    ImageCreatorService1.this.cancelNotification();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            cancelNotification();
            VideoViewActivity.isProcessing = false;
            VideoViewActivity.onVideoCreated(videoPath);
        }

    }

    /**
     * From API 26, the notification is removed and the service leaves the foreground, with
     * stopForeground(true) also dropping the notification it started with. notificationManager is
     * null until showProgressNotification first runs, so an earlier call throws inside the try and
     * only prints the trace.
     */
    public void cancelNotification() {
        if (isOreoOrLater().booleanValue()) {
            try {
                this.notificationManager.cancel(500);
                stopForeground(true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
        try {
            this.notificationManager.cancel(500);
        } catch (Exception es1)
        {
            es1.printStackTrace();
        }
    }

    /**
     * Runs when the app's task is removed from recents: it shows a short toast (duration 0) and
     * removes the notification, leaving the cancel flag as it is.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Toast.makeText(getApplicationContext(), "onTaskRemoved", 0).show();
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind to this service.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Toast.makeText(getApplicationContext(), "OnBind", 0).show();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // For an IntentService, this follows the last handled intent, so the notification is
        // removed at that point.
        cancelNotification();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Kept so the onFinish callback in runFfmpeg can pass it to stopService.
        this.intent = intent;
        isOreoOrLater();
        // Raised before any work; in this class, only runFfmpeg lowers it, in onFinish or in its
        // catch.
        VideoViewActivity.isProcessing = true;
        File rootDir = new File(MyApplication.appDirectory);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File imagesDir = new File(rootDir, "/images/");
        if (!imagesDir.exists()) {
            imagesDir.mkdirs();
        }
        this.frameCount = intent.getIntExtra("ImageCount", 3);
        File[] filteredFiles = imagesDir.listFiles();
        this.imagePaths = new ArrayList<>();
        // Only the number of files is used: n files list the paths img00.jpg upward, one per file,
        // whatever the files are called. With fewer than two files, the list stays empty, every
        // load in the loop below fails, and no frames are written.
        if (filteredFiles != null && filteredFiles.length > 1) {
            for (int j = 0; j < filteredFiles.length; j++) {
                ArrayList<String> arrayList = this.imagePaths;
                arrayList.add(new File(imagesDir, String.format("img%02d.jpg", j)).getAbsolutePath());
            }
        }
        // The decode further down reads the file this writes.
        copyAssetIcon(getApplicationContext(), "app_icon1.png");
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
        // Per effect name, the helper gives a cursor whose column images holds one mask image per
        // row, read one row per transition frame.
        EffectDbHelper imageDbHelper = new EffectDbHelper(getApplicationContext());
        // Each image's zoom phase adds up to about progressStep percent on top of baseProgress.
        // Example: frameCount 5 gives 75 / 5 = 15, while baseProgress steps by 100 / 5 = 20 per
        // image.
        int progressStep = 75 / this.frameCount;
        File appIconFile1 = new File(MyApplication.appDirectory, "app_icon1.png");
        this.appIcon = BitmapFactory.decodeFile(appIconFile1.getAbsolutePath(), new BitmapFactory.Options());
        // Places the icon so its right edge sits 15 px inside the 720 px width, matching its 15 px
        // top margin.
        this.iconX = 720 - (this.appIcon.getWidth() + 15);
        // Zoom direction of the first image, 0 or 1 at random; each later image takes the mode
        // drawn for the transition into it.
        int method = new Random().nextInt(2);
        File tempImages = getTempImagesDir();

        // imageIndex is the image being zoomed, nextImageIndex the one shown in the transition
        // after it, and frameIndex the next free frame number, which runs on across all images.
        int imageIndex = 0;
        int imageNumber = 0;
        int nextImageIndex = 1;
        int frameIndex = 0;
        // imageNumber counts handled images and ends the loop; the two indices wrap separately
        // from it.
        while (imageNumber < this.frameCount) {
            if (VideoViewActivity.isCancelled) {
                return;
            }
            // These resets apply only when an index has reached frameCount and the list has no
            // entry at that position.
            if (imageIndex == this.frameCount && this.imagePaths.size() <= imageIndex) {
                imageIndex = 0;
            }
            if (nextImageIndex == this.frameCount && this.imagePaths.size() <= nextImageIndex) {
                nextImageIndex = 0;
            }
            Bitmap currentBitmap;
            Bitmap nextBitmap;
            try {
                // The current image is fitted into a 720x1280 picture by the helpers and scaled to
                // exactly that size; both source bitmaps are recycled once the result exists.
                Bitmap srcBitmap = BitmapHelper.decodeFile(this.imagePaths.get(imageIndex));
                Bitmap previewForFx = BitmapHelper.blurredBackground(srcBitmap, 720, 1280);
                currentBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOnBackground(srcBitmap, previewForFx, 720, 1280, this), 720, 1280, false);
                previewForFx.recycle();
                srcBitmap.recycle();
                System.gc();
                try {
                    Bitmap nextSrcBitmap = BitmapHelper.decodeFile(this.imagePaths.get(nextImageIndex));
                    Bitmap nextPreviewForFx = BitmapHelper.blurredBackground(nextSrcBitmap, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOnBackground(nextSrcBitmap, nextPreviewForFx, 720, 1280, this), 720, 1280, false);
                    nextPreviewForFx.recycle();
                    nextSrcBitmap.recycle();
                } catch (Exception loadException) {
                    loadException.printStackTrace();
                    Bitmap nextSrcBitmap = BitmapHelper.decodeFile(this.imagePaths.get(nextImageIndex));
                    Bitmap nextPreviewForFx = BitmapHelper.blurredBackground(nextSrcBitmap, 720, 1280);
                    nextBitmap = Bitmap.createScaledBitmap(BitmapHelper.fitOnBackground(nextSrcBitmap, nextPreviewForFx, 720, 1280, this), 720, 1280, false);
                    nextPreviewForFx.recycle();
                    nextSrcBitmap.recycle();
                    nextImageIndex = 0;
                }
            } catch (Exception loadException) {
                loadException.printStackTrace();
                // A failed load skips this image and the next: imageNumber and both indices
                // advance by two, and the shared increment at the end is skipped.
                imageNumber++;
                imageNumber++;
                imageIndex += 2;
                nextImageIndex += 2;
                continue;
            }
            // Both indices move one image on and wrap to 0 at frameCount. Example with frameCount
            // 3: 0 and 1 become 1 and 2, then 2 and 0.
            int followingIndex = imageIndex + 1;
            nextImageIndex++;
            if (followingIndex == this.frameCount) {
                imageIndex = 0;
            } else {
                imageIndex = followingIndex;
            }
            if (nextImageIndex == this.frameCount) {
                nextImageIndex = 0;
            }
            try {
                System.gc();
                // A random effect for each image; moveToFirst puts the cursor on the first mask.
                String effectName = this.effectNames.get(new Random().nextInt(this.effectNames.size()));
                Cursor cursor = imageDbHelper.getFrames(effectName);
                cursor.moveToFirst();
                // mode sets the border crop of the next image now and becomes method, that image's
                // zoom direction, at the end of this pass.
                int mode = new Random().nextInt(2);
                // Example: the third image (imageNumber 2) of 5 starts at 40 percent.
                int baseProgress = (imageNumber * 100) / this.frameCount;
                int zoomFrames;
                // Both branches give 250 / frameCount - 9 zoom frames per image. Example:
                // frameCount 5 gives 41 and 10 gives 16; from 26 images on, the result is 0 or
                // less and the zoom loops do not run.
                if (this.frameCount >= 9) {
                    zoomFrames = 250 / this.frameCount - 9;
                } else {
                    zoomFrames = 250 / this.frameCount - 9;
                }
                // Both are made before the zoom frames: croppedBorder is the masked picture in the
                // transitions, and croppedScaledFirst, the current image at its final zoom, is the
                // picture under them.
                Bitmap croppedBorder = cropBorder(mode, nextBitmap);
                Bitmap croppedScaledFirst = cropAndScale(method, zoomFrames, currentBitmap);
                if (method == 0) {
                    // Method 0 zooms in: alpha starts at 1 and loses 0.003 per frame, so the first
                    // frame is cropped by only 1 px on a 720 px width.
                    double alpha = 1.0D;
                    for (int k = 0; k < zoomFrames; k++) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        try {
                            // Frame numbers run on across images and must stay in sequence from
                            // 00, since the encoder reads the img%02d.jpg pattern: a number is
                            // used up only once its frame is written.
                            File outputFile = new File(tempImages, String.format("img%02d.jpg", frameIndex));
                            alpha -= 0.003D;
                            // The crop offset is half of what alpha has lost, so each frame zooms
                            // in a step, up to the crop cropAndScale gives for the last one.
                            double offsetFactor = (1.0D - alpha) / 2.0D;
                            int left = (int) ((double) currentBitmap.getWidth() * offsetFactor);
                            int top = (int) ((double) currentBitmap.getHeight() * offsetFactor);
                            Bitmap croppedBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(currentBitmap, left, top, currentBitmap.getWidth() - left * 3, currentBitmap.getHeight() - top * 3, null, true), 720, 1280, false);
                            Bitmap overlay = drawIconOverlay(croppedBitmap);
                            try {
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                                FileOutputStream localFileOutputStream = new FileOutputStream(outputFile);
                                overlay.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                                localFileOutputStream.close();
                                frameIndex++;
                            } catch (FileNotFoundException localFileNotFoundException) {
                                localFileNotFoundException.printStackTrace();
                            } catch (IOException localIOException) {
                                localIOException.printStackTrace();
                            }
                            croppedBitmap.recycle();
                            overlay.recycle();
                        } catch (Exception frameException) {
                            frameException.printStackTrace();
                        }
                        // Integer maths truncates. Example: frameCount 5, zoomFrames 41, k 20 and
                        // imageNumber 1 give 20 * 15 / 41 = 7, shown as 27.
                        this.progress = (k * progressStep);
                        this.progress /= zoomFrames;
                        VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + baseProgress);
                        showProgressNotification(this.progress + baseProgress, Boolean.valueOf(true));
                    }
                    System.gc();
                } else if (method == 1) {
                    // Method 1 zooms out: cropRatio grows from 0.79 by 0.003 per frame, so the
                    // offset (1 - cropRatio) / 2 shrinks. Example: the first frame has cropRatio
                    // 0.793 and offset 0.1035, so on 720x1280 it starts at (74, 132).
                    double cropRatio = 0.79D;
                    for (int k = 0; k < zoomFrames; k++) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        try {
                            File outputFile = new File(tempImages, String.format("img%02d.jpg", frameIndex));
                            cropRatio += 0.003D;
                            double offset = (1.0D - cropRatio) / 2.0D;
                            int left = (int) (currentBitmap.getWidth() * offset);
                            int top = (int) (currentBitmap.getHeight() * offset);
                            Bitmap croppedBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(currentBitmap, left, top, currentBitmap.getWidth() - left * 3, currentBitmap.getHeight() - top * 3, null, true), 720, 1280, false);
                            Bitmap overlay = drawIconOverlay(croppedBitmap);
                            try {
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                                FileOutputStream localFileOutputStream = new FileOutputStream(outputFile);
                                overlay.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                                localFileOutputStream.close();
                                // As in the other loop, a failed write leaves frameIndex
                                // unchanged, so the next frame takes the same number.
                                frameIndex++;
                            } catch (FileNotFoundException localFileNotFoundException) {
                                localFileNotFoundException.printStackTrace();
                            } catch (IOException localIOException) {
                                localIOException.printStackTrace();
                            }
                            croppedBitmap.recycle();
                            overlay.recycle();
                        } catch (Exception frameException) {
                            frameException.printStackTrace();
                        }
                        this.progress = (k * progressStep);
                        this.progress /= zoomFrames;
                        VideoViewActivity.updateProgress(Boolean.valueOf(true), this.progress + baseProgress);
                        showProgressNotification(this.progress + baseProgress, Boolean.valueOf(true));
                    }
                    System.gc();
                }
                // transition frames: the next image is masked by the effect frames and blended over the current one
                if (imageNumber != this.frameCount - 1) {
                    Bitmap maskSource = croppedBorder == null ? nextBitmap : croppedBorder;
                    // Nine transition frames, one per cursor row; a missing row or an undecodable
                    // image makes that frame throw, and it is skipped without using a frame
                    // number.
                    for (int k = 0; k < 9.0F; k++) {
                        if (VideoViewActivity.isCancelled) {
                            return;
                        }
                        try {
                            Bitmap effectMask = BitmapFactory.decodeByteArray(cursor.getBlob(cursor.getColumnIndex("images")), 0, cursor.getBlob(cursor.getColumnIndex("images")).length);
                            Bitmap maskedBitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(maskedBitmap);
                            Paint paint = new Paint(1);
                            // DST_IN keeps the already drawn image only where the mask has alpha,
                            // scaled by that alpha, so each row's mask decides how much of the
                            // next image shows; Paint(1) turns on anti-aliasing.
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                            canvas.drawBitmap(maskSource, 0.0F, 0.0F, null);
                            canvas.drawBitmap(effectMask, 0.0F, 0.0F, paint);
                            paint.setXfermode(null);
                            Bitmap blendedBitmap;
                            // Falls back to the uncropped current image when cropAndScale returned
                            // null.
                            if (croppedScaledFirst == null) {
                                blendedBitmap = BitmapHelper.overlay(currentBitmap, maskedBitmap, 255);
                            } else {
                                blendedBitmap = BitmapHelper.overlay(croppedScaledFirst, maskedBitmap, 255);
                            }
                            Bitmap overlay = drawIconOverlay(blendedBitmap);
                            File outputFile = new File(tempImages, String.format("img%02d.jpg", frameIndex));
                            try {
                                if (outputFile.exists()) {
                                    outputFile.delete();
                                }
                                FileOutputStream localFileOutputStream = new FileOutputStream(outputFile);
                                overlay.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                                localFileOutputStream.close();
                                frameIndex++;
                            } catch (FileNotFoundException localFileNotFoundException) {
                                localFileNotFoundException.printStackTrace();
                            } catch (IOException localIOException) {
                                localIOException.printStackTrace();
                            }
                            // The cursor moves on only when this frame got past the decode and
                            // blend, so a failure retries the same mask row.
                            cursor.moveToNext();
                            effectMask.recycle();
                            maskedBitmap.recycle();
                            blendedBitmap.recycle();
                            overlay.recycle();
                        } catch (Exception transitionException) {
                            transitionException.printStackTrace();
                        }
                    }
                }
                cursor.close();
                System.gc();
                // The transition just drawn used this mode's border crop on the next image, so
                // that image's zoom continues from the same framing.
                method = mode;
            } catch (Exception effectException) {
                effectException.printStackTrace();
                imageNumber++;
            }
            imageNumber++;
        }

        // Nothing is encoded after a cancel; the frames stay until the next run clears the folder.
        if (!VideoViewActivity.isCancelled)
        {
            System.gc();
            // The encoder fills %02d with 00, 01 and so on, matching the names written above;
            // three-digit numbers still match, since %02d sets only a minimum width.
            String imagePattern = tempImages.getAbsolutePath() + "/img%02d.jpg";
            File statusDir = new File(MyApplication.statusDirectory);
            if (!statusDir.exists()) {
                statusDir.mkdirs();
                statusDir.mkdir();
            }
            // Names are unique to the second; a second video started within the same second gets
            // the same name, and -y lets it replace the first.
            String videoFileName = "lyrical.status" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
            File outputFile = new File(statusDir, videoFileName);

            String audioPattern = MyApplication.tempAudioDirectory;
            File audioDir = new File(audioPattern);
            // When no frame was written, the files in the temp audio folder are copied into the
            // frame folder, so the file counts used for the rate and the progress total below
            // include them.
            if (tempImages.listFiles().length == 0) {
                for (int q = 0; q < audioDir.listFiles().length; q++) {
                    try {
                        copyFile(audioDir.listFiles()[q], new File(tempImages, audioDir.listFiles()[q].getName()));
                    } catch (IOException localIOException3) {
                        localIOException3.printStackTrace();
                    }
                }
            }

            // Spreads the frame files over durationSeconds. Example: 241 files over 30 s give
            // "8.03", with a dot whatever the device's locale, as the encoder reads it.
            String fps = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format((float) ((double)tempImages.listFiles().length/MyApplication.durationSeconds));
            String fpss = "" + fps;
            String imagePatterns = "" + imagePattern;
            String audioPatterns = "" + MyApplication.pendingUrl;
            String durationSecondss = "" + MyApplication.durationSeconds;
            String outputPaths = "" + outputFile.getAbsolutePath();
            String imageNames = "" + tempImages.listFiles().length;
            // Input 0 is the frame sequence at the computed rate and input 1 is
            // MyApplication.pendingUrl. colorkey makes pixels near black in input 1's video
            // transparent (similarity 0.5, blend 0.5) before it is overlaid on the frames. The
            // output keeps that video and input 1's audio, is cut to durationSeconds, and is
            // encoded with libx264 at crf 24 and preset superfast. -y overwrites an existing
            // output, and the frame file count goes in as the progress total.
            runFfmpeg(new String[]{"-y", "-framerate", fps, "-i", imagePattern, "-i", MyApplication.pendingUrl, "-filter_complex", "[1:v]colorkey=0x000000:0.5:0.5[colorOverlay];[0:v][colorOverlay]overlay[output]", "-map", "[output]", "-map", "1:a", "-t", String.valueOf(MyApplication.durationSeconds), "-c:v", "libx264", "-crf", "24", "-preset", "superfast", outputFile.getAbsolutePath()}, tempImages.listFiles().length, outputFile.getAbsolutePath());
        }
    }

    /**
     * Writes the asset to appDirectory/app_icon1.png only when that file is absent, decoding it
     * and re-encoding it as PNG once; the target name is fixed whatever name is passed. Read or
     * write errors are printed and leave the file missing or partial, and the decode in
     * onHandleIntent reads that file.
     */
    public static void copyAssetIcon(Context context, String name) {
        File file = new File(MyApplication.appDirectory, "app_icon1.png");
        if (!file.exists()) {
            try {
                InputStream iconStream = context.getAssets().open(name);
                Bitmap bitmap1 = BitmapFactory.decodeStream(iconStream);
                iconStream.close();
                try {
                    FileOutputStream localFileOutputStream = new FileOutputStream(file);
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
                    localFileOutputStream.close();
                } catch (FileNotFoundException localFileNotFoundException) {
                    localFileNotFoundException.printStackTrace();
                } catch (IOException localIOException1) {
                    localIOException1.printStackTrace();
                }
            } catch (IOException localIOException2) {
                localIOException2.printStackTrace();
            }
        }
    }

    /**
     * Streams src into dst in 1 KB blocks until read returns 0 or -1. The nested finally blocks
     * close the output and then the input even when a read or write throws, and the exception then
     * reaches the caller.
     */
    public static void copyFile(File src, File dst)
            throws IOException
    {
        FileInputStream localFileInputStream = new FileInputStream(src);
        try {
            FileOutputStream localFileOutputStream = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = localFileInputStream.read(buffer)) > 0)
                {
                    localFileOutputStream.write(buffer, 0, read);
                }
                return;
            } finally {
                localFileOutputStream.close();
            }

        }
        finally
        {
            localFileInputStream.close();
        }

    }
}
