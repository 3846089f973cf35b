/*
 * Lists saved templates from a database, keeping only those whose overlay file still exists under
 * overlayDirectory and deleting the table rows of the rest. Tapping a thumbnail plays its preview
 * fullscreen in a VideoView layer, and the close button or a back press stops playback, clears the
 * fullscreen flag and hides that layer. The row's next button, and the create text for the last
 * tapped template, copy template fields into static MyApplication fields and then open
 * GalleryActivity with the image count as an extra. Sharing sends a cached copy from
 * shareVideoDirectory, or first downloads it with an AsyncTask that shows progress inside the row.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.SavedTemplate;
import android.support.v7.Strings;
import android.support.v7.TemplateDbHelper;
import android.support.v7.TemplatePlayStarter;
import android.support.v7.TemplateReplayStarter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

public class MyTemplate extends AppCompatActivity {

    public TemplateAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView closeImage, backImage, emptyImage;
    public RelativeLayout videoLayout;

    public TemplateDbHelper database;
    /**
     * Holds only the rows whose overlay file was found in onCreate; the adapter reads this list
     * directly for its count and bindings.
     */
    public ArrayList<SavedTemplate> templates = new ArrayList<>();
    public VideoView videoView;
    /**
     * Only playVideo reads this, and it clears the flag before calling start.
     */
    public Boolean wasPlaying = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.currentActivity = MyTemplate.this;
        // Starting the counter at 3 makes the first playVideo call take the TemplatePlayStarter
        // branch.
        MyApplication.gridColumns = 3;
        setContentView(R.layout.activity_mytemplate);

        recyclerView = findViewById(R.id.recyclerView);
        videoLayout = findViewById(R.id.lv_video);
        closeImage = findViewById(R.id.iv_close);
        backImage = findViewById(R.id.iv_back);
        videoView = findViewById(R.id.videoView);
        videoView.setRepeatMode(1);
        emptyImage = findViewById(R.id.iv_empty);
        createText = findViewById(R.id.tv_create);

        // The list is a single vertical column even though gridColumns is set above.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new TemplateAdapter();
        recyclerView.setAdapter(adapter);


        database = new TemplateDbHelper(getApplication());
        // The helper is opened before getTemplates and before the raw execSQL through its database
        // field below.
        database.open();
        templates = new ArrayList<>();
        // The directory is created if missing, so the existence checks below simply find nothing
        // instead of failing.
        File mediaStorageDir = new File(MyApplication.overlayDirectory);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The loop walks this copy of the rows while it deletes rows from the table, so deletes do
        // not change what is iterated.
        ArrayList<SavedTemplate> list = new ArrayList<>();
        list.addAll(database.getTemplates());
        for (int j = 0; j < list.size(); j++) {
            // The overlay is matched by file name only: a fileUrl ending in a.mp4 is looked for as
            // overlayDirectory/a.mp4, wherever fileUrl itself points.
            File blackOverlay = new File(mediaStorageDir, new File(list.get(j).fileUrl).getName());
            Strings.newBuilder("$$$$$$$$$$  ===>>>>").append(blackOverlay.getAbsolutePath()).toString();
            if (blackOverlay.exists()) {
                templates.add(list.get(j));
            } else {
                // The overlay file is gone, so drop the stored template
                String blackVideo = list.get(j).fileUrl;
                // Every row whose blackvideo column equals this fileUrl is removed, so duplicate
                // rows for one file go together.
                database.database.execSQL("delete from templateDB  where blackvideo = ?", new Object[]{blackVideo});
            }
        }
        // The empty image is shown only when no template survived the check above.
        if (templates.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        }
        // The adapter was attached while the list was empty, so it must be told the list is now
        // filled.
        adapter.notifyDataSetChanged();

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing acts only while the preview layer is showing; otherwise the tap does
                // nothing.
                if (videoLayout.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    videoView.stopPlayback();
                    clearFullscreen();
                    videoLayout.setVisibility(View.GONE);
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The listener works from selectedTemplate, which only a thumbnail tap sets, so before any
        // tap this button does nothing.
        createText.setOnClickListener(new OpenGalleryListener());
    }


    /**
     * Undoes the FLAG_FULLSCREEN that the thumbnail tap adds when the preview opens.
     */
    public final void clearFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The gridColumns counter picks the prepared listener. At 3 it is reset to 1 and
     * TemplatePlayStarter is used. Otherwise TemplateReplayStarter is used and the counter is
     * incremented. Starting from 3 after onCreate, successive plays go TemplatePlayStarter,
     * TemplateReplayStarter (to 2), TemplateReplayStarter (to 3), TemplatePlayStarter again.
     */
    public void playVideo(SavedTemplate item, String obj) {
        if (MyApplication.gridColumns == 3) {
            MyApplication.gridColumns = 1;
            videoView.reset();
            try {
                if (wasPlaying) {
                    wasPlaying = false;
                    videoView.start();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (videoView.getVideoControls() != null) {
                Objects.requireNonNull(videoView.getVideoControls());
                Strings.newBuilder("").append(item.name);
            }
            videoView.reset();
            // The prepared listener is set before the URI so it is in place when the new source
            // finishes preparing.
            videoView.setOnPreparedListener(new TemplatePlayStarter(this));
            videoView.setVideoURI(Uri.parse(obj));
            return;
        }
        if (videoView.getVideoControls() != null) {
            Objects.requireNonNull(videoView.getVideoControls());
            Strings.newBuilder("").append(item.name);
        }
        videoView.reset();
        videoView.setOnPreparedListener(new TemplateReplayStarter(this));
        videoView.setVideoURI(Uri.parse(obj));
        // The counter moves up only on this branch, from 1 to 2 and then to 3, which sends the
        // next call back to the first branch.
        MyApplication.gridColumns++;
    }


    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage, shareButton;
        public TextView nameText;
        public RelativeLayout nextButton, progressLayout;
        public ProgressBar progressBar;
        public TextView progressText;

        /**
         * Looks up the row views by id in the adepter_favorite_video layout that
         * onCreateViewHolder inflates.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.video_thumb);
            nameText = itemView.findViewById(R.id.tv_name);
            nextButton = itemView.findViewById(R.id.iv_next);
            shareButton = itemView.findViewById(R.id.iv_share);
            TextView createText = itemView.findViewById(R.id.tv_create);
            progressLayout = itemView.findViewById(R.id.lv_progress);
            progressBar = itemView.findViewById(R.id.progressDownload);
            progressText = itemView.findViewById(R.id.txtProgress);

            TextView nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = itemView.findViewById(R.id.native_ad_body);
            TextView nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            TextView tv_ads_text = itemView.findViewById(R.id.tv_ads_text);
            RelativeLayout nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            LinearLayout adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            LinearLayout adUnit = itemView.findViewById(R.id.ad_unit);


        }
    }


    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starting at -1 makes the first bind, at position 0, count as moving forward.
         */
        public int lastPosition = -1;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflate = LayoutInflater.from(parent.getContext());
            View view = inflate.inflate(R.layout.adepter_favorite_video, parent, false);
            return new TemplateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SavedTemplate item = templates.get(position);
            View itemView = holder.itemView;
            try {
                // A position above the last bound one gets the scale-down animation, one below
                // gets scale-up: binding 0, 1, 2 scales down each time, then binding 4 after 5
                // scales up.
                itemView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), position > lastPosition ? R.anim.anim_scale_down : R.anim.anim_scale_up));
                lastPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final TemplateViewHolder templateHolder = (TemplateViewHolder) holder;
            // Glide loads the thumbnail from thumbnailUrl into the row asynchronously.
            Glide.with(getApplicationContext()).load(item.thumbnailUrl).into(templateHolder.thumbImage);
            templateHolder.nameText.setText(item.name);
            templateHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before either branch so both build the overlay name from this template's
                    // file.
                    MyApplication.fileDirectory = item.fileUrl;
                    // When the preview is open it is closed first, then the same gallery launch as
                    // in the closed branch follows.
                    if (videoLayout.getVisibility() == View.VISIBLE) {
                        videoView.pause();
                        videoView.stopPlayback();
                        clearFullscreen();
                        videoLayout.setVisibility(View.GONE);
                        File videoFile = new File(MyApplication.fileDirectory);
                        File blackOverlay = new File(MyApplication.overlayDirectory);
                        if (!blackOverlay.exists()) {
                            blackOverlay.mkdirs();
                            videoFile.mkdir();
                        }
                        // As in onCreate, the overlay is looked up by the file name of fileUrl
                        // inside overlayDirectory; with no such file nothing is launched.
                        File blackOverlay2 = new File(blackOverlay, videoFile.getName());
                        if (blackOverlay2.exists()) {
                            MyApplication.pendingUrl = blackOverlay2.getAbsolutePath();
                            MyApplication.durationSeconds = item.duration;
                            MyApplication.versionName = item.name;
                            // These shared fields are reset to zero or empty for each new start
                            // from a template.
                            MyApplication.requestCode = 0;
                            MyApplication.counter = 0;
                            MyApplication.defaultPath = "";
                            try {
                                MyApplication.label = item.labelUrl;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // GalleryActivity receives the template's image count as the
                            // ImageCount extra.
                            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                            intent.putExtra("ImageCount", item.imageCount);
                            startActivity(intent);
                        }
                        // Returning here keeps the closed-preview branch below from running a
                        // second time.
                        return;
                    }
                    // The preview is hidden in this branch, so playback is only stopped and the
                    // fullscreen flag is left as it is.
                    videoView.pause();
                    videoView.stopPlayback();
                    File videoFile = new File(MyApplication.fileDirectory);
                    File blackOverlay = new File(MyApplication.overlayDirectory);
                    if (!blackOverlay.exists()) {
                        blackOverlay.mkdirs();
                        videoFile.mkdir();
                    }
                    File blackOverlay2 = new File(blackOverlay, videoFile.getName());
                    if (blackOverlay2.exists()) {
                        MyApplication.pendingUrl = blackOverlay2.getAbsolutePath();
                        MyApplication.durationSeconds = item.duration;
                        MyApplication.versionName = item.name;
                        MyApplication.requestCode = 0;
                        MyApplication.counter = 0;
                        MyApplication.defaultPath = "";
                        try {
                            MyApplication.label = item.labelUrl;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        Intent intent2 = new Intent(getApplicationContext(), GalleryActivity.class);
                        intent2.putExtra("ImageCount", item.imageCount);
                        startActivity(intent2);
                    }

                }
            });
            templateHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View view) {
                                                                  // The share copy is found by the file name of item.videoUrl
                                                                  // inside shareVideoDirectory. An existing copy is
                                                                  // shared at once. Otherwise it is downloaded from
                                                                  // item.videoUrl, with item.videoSize as the expected byte
                                                                  // count for progress.
                                                                  File f = new File(Strings.newBuilder("").append(item.videoUrl).toString());
                                                                  File mediaStorageDir = new File(MyApplication.shareVideoDirectory);
                                                                  if (!mediaStorageDir.exists()) {
                                                                      mediaStorageDir.mkdirs();
                                                                      f.mkdir();
                                                                  }
                                                                  // The cached share copy lives under
                                                                  // shareVideoDirectory with the same file name as the
                                                                  // source URL.
                                                                  File blackOverlay = new File(mediaStorageDir, f.getName());
                                                                  if (blackOverlay.exists()) {
                                                                      shareVideo(blackOverlay);
                                                                  } else {
                                                                      // The share button is passed as the view to hide, so
                                                                      // the row swaps it for the progress layout until the
                                                                      // task ends.
                                                                      new DownloadTask(Strings.newBuilder("").append(item.videoUrl).toString(), blackOverlay.getAbsolutePath(), item.videoSize, templateHolder.shareButton, templateHolder.progressLayout, templateHolder.progressBar, templateHolder.progressText).execute(new String[0]);
                                                                  }
                                                              }
                                                          }
            );
            templateHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the preview is showing, so one preview plays at a
                    // time.
                    if (videoLayout.getVisibility() != View.GONE) {
                        return;
                    }
                    // Kept for OpenGalleryListener, which uses this template after the preview
                    // opens.
                    MyTemplate.this.selectedTemplate = item;
                    MyApplication.pendingUrl = MyTemplate.this.selectedTemplate.fileUrl;
                    MyApplication.durationSeconds = MyTemplate.this.selectedTemplate.duration;
                    File videoFile = new File(MyApplication.pendingUrl);
                    MyTemplate mainActivity = MyTemplate.this;
                    // item.videoUrl is parsed as the preview Uri. The window goes fullscreen here and
                    // clearFullscreen undoes it on every close path.
                    mainActivity.playVideo(item, item.videoUrl);
                    MyTemplate.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoLayout.setVisibility(View.VISIBLE);

                }
            });


            switch (getItemViewType(position)) {
                case 0:
                    break;
                case 1:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always type 0; any other position is type 1 when it divides evenly by
            // gridRows, so with gridRows 4 the positions 4 and 8 are type 1.
            return (position == 0) ? 0 : position % MyApplication.gridRows == 0 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // A null list is counted as empty instead of throwing.
            return templates == null ? 0 : templates.size();
        }
    }


    /**
     * Downloads one video into a temp file, shows percent progress in its row, then renames the
     * file to its final path and shares it.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, String, String> {
        public String finalPath;
        public RelativeLayout progressLayout;
        public ProgressBar progressBar;
        public TextView progressText;
        public String tempPath, videoUrl;
        public ImageView thumbView;
        public Integer totalSize;

        public DownloadTask(String videoUrl2, String mp4StoreDirPath, Integer totalSize, ImageView thumbView, RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText) {
            this.finalPath = mp4StoreDirPath;
            this.videoUrl = videoUrl2;
            this.totalSize = totalSize;
            this.thumbView = thumbView;
            this.progressLayout = progressLayout;
            this.progressBar = progressBar;
            this.progressText = progressText;
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The download is written beside the target with .temp in place of .mp4, so a.mp4
            // downloads as a.temp; a path with no .mp4 gives a temp path equal to the final one.
            this.tempPath = this.finalPath.replace(".mp4", ".temp");
            File testFile = new File(this.tempPath);
            // A leftover temp file from an earlier run is removed before writing starts.
            if (testFile.exists()) {
                testFile.delete();
            }
            // Runs on the UI thread before the download, swapping the share button for the
            // progress layout.
            thumbView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        public String doInBackground(String... lengthOfFile) {
            try {
                URL url = new URL(this.videoUrl);
                URLConnection connectionVideo = url.openConnection();
                connectionVideo.connect();
                try (InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream outputStreamVideo = new FileOutputStream(this.tempPath)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = inputStream.read(data);
                        if (count == -1) {
                            break;
                        }
                        // Percent is the running byte total over the expected size: with totalSize
                        // 2000000, after 500000 bytes it publishes 25.
                        long total2 = total + ((long) count);
                        publishProgress(new String[]{"" + ((int) ((100 * total2) / ((long) totalSize.intValue())))});
                        outputStreamVideo.write(data, 0, count);
                        total = total2;
                    }
                    outputStreamVideo.flush();
                    outputStreamVideo.close();
                    inputStream.close();
                }
                // The file gets its final name only after the whole stream is written, so an
                // existing final path means a finished download.
                new File(this.tempPath).renameTo(new File(this.finalPath));
            } catch (Exception e) {
                // Every failure ends here silently. onPostExecute still runs and shares the final
                // path only if the rename made it.
                e.getMessage();
            }
            return null;
        }

        /**
         * Runs on the UI thread with the percent string published by doInBackground.
         */
        public void onProgressUpdate(String... progress) {
            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                progressText.setText(Integer.parseInt(progress[0]) + "%");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        /**
         * Shares only if the final file exists, then restores the row in both cases.
         */
        public void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (new File(finalPath).exists()) {
                shareVideo(new File(finalPath));
            }
            progressLayout.setVisibility(View.GONE);
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Below Android N the file is shared as a file Uri; from N on it goes through the FileProvider
     * authority with a read grant. A missing share target is caught and only logged.
     */
    public void shareVideo(File mediaStorageDir1) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.TEXT", "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.devbrackets.android.exomedia");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(mediaStorageDir1));
                startActivity(Intent.createChooser(intent, "Share Video using"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Uri shareVideoPath = FileProvider.getUriForFile(MyTemplate.this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", mediaStorageDir1);
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.putExtra("android.intent.extra.TEXT", "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.devbrackets.android.exomedia");
                intent2.setType("video/*");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent2.putExtra("android.intent.extra.STREAM", shareVideoPath);
                startActivity(Intent.createChooser(intent2, "Share Video using"));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview; only a press with the preview hidden leaves the
        // activity.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoView.pause();
            videoView.stopPlayback();
            clearFullscreen();
            videoLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Set by the thumbnail tap and not cleared when the preview closes, so the create button keeps
     * using the last tapped template.
     */
    public SavedTemplate selectedTemplate;
    public TextView createText;


    /**
     * Opens GalleryActivity for selectedTemplate when its overlay file exists, stopping playback
     * and closing the preview after the launch.
     */
    public class OpenGalleryListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (selectedTemplate != null) {
                File videoFile = new File(selectedTemplate.fileUrl);
                File blackOverlay = new File(MyApplication.overlayDirectory);
                if (!blackOverlay.exists()) {
                    blackOverlay.mkdirs();
                    videoFile.mkdir();
                }
                File blackOverlay2 = new File(blackOverlay, videoFile.getName());
                // Unlike the row's next button, this path leaves versionName, requestCode, counter
                // and defaultPath as they were.
                if (blackOverlay2.exists()) {
                    videoView.pause();
                    videoView.stopPlayback();
                    MyApplication.pendingUrl = blackOverlay2.getAbsolutePath();

                    MyApplication.durationSeconds = selectedTemplate.duration;
                    try {
                        MyApplication.label = selectedTemplate.labelUrl;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    Intent intent2 = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent2.putExtra("ImageCount", selectedTemplate.imageCount);
                    startActivity(intent2);

                    clearFullscreen();
                    videoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
