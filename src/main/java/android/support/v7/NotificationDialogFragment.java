/*
 * Builds a full-width dialog for one video, read from a local database by the CurrentVideoId
 * argument. Taps on the next button, the thumbnail and the share icon go to the Host given to the
 * constructor. The host also gets the dialog, the video and the progress views, so it drives any
 * download or share progress itself. Before the dialog is returned, the video's file URL and
 * duration are written to static MyApplication fields.
 */
package android.support.v7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.io.File;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class NotificationDialogFragment extends DialogFragment {

    /**
     * These are the callbacks for the three clickable views; the fragment itself does no download,
     * use or share work.
     */
    public interface Host {

        void onNextProcess(Dialog dialog, VideoItem video, String fileUrl, RelativeLayout nextButton,
                           RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText,
                           TextView createText);

        void onUseNowProcess(Dialog dialog);

        void onShareProcess(VideoItem video, ImageView shareButton, RelativeLayout nextButton,
                            ProgressBar progressBar, TextView progressText);
    }

    public Dialog dialog;
    public Host host;
    public VideoItem video;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(1);
        // Colour 0 has zero alpha, so the window background is fully transparent and only the
        // layout draws.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.dialog_notification);
        // -1 and -2 are the layout values for matching the parent's width and wrapping the
        // content's height.
        this.dialog.getWindow().setLayout(-1, -2);
        final NotificationDbHelper dbHelper = new NotificationDbHelper(getActivity());
        dbHelper.database = dbHelper.getReadableDatabase();
        dbHelper.database = dbHelper.getWritableDatabase();
        final VideoApi unlockVideoRepo = ApiClient.getInstance().create(VideoApi.class);
        // getArguments must be non-null; without a CurrentVideoId key the lookup uses id 0. The
        // helper is closed right after, so no database stays open while the dialog shows.
        this.video = dbHelper.getVideo(getArguments().getInt("CurrentVideoId", 0));
        dbHelper.close();
        ImageView videoThumbImage = (ImageView) this.dialog.findViewById(R.id.video_thumb);
        final ImageView share = (ImageView) this.dialog.findViewById(R.id.iv_share);
        final RelativeLayout nextBtn = (RelativeLayout) this.dialog.findViewById(R.id.iv_next);
        final RelativeLayout layoutProgress = (RelativeLayout) this.dialog.findViewById(R.id.lv_progress);
        final ProgressBar pbProgress = (ProgressBar) this.dialog.findViewById(R.id.progressDownload);
        TextView tv_name = (TextView) this.dialog.findViewById(R.id.tv_name);
        TextView tv_view = (TextView) this.dialog.findViewById(R.id.tv_view);
        TextView tv_share = (TextView) this.dialog.findViewById(R.id.tv_share);
        TextView tv_download = (TextView) this.dialog.findViewById(R.id.tv_download);
        final TextView tv_create = (TextView) this.dialog.findViewById(R.id.tv_create);
        final TextView txtProgress = (TextView) this.dialog.findViewById(R.id.txtProgress);
        // These static fields are shared app-wide, and each dialog creation overwrites them with
        // this video's values.
        MyApplication.pendingUrl = this.video.getFileUrl();
        MyApplication.durationSeconds = this.video.getDuration();
        final Dialog dialog = this.dialog;
        final VideoItem video = this.video;
        // Only the last path segment matters: a file URL ending in song.mp4 shows Use now when
        // overlayDirectory holds song.mp4, otherwise Download.
        tv_create.setText(new File(MyApplication.overlayDirectory, new File(this.video.getFileUrl()).getName()).exists() ? "Use now" : "Download");
        Glide.with(getActivity()).load(this.video.getThumbnailUrl()).into(videoThumbImage);
        tv_name.setText(this.video.getName());
        tv_view.setText(formatSize((long) this.video.getViewCount().intValue()));
        tv_share.setText(formatSize((long) this.video.getShareCount().intValue()));
        tv_download.setText(this.video.getDownloadCount());
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // host must be non-null at tap time, because every listener dereferences it
                // directly.
                NotificationDialogFragment.this.host.onNextProcess(dialog, video, video.getFileUrl(), nextBtn, layoutProgress, pbProgress, txtProgress, tv_create);
            }
        });
        videoThumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDialogFragment.this.host.onUseNowProcess(dialog);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDialogFragment.this.host.onShareProcess(video, share, nextBtn, pbProgress, txtProgress);
            }
        });
        return this.dialog ;
    }

    @SuppressLint("ValidFragment")
    public NotificationDialogFragment(Host host) {
        this.host = host;
    }

    // Shortens a count with a metric suffix, e.g. 1500 -> "1.5K".
    public String formatSize(long unit) {
        // Values under 1000, including negatives, come back as plain digits, which also keeps exp
        // at least 1 below.
        if (unit < 1000) {
            return ""+unit;
        }
        // exp is the floor of the base-1000 logarithm: 2500000 gives about 2.13, so exp is 2.
        int exp = (int) (Math.log((double) unit) / Math.log(1000.0d));
        Object[] objArr = new Object[2];
        objArr[0] = Double.valueOf(((double) unit) / Math.pow(1000.0d, (double) exp));
        // exp - 1 indexes the suffixes, so exp 2 picks M and 2500000 prints as 2.5M; the largest
        // long reaches exp 6, the last letter E.
        objArr[1] = Character.valueOf("KMGTPE".charAt(exp - 1));
        return String.format("%.1f%c", objArr);
    }

}
