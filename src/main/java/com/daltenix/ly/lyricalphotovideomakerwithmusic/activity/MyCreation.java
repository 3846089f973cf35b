/*
 * Shows the files in MyApplication.statusDirectory as a vertical list of thumbnails, and lets the
 * user play, share or delete each one. onCreate reads the directory once, sorts it with
 * NewestFirstComparator and fills creationPaths. VideoAdapter takes its item count and rows from
 * that list, and the delete dialog removes entries from it after the file is gone. Tapping a
 * thumbnail calls playVideo and shows videoLayout fullscreen. The close button and a back press
 * pause the player, drop fullscreen and hide that layout, and back only leaves the screen once the
 * layout is already hidden.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.CreationPlayStarter;
import android.support.v7.CreationReplayStarter;
import android.support.v7.NewestFirstComparator;
import android.support.v7.Strings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyCreation extends AppCompatActivity {
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView emptyView;
    public VideoView videoView;
    public RecyclerView recyclerView;
    /**
     * The constructor sets this to false; playVideo's first-play branch reads it, starts the
     * player only when it is true, and clears it.
     */
    public Boolean wasPlaying;
    /**
     * Absolute paths in display order; an adapter position is an index into this list, and the
     * delete listener removes from it by value.
     */
    public ArrayList<String> creationPaths = new ArrayList<>();
    public RelativeLayout videoLayout;
    public VideoAdapter adapter;

    public MyCreation() {
        this.wasPlaying = false;
    }


    /**
     * Undoes the fullscreen flag that a thumbnail click adds; onBackPressed clears the same flag
     * inline.
     */
    public final void clearFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        MyApplication.currentActivity = this;
        // Setting 3 on each entry makes the first playVideo call after opening this screen take
        // its reset branch.
        MyApplication.stepCount = 3;
        setContentView(R.layout.activity_mycreation);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        this.videoLayout = (RelativeLayout) findViewById(R.id.lv_video);
        this.videoView = (VideoView) findViewById(R.id.videoView);
        this.videoView.setRepeatMode(1);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.emptyView = (ImageView) findViewById(R.id.iv_empty);
        // Orientation 1 is vertical, and false keeps the first path at the top.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        this.adapter = new VideoAdapter();
        this.recyclerView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreation.this.onBackPressed();
            }
        });
        this.creationPaths = new ArrayList<>();
        // listFiles returns null when the directory does not exist or cannot be read, so each use
        // below checks for null and for zero length.
        File[] listFiles = new File(MyApplication.statusDirectory).listFiles();

        if (!(listFiles == null || listFiles.length == 0)) {
            Arrays.sort(listFiles, new NewestFirstComparator(this));
        }
        try {
            if (!(listFiles == null || listFiles.length == 0)) {
                for (File file : listFiles) {
                    this.creationPaths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the directory is empty or missing, the placeholder image is shown instead of list
        // rows.
        if (this.creationPaths.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter was attached before the list was filled, so it must be told to rebind.
        this.adapter.notifyDataSetChanged();
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless the player is showing; otherwise it pauses before hiding so
                // audio stops with the view.
                if (MyCreation.this.videoLayout.getVisibility() == View.VISIBLE) {
                    MyCreation.this.videoView.pause();
                    MyCreation.this.clearFullscreen();
                    MyCreation.this.videoLayout.setVisibility(View.GONE);
                }
            }
        });


    }


    /**
     * Below Android N the file goes out as a file Uri. From N on, a file Uri sent to another app
     * throws, so a content Uri from FileProvider is used with a read grant. Only
     * ActivityNotFoundException is caught in either branch.
     */
    public void shareVideo(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.TEXT", "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                startActivity(Intent.createChooser(intent, "Share Video using"));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // getUriForFile throws IllegalArgumentException unless a provider with this authority
            // is configured to cover the file's directory.
            Uri uriForFile = FileProvider.getUriForFile(this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", file);
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.putExtra("android.intent.extra.TEXT", "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
            intent2.setType("video/*");
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent2.putExtra(Intent.EXTRA_STREAM, uriForFile);
            startActivity(Intent.createChooser(intent2, "Share Video using"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // First press only closes the player, with the same steps as the close button. A second
        // press reaches super and finishes the screen.
        if (this.videoLayout.getVisibility() == View.VISIBLE) {
            this.videoView.pause();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.videoLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView deleteButton;
        public ImageView shareButton;
        public ImageView thumbnail;

        /**
         * Binds the four views used by onBindViewHolder; the row layout must contain these ids.
         */
        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.video_thumb);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            this.shareButton = (ImageView) view.findViewById(R.id.iv_share);

            TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
            TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            TextView nativeAdSponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            TextView tvAdsText = (TextView) view.findViewById(R.id.tv_ads_text);
            RelativeLayout nativeAdCallToAction = (RelativeLayout) view.findViewById(R.id.native_ad_call_to_action);
            LinearLayout adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            LinearLayout adUnit = (LinearLayout) view.findViewById(R.id.ad_unit);


        }
    }

    public void playVideo(String str) {
        // stepCount works as a counter across calls. onCreate sets it to 3, so the first play
        // takes this branch and resets it to 1. The next two plays take the lower path and raise
        // it to 2, then 3. So CreationPlayStarter is attached on the first play and on every third
        // play after that.
        if (MyApplication.stepCount == 3) {
            MyApplication.stepCount = 1;
            this.videoView.reset();
            try {
                if (this.wasPlaying) {
                    this.wasPlaying = false;
                    this.videoView.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            File file = new File(str);
            if (this.videoView.getVideoControls() != null) {
                Strings.newBuilder("").append(file.getName());
            }
            // The player is reset again here, right before the new listener and URI, so the clip
            // is prepared from a clean state.
            this.videoView.reset();
            this.videoView.setOnPreparedListener(new CreationPlayStarter(this));
            // The argument is a plain absolute path, so the parsed Uri has no scheme and is passed
            // to the player as is.
            this.videoView.setVideoURI(Uri.parse(str));
            return;
        }
        if (this.videoView.getVideoControls() != null) {
            File file = new File(str);
            Strings.newBuilder("").append(file.getName());
        }
        // The same reset, listener and URI sequence as above, but with CreationReplayStarter; the
        // counter is raised only after the URI is set.
        this.videoView.reset();
        this.videoView.setOnPreparedListener(new CreationReplayStarter(this));
        this.videoView.setVideoURI(Uri.parse(str));
        MyApplication.stepCount++;
    }



    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the position bound last. Binding a higher position plays scale-down and a lower
         * one scale-up, e.g. binding 0, 1, 2 scales down each, then scrolling back to 1 scales up.
         */
        public int lastAnimatedPosition = -1;

        @Override
        public int getItemViewType(int i) {
            // Position 0 is type 0, and any other position is type 1 only when it is a multiple of
            // gridRows, e.g. with gridRows 4, positions 4 and 8. onCreateViewHolder ignores the
            // type and inflates the same row for both.
            if (i == 0) {
                return 0;
            }
            return i % MyApplication.gridRows == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            String str = MyCreation.this.creationPaths.get(position);
            View view = viewHolder.itemView;
            try {
                // Animation failures are caught, so a bind still sets the thumbnail and listeners.
                view.startAnimation(AnimationUtils.loadAnimation(MyCreation.this.getApplicationContext(), position > this.lastAnimatedPosition ? R.anim.anim_scale_down : R.anim.anim_scale_up));
                this.lastAnimatedPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // Glide loads a frame from the file path into the thumbnail.
            Glide.with(MyCreation.this.getApplicationContext()).load(str).into(videoViewHolder.thumbnail);
            final File file = new File(str);
            videoViewHolder.nameText.setText(file.getName());
            videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    MyCreation.this.shareVideo(file);
                }
            });
            // The listener keeps both the File, to delete from disk, and the path string, to
            // remove the matching list entry.
            videoViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, file, str));
            videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // The list is read again at click time with the position from this bind.
                    // Deletions call notifyDataSetChanged, which rebinds rows so the captured
                    // positions are refreshed.
                    MyCreation.this.playVideo(MyCreation.this.creationPaths.get(position));
                    // Fullscreen and the player layout are turned on after playVideo has already
                    // given the player its URI.
                    MyCreation.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MyCreation.this.videoLayout.setVisibility(View.VISIBLE);
                }
            });
            getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            ArrayList<String> arrayList = MyCreation.this.creationPaths;
            // Guards a null list, which onCreate never leaves, by reporting zero rows.
            if (arrayList == null) {
                return 0;
            }
            return arrayList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            return new VideoViewHolder(from.inflate(R.layout.adepter_mycreation_video, viewGroup, false));
        }

        /**
         * Built fresh on every bind, so each row's delete button holds the file shown in it at
         * that time.
         */
        public class DeleteClickListener implements View.OnClickListener {
            public final VideoAdapter adapter;
            public final File file;
            public final String path;

            public DeleteClickListener(VideoAdapter VideoAdapter, File file, String str) {
                this.adapter = VideoAdapter;
                this.file = file;
                this.path = str;
            }

            @Override
            public void onClick(View view) {
                // The dialog needs the activity as its context, not the application context used
                // elsewhere in the adapter.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCreation.this);
                builder.setTitle("Confirmation");
                builder.setMessage("Are you want to delete this creation ?");
                builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog; the file and list stay as they are.
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }

            /**
             * Runs when the user confirms; it reaches the file, path and adapter through the
             * DeleteClickListener passed to it.
             */
            public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                public final DeleteClickListener listener;

                public ConfirmDeleteListener(DeleteClickListener DeleteClickListener) {
                    this.listener = DeleteClickListener;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The entry leaves the list only if the file existed and File.delete reports
                    // success. If either check fails, nothing changes and no message is shown.
                    if (this.listener.file.exists() && this.listener.file.delete()) {
                        // remove(Object) drops the first equal path string, and each file in one
                        // directory listing has a distinct absolute path.
                        MyCreation.this.creationPaths.remove(this.listener.path);
                        // Rebinds every row so the positions captured by thumbnail listeners match
                        // the shortened list.
                        this.listener.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
