/*
 * Runs the main template-browsing screen. Categories are fetched through VideoApi into
 * MyApplication.categoriesResponse, and each one is backed by a VideoListFragment kept at the same
 * index in fragments. Rows call back through the Host methods to do one of three things: preview a
 * video in the full-screen videoView, download its overlay file into
 * MyApplication.overlayDirectory, or download and share the video from
 * MyApplication.shareVideoDirectory. Once an overlay file is on disk, the template's details go
 * into MyApplication's static fields and GalleryActivity starts, often only after an interstitial
 * ad closes. The paths are tied together by selectedVideo, selectedCategoryPosition and the
 * preview view fields, which are reassigned on each preview tap.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.AdUnits;
import android.support.v7.ApiClient;
import android.support.v7.CategoriesResponse;
import android.support.v7.Category;
import android.support.v7.CategoryDbHelper;
import android.support.v7.Controller;
import android.support.v7.ControllerListener;
import android.support.v7.DownloadConfig;
import android.support.v7.DownloadCore;
import android.support.v7.DownloadError;
import android.support.v7.DownloadParams;
import android.support.v7.DownloadProgress;
import android.support.v7.DownloadQueue;
import android.support.v7.DownloadSettings;
import android.support.v7.DownloadStatus;
import android.support.v7.DownloadTask;
import android.support.v7.KeyboardVisibilityListener;
import android.support.v7.LoadingDialog;
import android.support.v7.NotificationDbHelper;
import android.support.v7.NotificationDialogFragment;
import android.support.v7.OnDownloadListener;
import android.support.v7.OnPauseListener;
import android.support.v7.OnProgressListener;
import android.support.v7.RateDialog;
import android.support.v7.TemplateDbHelper;
import android.support.v7.VideoApi;
import android.support.v7.VideoItem;
import android.support.v7.VideoListFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.service.ImageCreatorService1;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoSelectionActivity extends AppCompatActivity implements VideoListFragment.Host
{
    public EditText searchEditText;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The video that createButton, the preview and the gallery launch act on. Preview taps, Use
     * now, the notification dialog and showVideoPreview all overwrite it, so it follows the latest
     * tap.
     */
    public VideoItem selectedVideo;
    public TextView createButton;
    public TextView searchButton;
    /**
     * The preview's own percent label. Both startDownload's progress listener and
     * DialogDownloadTask's updates write here, alongside the row's views.
     */
    public TextView progressText;
    /**
     * previewProgressText, previewActionText, playLayout, downloadStateLayout and
     * previewProgressBar start unset. onPreviewVideo points them at the tapped row's views, so
     * startDownload's listeners update that row.
     */
    public TextView previewProgressText;
    public TextView previewActionText;
    public CardView videoCard;
    public AdView topBannerAd;
    public AdView bottomBannerAd;
    public LinearLayout topBannerContainer;
    public LinearLayout bottomBannerContainer;
    public DrawerLayout drawerLayout;
    public com.facebook.ads.AdView topFallbackAd;
    public com.facebook.ads.AdView bottomFallbackAd;
    public VideoApi categoryService;
    public RecyclerView categoryRecycler;
    public RelativeLayout fragmentContainer;
    public RelativeLayout downloadCreateLayout;
    public RelativeLayout downloadStateLayout;
    public RelativeLayout playLayout;
    public RelativeLayout videoPreviewLayout;
    public RelativeLayout progressLayout;
    public ImageView closeButton;
    public ImageView menuButton;
    public ImageView moreButton;
    public ImageView searchCloseButton;
    public LoadingDialog loadingDialog;
    public ProgressBar downloadProgressBar;
    public ProgressBar previewProgressBar;
    public VideoView videoView;
    public CategoryDbHelper database;
    public ListView drawerList;
    public CategoryAdapter categoryAdapter;
    /**
     * A boxed Boolean, unboxed in every test. It is set from the launch intent and cleared by
     * closePreview and onBackPressed. While it holds, swipe refresh is refused, and the first
     * closePreview also reloads all categories behind a loading dialog.
     */
    public Boolean openedFromNotification = false;
    /**
     * Video id from the launch intent. The default of 0, used when the extra is missing, skips the
     * notification dialog in onCreate.
     */
    public int currentVideoId = 0;
    /**
     * Index shared by the category list, the tab adapter and fragments. Position 0 is special:
     * swipe refresh is disabled, the filter button is hidden and the filter choices are greyed
     * out.
     */
    public int selectedCategoryPosition = 0;
    /**
     * The last tab shown. A tab click replaces the fragment only when the new position differs
     * from this one. ReloadCategoriesCallback resets both positions to 0.
     */
    public int previousCategoryPosition = 0;
    /**
     * Set by startDownload's completion and read by openGalleryIfReady, which clears it. When it
     * is false, that method does nothing.
     */
    public boolean downloadPending = false;
    /**
     * Begun at construction. The first category load commits this transaction to attach fragment
     * 0. Every later swap begins a new transaction before its commit, since a FragmentTransaction
     * accepts only one commit.
     */
    public FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    /**
     * Kept current by KeyboardVisibilityListener. hideKeyboard toggles the soft input only while
     * this is true, because a toggle with the keyboard hidden would open it.
     */
    public boolean keyboardVisible;
    /**
     * One VideoListFragment per category, in list order. Tab clicks, search and the filter menu
     * look up the current one by selectedCategoryPosition, so index i must hold category i's
     * fragment.
     */
    public ArrayList<VideoListFragment> fragments;
    public boolean categoryChanged;
    /**
     * Alternating flag read by the prepared listener set in prepareVideoPlaybackOnce, and by the
     * two methods that call it before playback starts.
     */
    public boolean resumeOnPrepared;
    /**
     * When true, onPreviewVideo loads the tapped video even if the preview is already on screen.
     */
    public boolean reloadRequested;

    /**
     * Sets the flag defaults and an empty fragment list before onCreate runs. Nothing here touches
     * views, which do not exist yet.
     */
    public VideoSelectionActivity() {
        new Handler();
        keyboardVisible = false;
        fragments = new ArrayList<>();
        categoryChanged = false;
        new Runnable() {
            @Override
            public void run() {
                categoryChanged = true;
            }
        };
        resumeOnPrepared = false;
        reloadRequested = false;
    }

    /**
     * Downloads a template's overlay file from url to filePath through the queue-based download
     * engine set up in onCreate. Progress goes to both the preview's bar and the tapped row's
     * views. A completed file is recorded in TemplateDbHelper, published through MyApplication,
     * and leads on to openGalleryIfReady. A failure or a missing file restores the Download label
     * so the user can try again. The row view fields must already have been assigned by
     * onPreviewVideo.
     */
    public void startDownload(String url, final String filePath, final VideoItem item) {
        // The row swaps its play control for its progress view before the request is built.
        playLayout.setVisibility(View.GONE);
        downloadStateLayout.setVisibility(View.VISIBLE);

        // Extract directory and file name
        String directory = new File(filePath).getParent();  // Get folder path
        // For example, a filePath of /dir/overlay/abc.zip gives directory /dir/overlay and file
        // name abc.zip, the two parts DownloadParams takes separately.
        String fileName = new File(filePath).getName();     // Get file name

        // Create download request with directory and file name
        DownloadParams params = new DownloadParams(url, directory, fileName);
        // The Controller carries the params, plus the listeners, id, status and sequence number
        // set below.
        Controller request = new Controller(params);

        // listener and n are given empty handlers, so those events cause no UI change.
        request.listener = new ControllerCallback();

        request.pauseListener = new OnPauseListener() {
            @Override
            public void onPause() {
            }
        };

        request.progressListener = new OnProgressListener() {
            @Override
            public void onProgress(DownloadProgress downloadProgress) {
                try {
                    // Each update computes currentBytes * 100 / totalBytes once per view. For
                    // example, 3,000,000 of 12,000,000 bytes gives 25, shown as 25% and set as bar
                    // progress 25. Any exception is printed, and the next update tries again.
                    progressText.setText("" + downloadProgress.currentBytes * 100L / downloadProgress.totalBytes + "%");
                    downloadProgressBar.setProgress((int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes));
                    previewProgressBar.setProgress((int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes));
                    previewProgressText.setText("" + downloadProgress.currentBytes * 100L / downloadProgress.totalBytes + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        request.downloadListener = new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                try {
                    // Verify file exists after download
                    File downloadedFile = new File(filePath);
                    // Completion is checked against the disk. With no file at filePath, the
                    // Download label and button come back, but unlike onError the row's progress
                    // view stays shown.
                    if (!downloadedFile.exists()) {
                        // If the file doesn't exist, reset download button and UI
                        try {
                            downloadProgressBar.setProgress(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            createButton.setText("Download");
                            progressLayout.setVisibility(View.GONE);
                            createButton.setVisibility(View.VISIBLE);
                            downloadCreateLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // File exists, proceed with gallery logic
                        try {
                            // Publishes the local path and the template's duration, name and
                            // counters through MyApplication's static fields. openGalleryIfReady
                            // later adds the label and starts GalleryActivity.
                            MyApplication.pendingUrl = filePath;
                            MyApplication.durationSeconds = item.getDuration();
                            MyApplication.versionName = item.getName();
                            MyApplication.requestCode = item.getViewCount();
                            MyApplication.counter = item.getShareCount();
                            MyApplication.defaultPath = item.getDownloadCount();
                            createButton.setText("Use now");

                            // Redraws the current tab's rows after the download. If the current
                            // index fails, for example because selectedCategoryPosition is beyond
                            // the list, the first fragment's adapter is tried instead.
                            if (fragments != null) {
                                try {
                                    fragments.get(selectedCategoryPosition).adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        fragments.get(0).adapter.notifyDataSetChanged();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            // The preview's create button and the row's play control return, and
                            // both progress readouts reset to 0% for the next download.
                            progressLayout.setVisibility(View.GONE);
                            createButton.setVisibility(View.VISIBLE);
                            downloadCreateLayout.setVisibility(View.VISIBLE);
                            downloadStateLayout.setVisibility(View.GONE);
                            playLayout.setVisibility(View.VISIBLE);
                            previewProgressBar.setProgress(0);
                            previewProgressText.setText("0%");
                            previewActionText.setText("Use now");

                            // Records the downloaded template in the local template database, then
                            // closes the database handle at once instead of keeping it open.
                            TemplateDbHelper recordDb = new TemplateDbHelper(VideoSelectionActivity.this);
                            recordDb.open();
                            recordDb.addTemplate(item.getName(), item.getFileUrl(), item.getVideoUrl(), item.getThumbnailUrl(), item.getImageCount(), item.getVideoSize(), item.getDuration(), item.getLabelUrl());
                            recordDb.database.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            downloadProgressBar.setProgress(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // downloadPending is set here, just before openGalleryIfReady, which
                        // clears it and opens the gallery. Without it, that call would return at
                        // once.
                        downloadPending = true;

                        try {
                            // Stops playback and hides the preview before the gallery opens. When
                            // the screen came from a notification, this first closePreview also
                            // starts a full category reload behind a loading dialog.
                            closePreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        openGalleryIfReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(DownloadError error) {
                // A failed download puts Download back on the preview and the row, to be tried
                // again.
                try {
                    createButton.setText("Download");
                    progressLayout.setVisibility(View.GONE);
                    createButton.setVisibility(View.VISIBLE);
                    downloadCreateLayout.setVisibility(View.VISIBLE);
                    downloadStateLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The request id is the hash of the MD5 hex of its url, folder and file name
        String key = request.url + File.separator + request.dirPath + File.separator + request.fileName;
        byte[] digest;
        try {
            // MD5 and UTF-8 are both required on every Java platform, so these two catches are not
            // expected to run. They wrap the checked exceptions as RuntimeException.
            digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // Each digest byte becomes two lowercase hex digits, with values under 16 padded by a
        // leading 0 (0x0a gives 0a, 0xff gives ff). The 16-byte MD5 therefore yields 32
        // characters.
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte value : digest) {
            int unsigned = value & 0xff;
            if (unsigned < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(unsigned));
        }
        // The id is the String.hashCode of that 32-character string. The same url, folder and name
        // give the same id every time and reach the same key in queue.requests.
        request.downloadId = hex.toString().hashCode();
        DownloadQueue queue = DownloadQueue.getInstance();
        queue.requests.put(request.downloadId, request);
        // The request is registered in the queue, marked QUEUED and given the next sequence number
        // before DownloadTask goes to the download executor. Those fields are therefore set before
        // the background work begins.
        request.status = DownloadStatus.QUEUED;
        request.sequenceNumber = queue.sequence.incrementAndGet();
        DownloadCore.getInstance().executors.downloadExecutor.submit(new DownloadTask(request));
    }

    public class ControllerCallback implements ControllerListener {
        @Override
        public void onControllerEvent() {
        }
    }

    /**
     * Host callback for a row's preview tap. If an AdMob interstitial is loaded, it is shown and
     * the preview opens from its close listener. Otherwise a loaded Facebook interstitial is shown
     * and the preview opens when it is dismissed. With neither ready, the preview opens at once
     * and both ads start loading. Opening the preview points the activity's preview fields at this
     * row's views, sets selectedVideo and starts playback of url.
     */
    @Override
    public void onPreviewVideo(final VideoItem video, final String url, final RelativeLayout playLayout, final RelativeLayout progressLayout, final ProgressBar progressBar, final TextView progressText, final TextView progressTextView) {

        if (MyApplication.admobInterstitialAd.isLoaded()) {
            MyApplication.admobInterstitialAd.show();
        } else {
            // The AdMob ad is reloaded whenever it was not ready, before the Facebook one is
            // tried.
            MyApplication.loadInterstitialAd();
            if (MyApplication.facebookInterstitialAd.isAdLoaded()) {
                MyApplication.facebookInterstitialAd.show();
            } else {
                MyApplication.facebookInterstitialAd.loadAd();
                // These assignments make startDownload's listeners and DialogDownloadTask update
                // the row that was tapped.
                this.playLayout = playLayout;
                this.downloadStateLayout = progressLayout;
                this.previewProgressBar = progressBar;
                this.previewActionText = progressTextView;
                this.previewProgressText = progressText;

                // Closes the keyboard, if it is tracked as shown, before the full-screen preview
                // appears.
                hideKeyboard();
                boolean isDownloaded;
                selectedVideo = video;
                // A tap while the preview already shows keeps the current playback, unless
                // reloadRequested forces a fresh load. selectedVideo above is still replaced, so
                // the create button then acts on the newly tapped video.
                if (videoPreviewLayout.getVisibility() == View.GONE || reloadRequested) {
                    MyApplication.pendingUrl = video.getFileUrl();
                    MyApplication.durationSeconds = video.getDuration();

                    // A video counts as downloaded when a file named like the last segment of its
                    // file url exists in MyApplication.overlayDirectory. For example, a file url
                    // ending in /abc.zip is checked as overlayDirectory/abc.zip. The result sets
                    // the create button to Use now or Download.
                    if (new File(MyApplication.overlayDirectory, new File(video.getFileUrl()).getName()).exists()) {
                        isDownloaded = true;
                        createButton.setText("Use now");
                    } else {
                        createButton.setText("Download");
                        isDownloaded = false;
                    }

                    // Playback starts before the window goes full screen and the preview becomes
                    // visible. The downloaded flag is passed along as showLoading.
                    onVideoPlayRequested(video, url, isDownloaded);
                    enterFullscreen();
                    videoPreviewLayout.setVisibility(View.VISIBLE);
                }
            }

            // The listener is replaced on every tap, so dismissing the Facebook ad opens the
            // preview for the latest tapped video and its views.
            MyApplication.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Runs the same steps as the no-ad path above, after the ad is dismissed. The
                    // next ad starts loading first.
                    MyApplication.facebookInterstitialAd.loadAd();
                    VideoSelectionActivity.this.playLayout = playLayout;
                    VideoSelectionActivity.this.downloadStateLayout = progressLayout;
                    VideoSelectionActivity.this.previewProgressBar = progressBar;
                    VideoSelectionActivity.this.previewActionText = progressTextView;
                    VideoSelectionActivity.this.previewProgressText = progressText;

                    hideKeyboard();
                    boolean isDownloaded;
                    selectedVideo = video;
                    if (videoPreviewLayout.getVisibility() == View.GONE || reloadRequested) {
                        MyApplication.pendingUrl = video.getFileUrl();
                        MyApplication.durationSeconds = video.getDuration();

                        if (new File(MyApplication.overlayDirectory, new File(video.getFileUrl()).getName()).exists()) {
                            isDownloaded = true;
                            createButton.setText("Use now");
                        } else {
                            createButton.setText("Download");
                            isDownloaded = false;
                        }

                        onVideoPlayRequested(video, url, isDownloaded);
                        enterFullscreen();
                        videoPreviewLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }

        // This listener is set even after show() has been called above, which works because the
        // close event comes later. It replaces the previous tap's listener, so only this row's
        // preview opens.
        MyApplication.admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MyApplication.loadInterstitialAd();
                VideoSelectionActivity.this.playLayout = playLayout;
                VideoSelectionActivity.this.downloadStateLayout = progressLayout;
                VideoSelectionActivity.this.previewProgressBar = progressBar;
                VideoSelectionActivity.this.previewActionText = progressTextView;
                VideoSelectionActivity.this.previewProgressText = progressText;

                hideKeyboard();
                boolean isDownloaded;
                selectedVideo = video;
                if (videoPreviewLayout.getVisibility() == View.GONE || reloadRequested) {
                    MyApplication.pendingUrl = video.getFileUrl();
                    MyApplication.durationSeconds = video.getDuration();

                    if (new File(MyApplication.overlayDirectory, new File(video.getFileUrl()).getName()).exists()) {
                        isDownloaded = true;
                        createButton.setText("Use now");
                    } else {
                        createButton.setText("Download");
                        isDownloaded = false;
                    }

                    onVideoPlayRequested(video, url, isDownloaded);
                    enterFullscreen();
                    videoPreviewLayout.setVisibility(View.VISIBLE);
                }
                super.onAdClosed();
            }
        });
    }

    /**
     * Finishes a download started from the preview. When downloadPending is set, it is cleared,
     * the label is copied from selectedVideo and GalleryActivity is started with the video's image
     * count. The gallery opens at once if no interstitial is ready, or otherwise from the AdMob
     * close or Facebook dismiss listener. A call with the flag clear does nothing, so a second
     * call cannot open the gallery twice.
     */
    public void openGalleryIfReady() {
        try {
            if (downloadPending) {
                downloadPending = false;
                try {
                    // A failure reading the label is printed, and the launch still goes ahead.
                    MyApplication.label = selectedVideo.getLabelUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.admobInterstitialAd.isLoaded()) {
                        MyApplication.admobInterstitialAd.show();
                    } else {
                        MyApplication.loadInterstitialAd();
                        if (MyApplication.facebookInterstitialAd.isAdLoaded()) {
                            MyApplication.facebookInterstitialAd.show();
                        } else {
                            MyApplication.facebookInterstitialAd.loadAd();
                            // ImageCount carries the template's image count to GalleryActivity.
                            // Each launch of GalleryActivity from this screen puts the same extra.
                            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                            intent.putExtra("ImageCount", selectedVideo.getImageCount());
                            startActivity(intent);
                        }
                        MyApplication.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                MyApplication.facebookInterstitialAd.loadAd();
                                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                                intent.putExtra("ImageCount", selectedVideo.getImageCount());
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                    }
                    // As in onPreviewVideo, the AdMob close listener is set after show().
                    // Whichever ad was shown, its listener starts the gallery once the user closes
                    // the ad.
                    MyApplication.admobInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            MyApplication.loadInterstitialAd();
                            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                            intent.putExtra("ImageCount", selectedVideo.getImageCount());
                            startActivity(intent);
                            super.onAdClosed();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen in a fixed order. First come the layout and banners, the download engine,
     * the card size, the launch extras and the category database. Then the views are looked up,
     * the notification dialog is shown when launched from one, and the category tabs and listeners
     * are set. Finally ImageCreatorService1 is stopped. The views must be looked up before
     * setupCategoryTabs and the listeners use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The fragments here (the notification dialog, the category lists) take their host in
        // their constructors and are all built anew below, so on a turn or a restore the saved
        // ones are not brought back: the system could not make them.
        super.onCreate(null);
        MyApplication.currentActivity = this;
        setContentView(R.layout.activity_videoselection);
        // setupBannerAds finds its containers in the inflated layout, so it has to follow
        // setContentView.
        setupBannerAds();

        videoCard = findViewById(R.id.cardVideo);

        Context applicationContext = getApplicationContext();
        // The config comes from a default builder with no further options.
        DownloadConfig.Builder configBuilder = new DownloadConfig.Builder();
        DownloadConfig config = new DownloadConfig(configBuilder, null);
        // DownloadSettings.init and DownloadQueue.getInstance are called once here, before any
        // download can be started from this screen.
        DownloadSettings.INSTANCE.init(applicationContext, config);
        DownloadQueue.getInstance();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        String heightMsg = "" + screenHeight;
        String widthMsg = "" + screenWidth;

        // The video card gets wrap-content width and a fixed height of 500dp in pixels, centred in
        // its LinearLayout parent. At a density of 2.0 that height is 1000 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(500));
        params.gravity = Gravity.CENTER;
        videoCard.setLayoutParams(params);

        // Both extras fall back to defaults when absent, false and 0, which is the normal launch
        // with no notification dialog.
        openedFromNotification = getIntent().getBooleanExtra("NotificationBoolean", false);

        currentVideoId = getIntent().getIntExtra("CurrentVideoId", 0);

        this.database = new CategoryDbHelper(getApplicationContext());
        database.database = database.getReadableDatabase();
        // The readable handle is replaced at once. The writable one is what database.database keeps and
        // what the tab badges query.
        database.database = database.getWritableDatabase();

        // The preview overlay, its buttons and the progress views are looked up once here and kept
        // in fields for the listeners below and for the Host methods.
        videoPreviewLayout = findViewById(R.id.lv_video);
        closeButton = findViewById(R.id.iv_close);

        downloadCreateLayout = findViewById(R.id.iv_download_create);

        categoryRecycler = findViewById(R.id.category_Recycleview);
        // The tabs scroll horizontally. CategoryAdapter is attached later, once the categories are
        // known.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fragmentContainer = findViewById(R.id.fragment_id);

        videoView = findViewById(R.id.videoView);

        drawerList = findViewById(R.id.nvlistview);
        drawerLayout = findViewById(R.id.drawer_layout);
        videoView.setRepeatMode(1);

        swipeRefresh = findViewById(R.id.swipeToRefresh);
        searchEditText = findViewById(R.id.editText);
        searchCloseButton = findViewById(R.id.iv_searchclose);
        searchButton = findViewById(R.id.tv_search);
        createButton = findViewById(R.id.tv_create);

        findViewById(R.id.video_layout);

        moreButton = findViewById(R.id.iv_more);
        menuButton = findViewById(R.id.iv_menu);
        progressText = findViewById(R.id.tv_videoview_txtProgress);
        downloadProgressBar = findViewById(R.id.lv_videoviewprogressDownload);
        progressLayout = findViewById(R.id.lv_videoview_progress);

        // The service kept here is reused by showLoadingDialog and swipe refresh. loadCategories
        // builds its own.
        categoryService = ApiClient.getInstance().create(VideoApi.class);

        // Keeps keyboardVisible current so hideKeyboard can tell whether a toggle would hide or
        // show the keyboard.
        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.Callback()
        {
            @Override
            public void onVisibilityChanged(boolean isVisible)
            {
                keyboardVisible = isVisible;
            }
        });

        // Runs only when launched from a notification with a nonzero video id. The announced video
        // is read from NotificationDbHelper into selectedVideo, its category's badge count is
        // cleared, and NotificationDialogFragment is shown with the dialog's own views standing in
        // for a row.
        if (openedFromNotification && currentVideoId != 0) {
            NotificationDbHelper videoDb = new NotificationDbHelper(getApplicationContext());
            videoDb.database = videoDb.getReadableDatabase();
            videoDb.database = videoDb.getWritableDatabase();
            selectedVideo = videoDb.getVideo(currentVideoId);
            try {
                // clearCount takes the category id that the notification database maps this video
                // to. A failure leaves the badge as it is but does not stop the dialog.
                database.clearCount(videoDb.getCategoryId(currentVideoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoDb.close();
            // The dialog's three callbacks reuse this activity's row handlers: fetch or use the
            // overlay, open the preview, or share the video.
            NotificationDialogFragment notificationDialog = new NotificationDialogFragment(new NotificationDialogFragment.Host() {
                @Override
                public void onNextProcess(Dialog dialog, VideoItem video, String fileUrl, RelativeLayout nextButton, RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText, TextView createText) {
                    // An overlay already on disk goes to the gallery as a row's Use now does;
                    // otherwise it is fetched with the dialog, which the task closes at the end.
                    File file = new File(MyApplication.overlayDirectory, new File(fileUrl).getName());
                    if (file.exists()) {
                        dialog.dismiss();
                        onUseVideo(video, fileUrl, nextButton, progressLayout, progressBar, progressText, createText);
                        return;
                    }
                    selectedVideo = video;
                    // The overlay folder is created first so the task can write its temp file next
                    // to the final path.
                    file.getParentFile().mkdirs();
                    new DialogDownloadTask(dialog, fileUrl, file.getAbsolutePath(), video, nextButton, progressLayout, progressBar, progressText, createText).execute();
                }

                @Override
                public void onUseNowProcess(Dialog dialog) {
                    // The thumbnail opens the preview of the announced video, with the dialog's
                    // own progress views standing for a row's.
                    dialog.dismiss();
                    onPreviewVideo(selectedVideo, selectedVideo.getVideoUrl(), (RelativeLayout) dialog.findViewById(R.id.iv_next), (RelativeLayout) dialog.findViewById(R.id.lv_progress), (ProgressBar) dialog.findViewById(R.id.progressDownload), (TextView) dialog.findViewById(R.id.txtProgress), (TextView) dialog.findViewById(R.id.tv_create));
                }

                @Override
                public void onShareProcess(VideoItem video, ImageView shareButton, RelativeLayout nextButton, ProgressBar progressBar, TextView progressText) {
                    onShareVideo(video, shareButton, nextButton, progressBar, progressText);
                }
            });
            // The dialog receives the video id through its arguments.
            Bundle bundle = new Bundle();
            bundle.putInt("CurrentVideoId", currentVideoId);
            notificationDialog.setArguments(bundle);
            notificationDialog.show(getSupportFragmentManager(), "");
        }

        // Uses the cached categories when MyApplication already holds them. Otherwise it starts a
        // fetch whose callback builds the same tabs.
        setupCategoryTabs();

        // The share folder is created when it is missing, so VideoDownloadTask has a place to put
        // its files.
        if (MyApplication.shareVideoDirectory != null) {
            File fold = new File(MyApplication.shareVideoDirectory);
            if (!fold.exists()) {
                fold.mkdir();
                fold.mkdirs();
            }
        }

        searchEditText.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // The search key starts SearchActivity with the current tab's category id, the
                // typed text and that fragment's totalPages. It returns true even when the
                // category list is null. Only an exception, such as a null categoriesResponse,
                // makes it return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        if (MyApplication.categoriesResponse.getCategories() != null) {

                            try {
                                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                                intent.putExtra("category_Id", MyApplication.categoriesResponse.getCategories().get(selectedCategoryPosition).getId());
                                intent.putExtra("searchText", textView.getText().toString());
                                intent.putExtra("ToltepageNumber", fragments.get(selectedCategoryPosition).totalPages);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });
        // Swaps the search label for an empty, focused edit field and forces the soft keyboard
        // open.
        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchButton.setVisibility(View.GONE);
                searchEditText.setText("");
                searchEditText.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                searchCloseButton.setVisibility(View.VISIBLE);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }

            }
        });

        // Hides and clears the search field, asks the keyboard to hide, and brings the search
        // label back.
        searchCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEditText.setVisibility(View.GONE);
                searchCloseButton.setVisibility(View.GONE);
                searchEditText.setText("");
                try {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        try {
                            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                searchButton.setVisibility(View.VISIBLE);

            }
        });
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                closePreview();
            }
        });
        // The filter menu button. FilterMenuClickListener builds a new popup on every click.
        moreButton.setOnClickListener(new FilterMenuClickListener());
        menuButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // The preview's create button. If the selected video's overlay file is already in
        // MyApplication.overlayDirectory, its path and details go to MyApplication,
        // GalleryActivity starts at once without an ad, and the preview closes. Otherwise the
        // button hides, playback pauses, and startDownload fetches the file to that same path.
        // Nothing happens when no video is selected.
        createButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoItem videoItem = selectedVideo;
                if (videoItem != null) {
                    File file1 = new File(videoItem.getFileUrl());
                    File folder = new File(MyApplication.overlayDirectory);
                    if (!folder.exists()) {
                        folder.mkdirs();
                        file1.mkdir();
                    }
                    // Uses the same naming as the preview check: the overlay folder plus the last
                    // path segment of the file url.
                    File file = new File(folder, file1.getName());
                    if (file.exists()) {
                        // pendingUrl here is the local absolute path, whereas the preview paths
                        // store video.getFileUrl() itself.
                        MyApplication.pendingUrl = file.getAbsolutePath();
                        MyApplication.durationSeconds = selectedVideo.getDuration();
                        try {
                            MyApplication.label = selectedVideo.getLabelUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The gallery starts directly here, without an interstitial.
                        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                        intent.putExtra("ImageCount", selectedVideo.getImageCount());
                        startActivity(intent);

                        try {
                            closePreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Hides the button and shows the progress layout for the transfer.
                    // startDownload's completion and error handlers show the button again.
                    createButton.setVisibility(View.GONE);
                    downloadCreateLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    videoView.pause();
                    VideoSelectionActivity videoSelectionActivity = VideoSelectionActivity.this;
                    // The file url is the download source and the overlay path above is the
                    // target. A later tap therefore finds the file and takes the branch above.
                    videoSelectionActivity.startDownload(videoSelectionActivity.selectedVideo.getFileUrl(), file.getAbsolutePath(), selectedVideo);
                    selectedVideo.getId().intValue();
                    onDownloadStarted();
                }
            }
        });

        // Empty listeners keep clicks from reaching the views below
        downloadCreateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Swipe refresh is disabled for tab 0 by the tab and callback code, so refreshing happens
        // only on the later tabs.
        swipeRefresh.setOnRefreshListener(new RefreshListener());
        progressLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {

            }
        });
        // The side drawer lists six fixed entries from DrawerMenuAdapter.
        drawerList.setAdapter(new DrawerMenuAdapter());

        // Both branches stop ImageCreatorService1. Before Android O, the notification with id 500
        // is also cancelled here.
        if (isOreoOrLater()) {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved sort choice, or 1 when nothing is saved. saveFilter writes 1, 2 or 3, which
     * the filter menu shows as Popular, Latest or Random.
     */
    public int getSavedFilter(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        return preferences.getInt("filter", 1); // Default: Popular (1)
    }

    public Boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void saveFilter(Activity context, int filter) {
        SharedPreferences preferences = context.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the next getSavedFilter already sees the new value.
        preferences.edit().putInt("filter", filter).apply();
    }

    /**
     * Opens the preview only if it is hidden. video.getVideoUrl() is the url passed to playback. If
     * opening fails, the category tabs are rebuilt.
     */
    public void showVideoPreview(VideoItem video) {
        try {
            selectedVideo = video;
            if (videoPreviewLayout.getVisibility() == View.GONE) {
                try {
                    MyApplication.pendingUrl = video.getFileUrl();
                    MyApplication.durationSeconds = video.getDuration();
                    boolean isDownloaded;
                    // Uses the same downloaded check as onPreviewVideo, but playback goes through
                    // restartVideoPlayback with the video's own url.
                    if (new File(MyApplication.overlayDirectory, new File(video.getFileUrl()).getName()).exists()) {
                        createButton.setText("Use now");
                        isDownloaded = true;
                    } else {
                        createButton.setText("Download");
                        isDownloaded = false;
                    }
                    restartVideoPlayback(video, video.getVideoUrl(), isDownloaded);
                    enterFullscreen();
                    videoPreviewLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while opening the preview falls back to rebuilding the tabs.
                    try {
                        setupCategoryTabs();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            video.getId().intValue();
            onPlayerReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callback for a row's share tap. If a copy named like the last segment of the video url
     * exists in MyApplication.shareVideoDirectory, it is shared at once. Otherwise
     * VideoDownloadTask downloads it to that path, swapping the row's thumbnail for its progress
     * views, and shares it when done.
     */
    @Override
    public void onShareVideo(final VideoItem video, final ImageView thumbContainer, final RelativeLayout progressContainer, final ProgressBar progressBar, final TextView percentText) {
        hideKeyboard();
        String sharePath = video.getVideoUrl();
        File file = new File("" + sharePath);
        File fold = new File(MyApplication.shareVideoDirectory);
        if (!fold.exists()) {
            fold.mkdirs();
            file.mkdir();
        }

        // The path keeps only the file name and moves into the share folder. For example, a video
        // url ending in /clip.mp4 becomes shareVideoDirectory/clip.mp4.
        file = new File(fold, file.getName());
        if (file.exists()) {
            shareVideo(file);
            return;
        }
        String sharedUrl = "" + video.getVideoUrl();
        // video.getVideoSize() is passed as the expected total size for the percent shown.
        new VideoDownloadTask(sharedUrl, file.getAbsolutePath(), video.getVideoSize(), thumbContainer, progressContainer, progressBar, percentText).execute();
    }

    /**
     * Host callback for Use now. With the preview open, it first stops playback, leaves full
     * screen and hides the preview. If the overlay file is already in
     * MyApplication.overlayDirectory, MyApplication's fields are filled and GalleryActivity starts
     * directly, without an ad. If the file is missing, DialogDownloadTask downloads it without a
     * dialog, using this row's views.
     */
    @Override
    public void onUseVideo(VideoItem video, String url, RelativeLayout thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText, TextView useNowText) {
        hideKeyboard();
        selectedVideo = video;
        if (videoPreviewLayout.getVisibility() == View.VISIBLE) {
            videoView.pause();
            videoView.stopPlayback();
            exitFullscreen();
            videoPreviewLayout.setVisibility(View.GONE);
            File file1 = new File(url);
            File folder = new File(MyApplication.overlayDirectory);
            if (!folder.exists()) {
                folder.mkdirs();
                file1.mkdir();
            }
            File file = new File(folder, file1.getName());
            if (file.exists()) {
                MyApplication.pendingUrl = file.getAbsolutePath();
                MyApplication.durationSeconds = selectedVideo.getDuration();
                MyApplication.versionName = video.getName();
                MyApplication.requestCode = video.getViewCount();
                MyApplication.counter = video.getShareCount();
                MyApplication.defaultPath = video.getDownloadCount();
                try {
                    MyApplication.label = video.getLabelUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("ImageCount", video.getImageCount());
                startActivity(intent);
                return;
            }
            // This task variant has no dialog. Its progress updates both the row's and the
            // preview's progress views.
            new DialogDownloadTask(url, file.getAbsolutePath(), video, thumbContainer, progressContainer, progressBar, percentText, useNowText).execute();
            video.getId().intValue();
            onDownloadStarted();
            return;
        }
        File file1 = new File(url);
        File folder = new File(MyApplication.overlayDirectory);
        if (!folder.exists()) {
            folder.mkdirs();
            file1.mkdir();
        }
        File file = new File(folder, file1.getName());
        if (file.exists()) {
            MyApplication.pendingUrl = file.getAbsolutePath();
            MyApplication.durationSeconds = selectedVideo.getDuration();
            MyApplication.versionName = video.getName();
            MyApplication.requestCode = video.getViewCount();
            MyApplication.counter = video.getShareCount();
            MyApplication.defaultPath = video.getDownloadCount();
            try {
                MyApplication.label = video.getLabelUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the preview hidden, the player is still paused and stopped before leaving for
            // the gallery.
            videoView.pause();
            videoView.stopPlayback();
            Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
            intent.putExtra("ImageCount", video.getImageCount());
            startActivity(intent);
            return;
        }
        new DialogDownloadTask(url, file.getAbsolutePath(), video, thumbContainer, progressContainer, progressBar, percentText, useNowText).execute();
        video.getId().intValue();
        onDownloadStarted();
    }

    /**
     * Plays a video in the preview. A local copy in MyApplication.shareVideoDirectory, named like
     * the last segment of url, is preferred over streaming url. Each prepared event starts
     * playback.
     */
    public final void prepareVideoPlayback(VideoItem item, String url, boolean isDownloaded)
    {
        try {

            File file = new File(url);
            file = new File(MyApplication.shareVideoDirectory, file.getName());
            if (videoView.getVideoControls() != null) {
                try {
                    VideoControls titleControls = Objects.requireNonNull(videoView.getVideoControls());
                    String title = "" + item.getName();
                    VideoControls subTitleControls = Objects.requireNonNull(videoView.getVideoControls());
                    String subTitle = "" + item.getDownloadCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The player is reset before the listener and the new source are set, so the previous
            // video does not keep playing.
            videoView.reset();
            // This listener starts playback on every prepared event, unlike the alternating one in
            // prepareVideoPlaybackOnce.
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    videoView.start();
                }
            });
            // For example, a url ending in /clip.mp4 plays shareVideoDirectory/clip.mp4 when that
            // file exists, so a video already downloaded for sharing is not streamed again.
            if (file.exists()) {
                videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));

            } else {
                videoView.setVideoURI(Uri.parse(url));
            }

            item.getId().intValue();
            onPlayerReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system share chooser for a video file, with a fixed promotional text. Below
     * Android N a file Uri is passed directly. From N on, a FileProvider content Uri with read
     * permission is used, because passing file Uris to other apps throws FileUriExposedException
     * there.
     */
    public void shareVideo(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Video using"));
            } catch (ActivityNotFoundException d) {
                d.printStackTrace();
            }
        } else {
            try {

                // The authority string has to match a FileProvider declared for this app, and the
                // file must lie in one of its configured paths. Otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri apkURI = FileProvider.getUriForFile(this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", file);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic");
                share.setType("video/*");
                // The read grant lets the receiving app open the content Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, apkURI);
                startActivity(Intent.createChooser(share, "Share Video using"));

            } catch (ActivityNotFoundException d) {
                d.printStackTrace();
            }
        }
    }

    /**
     * Converts dp to pixels with the system display density, truncating the result. For example,
     * 500dp at density 2.75 gives 1375.
     */
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void hideKeyboard()
    {
        // toggleSoftInput flips the keyboard's state, so it is called only while the keyboard is
        // known to be visible.
        if (keyboardVisible) {
            try {
                InputMethodManager imm =
                        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    try {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a video like prepareVideoPlayback, but starts playback only on every other prepared
     * event, steered by resumeOnPrepared. restartVideoPlayback and onVideoPlayRequested adjust the
     * flag before calling it.
     */
    public final void prepareVideoPlaybackOnce(VideoItem item, String url, boolean isDownloaded)
    {
        try {
            // Setting the flag on entry means the first prepared event after this call starts
            // playback through videoView.start().
            resumeOnPrepared = true;
            // Uses the same local-copy preference as prepareVideoPlayback: the file name of url
            // looked up in shareVideoDirectory.
            File file = new File(url);
            file = new File(MyApplication.shareVideoDirectory, file.getName());
            if (videoView.getVideoControls() != null) {
                try {
                    VideoControls titleControls = Objects.requireNonNull(videoView.getVideoControls());
                    String title = "" + item.getName();
                    VideoControls subTitleControls = Objects.requireNonNull(videoView.getVideoControls());
                    String subTitle = "" + item.getDownloadCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoView.reset();
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Prepared events alternate. With the flag clear, the event only sets it. With
                    // it set, the event calls videoView.start() and clears it again.
                    if (resumeOnPrepared) {
                        videoView.start();
                        resumeOnPrepared = false;
                    } else {
                        resumeOnPrepared = true;
                    }
                }
            });
            if (file.exists()) {
                try {
                    videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                videoView.setVideoURI(Uri.parse(url));
            }
            item.getId().intValue();
            onPlayerReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancellable loading dialog and reloads every category. ReloadCategoriesCallback
     * dismisses the dialog on both success and failure.
     */
    public void showLoadingDialog() {
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "");

        // Relies on categoryService, which onCreate sets, so this is meant for use after onCreate.
        categoryService
                .getCategories()
                .enqueue(new ReloadCategoriesCallback());
    }

    /**
     * Chooses the playback path by the counter MyApplication.initialStep. At 3 it resets the
     * counter to 1 and plays through prepareVideoPlaybackOnce. Any other value plays through
     * prepareVideoPlayback and adds 1. Starting from 1, the calls go plain (1 to 2), plain (2 to
     * 3), then once (back to 1). showLoading is passed on as the downloaded flag.
     */
    public void onVideoPlayRequested(VideoItem video, String url, boolean showLoading) {
        if (MyApplication.initialStep == 3) {
            MyApplication.initialStep = 1;
            try {

                videoView.reset();
                try {
                    // resumeOnPrepared is read here before prepareVideoPlaybackOnce sets it on
                    // entry for its first prepared event.
                    if (resumeOnPrepared) {

                        videoView.start();
                    }
                    resumeOnPrepared = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prepareVideoPlaybackOnce(video, url, showLoading);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {

                prepareVideoPlayback(video, url, showLoading);
                MyApplication.initialStep++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches categories with a freshly created service. CategoriesCallback builds the fragments
     * and tabs from the result.
     */
    public void loadCategories() {
        ApiClient.getInstance().create(VideoApi.class)
                .getCategories()
                .enqueue(new CategoriesCallback());
    }

    /**
     * Used by showVideoPreview. It takes the flagged playback path regardless of
     * MyApplication.initialStep.
     */
    public void restartVideoPlayback(VideoItem video, String url, boolean isDownloaded) {
        try {
            videoView.reset();
            try {
                // Same flag handling as in onVideoPlayRequested. prepareVideoPlaybackOnce sets
                // the flag again on entry.
                if (resumeOnPrepared) {
                    videoView.start();
                }
                resumeOnPrepared = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            prepareVideoPlaybackOnce(video, url, isDownloaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen is entered when the preview opens and cleared by exitFullscreen wherever the
     * preview closes.
     */
    public final void enterFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Builds tabs from the cached categories. Fragment 0 is created and attached with the pending
     * field transaction, and the tab adapter is set with tab 0 selected. Fragments for the
     * remaining categories are then appended in list order. Without cached categories it only
     * starts loadCategories, whose callback does the equivalent.
     */
    public void setupCategoryTabs() {
        try {

            if (MyApplication.categoriesResponse == null || MyApplication.categoriesResponse.getCategories() == null) {
                loadCategories();
                return;
            }
            try {
                fragmentContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                VideoListFragment fragment = new VideoListFragment(this);
                Bundle args = new Bundle();
                args.putInt("category_Id", MyApplication.categoriesResponse.getCategories().get(0).getId());
                String videocount = "" + MyApplication.categoriesResponse.getCategories().get(0).getId().intValue();
                fragment.setArguments(args);
                fragments.add(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Commits the transaction begun at construction. With the fragment attached here,
                // the first tab's list appears without a click.
                fragmentTransaction.add(fragmentContainer.getId(), fragments.get(0));
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                categoryAdapter = new CategoryAdapter(MyApplication.categoriesResponse.getCategories());
                // Tab 0 starts selected, so swipe refresh and the filter button are turned off,
                // just as a click on tab 0 would do.
                swipeRefresh.setEnabled(false);
                moreButton.setVisibility(View.INVISIBLE);
                categoryRecycler.setAdapter(categoryAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts at 1 because fragment 0 was added above, which keeps fragments in list order.
            for (int i = 1; i < MyApplication.categoriesResponse.getCategories().size(); i++) {
                try {
                    VideoListFragment fragment = new VideoListFragment(this);
                    Bundle args = new Bundle();
                    args.putInt("category_Id", MyApplication.categoriesResponse.getCategories().get(i).getId());
                    fragment.setArguments(args);
                    fragments.add(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads two AdMob banners into the top and bottom containers. A banner that fails to load is
     * removed, and a Facebook banner of height 50 takes over its container.
     */
    public void setupBannerAds() {

        topBannerContainer = this.findViewById(R.id.banner_container);
        topBannerAd = new AdView(this);
        topBannerContainer.addView(topBannerAd);
        topBannerAd.setVisibility(View.VISIBLE);
        topBannerAd.setAdUnitId(AdUnits.BANNER_UNIT_ID);
        topBannerAd.setAdSize(AdSize.BANNER);
        topBannerAd.loadAd(new AdRequest.Builder().build());

        // The fallback first removes the AdMob view from its container, so each container holds
        // one banner at a time.
        topBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                topBannerContainer.removeAllViews();
                topFallbackAd = new com.facebook.ads.AdView(VideoSelectionActivity.this, AdUnits.FACEBOOK_PLACEMENT_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                topBannerContainer.addView(topFallbackAd);
                topFallbackAd.loadAd();

            }
        });

        // The bottom banner repeats the top banner's setup and fallback, using its own container
        // and fields.
        bottomBannerContainer = this.findViewById(R.id.banner_container2);
        bottomBannerAd = new AdView(this);
        bottomBannerContainer.addView(bottomBannerAd);
        bottomBannerAd.setVisibility(View.VISIBLE);
        bottomBannerAd.setAdUnitId(AdUnits.BANNER_UNIT_ID);
        bottomBannerAd.setAdSize(AdSize.BANNER);
        bottomBannerAd.loadAd(new AdRequest.Builder().build());
        bottomBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bottomBannerContainer.removeAllViews();
                bottomFallbackAd = new com.facebook.ads.AdView(VideoSelectionActivity.this, AdUnits.FACEBOOK_PLACEMENT_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                bottomBannerContainer.addView(bottomFallbackAd);
                bottomFallbackAd.loadAd();

            }
        });
    }

    public final void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hook called after a download starts from this screen. Its body is empty here.
     */
    public void onDownloadStarted() {
    }

    /**
     * Hook called after playback is set up. Its body is empty here.
     */
    public void onPlayerReady() {
    }

    /**
     * Stops playback, leaves full screen and hides the preview. The first call after a
     * notification launch also clears openedFromNotification and reloads all categories behind a
     * loading dialog.
     */
    public void closePreview() {
        try {
            if (openedFromNotification) {
                try {
                    openedFromNotification = false;

                    showLoadingDialog();
                    videoView.pause();
                    videoView.stopPlayback();
                    exitFullscreen();
                    videoPreviewLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    videoView.pause();
                    videoView.stopPlayback();
                    exitFullscreen();
                    videoPreviewLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the preview when it is open, clearing the notification flag without the category
     * reload that closePreview does. Otherwise the rate dialog shows, unless the Rate_As
     * preference checkRateas is false, in which case the activity finishes. An error reading the
     * preference also finishes it.
     */
    @Override
    public void onBackPressed() {

        if (videoPreviewLayout.getVisibility() == View.VISIBLE) {
            if (openedFromNotification) {
                openedFromNotification = false;

            }
            videoView.pause();
            videoView.stopPlayback();
            exitFullscreen();
            videoPreviewLayout.setVisibility(View.GONE);
        } else {
            try {
                SharedPreferences sharedPrefs = getSharedPreferences("Rate_As", Context.MODE_PRIVATE);
                boolean checkRateas = sharedPrefs.getBoolean("checkRateas", true);
                // checkRateas defaults to true, so the dialog shows until something stores false.
                if (checkRateas) {
                    try {
                        DialogFragment rateDialog = new RateDialog();
                        Bundle args = new Bundle();
                        args.putString("subtext", "If you enjoy using Lyrical.Status, Please help us by rating.It only takes a few seconds!");
                        args.putString("button_name", "Exit");
                        args.putBoolean("exitboolean", true);
                        rateDialog.setArguments(args);
                        rateDialog.setCancelable(true);
                        rateDialog.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // finish() runs here only when rating is turned off. Otherwise leaving is left
                    // to the rate dialog, which is given an Exit button label and exitboolean
                    // true.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();

            }
        }
    }

    /**
     * Pauses playback when the activity leaves the foreground. onResume does not restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {

            videoView.pause();
        }
    }

    /**
     * MyApplication.adLoaded is read and cleared; when it was set, the preview closes. The search
     * field is reset on every return, so the screen resumes with the search label shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.adLoaded) {
            MyApplication.adLoaded = false;
            closePreview();
        }
        try {
            searchEditText.setVisibility(View.GONE);
            searchCloseButton.setVisibility(View.GONE);
            searchEditText.setText("");
            hideKeyboard();
            searchButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the horizontal tab strip. Each tab shows its category thumbnail, an unread badge
     * from CategoryDbHelper, and a marker when it is at selectedCategoryPosition. A tab click
     * swaps in the fragment at that position in fragments.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
    {
        public List<Category> categories;

        public class CategoryViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbView;
            public ImageView selectView;
            public TextView countText;
            public RelativeLayout countLayout;

            public CategoryViewHolder(View itemView)
            {
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_tab_thumb);

                selectView = itemView.findViewById(R.id.iv_tab_select);
                countText = itemView.findViewById(R.id.tv_count);
                countLayout = itemView.findViewById(R.id.lv_count);
                // The click listener sits on the thumbnail, not on the whole item view.
                thumbView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        try {
                            // If the holder is no longer bound, getAdapterPosition returns
                            // RecyclerView.NO_POSITION (-1), and the list lookups below throw into
                            // their catches.
                            selectedCategoryPosition = getAdapterPosition();

                            try {
                                // Tab 0 disables swipe refresh and hides the filter button; any
                                // other tab enables both.
                                if (selectedCategoryPosition == 0) {
                                    moreButton.setVisibility(View.INVISIBLE);
                                    swipeRefresh.setEnabled(false);
                                    moreButton.setVisibility(View.INVISIBLE);
                                } else {
                                    moreButton.setVisibility(View.VISIBLE);
                                    swipeRefresh.setEnabled(true);
                                    moreButton.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Clicking the tab already shown skips the swap. Otherwise the badge
                            // is cleared, a new transaction replaces the fragment, and all tabs
                            // redraw so the marker moves and the badge disappears.
                            if (previousCategoryPosition != selectedCategoryPosition) {
                                try {
                                    fragmentContainer.removeAllViews();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {

                                    database.clearCount(categories.get(selectedCategoryPosition).getId());

                                    // A new transaction is begun each time, since the field's
                                    // earlier one has already been committed.
                                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(fragmentContainer.getId(), fragments.get(selectedCategoryPosition));
                                    fragmentTransaction.disallowAddToBackStack();
                                    fragmentTransaction.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (categoryChanged) {

                                    try {
                                        categoryChanged = false;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Recorded on every click, including repeat clicks on the current tab.
                            previousCategoryPosition = selectedCategoryPosition;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        }

        public CategoryAdapter(List<Category> categories)
        {
            // Keeps the caller's list object itself. Changes to
            // MyApplication.categoriesResponse.getCategories() show up here.
            this.categories = categories;
        }

        /**
         * Each tab inflates horizontal_item, and its holder sets up the click listener once, at
         * creation.
         */
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder catgoryViewholder, int pos) {

            // Thumbnails load through Glide with the application context, so the loads are not
            // tied to this activity's lifecycle.
            Glide.with(getApplicationContext()).load(categories.get(pos).getThumbnailUrl()).into(catgoryViewholder.thumbView);

            int itemcount;
            CategoryDbHelper categoryDatabase = database;
            int id = categories.get(pos).getId();
            // The badge value is the count column of the row whose category_id matches; no row
            // counts as 0. For example, a count of 3 shows a badge reading 3, while 0 hides the
            // badge.
            Cursor cursor = categoryDatabase.database.rawQuery("select count from category where category_id='" + id + "'", null);
            if (cursor.getCount() == 0) {
                itemcount = 0;
            } else {
                cursor.moveToPosition(0);
                itemcount = cursor.getInt(cursor.getColumnIndex("count"));
            }
            cursor.close();
            if (itemcount == 0) {
                catgoryViewholder.countText.setVisibility(View.GONE);
                catgoryViewholder.countLayout.setVisibility(View.GONE);
            } else {
                catgoryViewholder.countText.setText("" + itemcount);
                catgoryViewholder.countText.setVisibility(View.VISIBLE);
                catgoryViewholder.countLayout.setVisibility(View.VISIBLE);
            }

            // Only the tab at selectedCategoryPosition shows the marker, so notifyDataSetChanged
            // after a click moves it.
            if (selectedCategoryPosition == pos) {
                catgoryViewholder.selectView.setVisibility(View.VISIBLE);
            } else {
                catgoryViewholder.selectView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {

            return categories.size();
        }

    }

    /**
     * Stores the response as MyApplication.categoriesResponse, appends one fragment per category and
     * attaches the first. Positions in fragments must match list positions for the tab clicks to
     * select the right fragment.
     */
    public class CategoriesCallback implements Callback<CategoriesResponse> {

        @Override
        public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {

            try {
                // A null body or category list throws here and leaves fragments as they were. The
                // attach below then fails into its catch if no fragment was added.
                MyApplication.categoriesResponse = response.body();

                for (int i = 0; i < MyApplication.categoriesResponse.getCategories().size(); i++) {
                    try {
                        VideoListFragment fragment = new VideoListFragment(VideoSelectionActivity.this);
                        Bundle args = new Bundle();
                        args.putInt("category_Id", MyApplication.categoriesResponse.getCategories().get(i).getId());
                        fragment.setArguments(args);
                        fragments.add(fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fragmentContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Commits the construction-time field transaction, as setupCategoryTabs does, then
            // installs the tabs with tab 0 selected.
            try {
                fragmentTransaction.add(fragmentContainer.getId(), fragments.get(0));
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                categoryAdapter = new CategoryAdapter(MyApplication.categoriesResponse.getCategories());
                swipeRefresh.setEnabled(false);
                moreButton.setVisibility(View.INVISIBLE);
                categoryRecycler.setAdapter(categoryAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A failed fetch is printed and the call cancelled. No tabs are built and nothing retries.
         */
        @Override
        public void onFailure(Call<CategoriesResponse> call, Throwable t) {
            try {

                System.out.print(t);
                call.cancel();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds everything after showLoadingDialog's fetch. The old category list and fragments are
     * discarded, fragments are rebuilt from the new body and fragment 0 is attached. Both
     * positions are reset, a new tab adapter is installed, and the loading dialog is then
     * dismissed.
     */
    public class ReloadCategoriesCallback implements Callback<CategoriesResponse> {

        @Override
        public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
            // A fresh transaction, since the construction-time one was committed by the first
            // load.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            try {

                // Clearing the old list in place also empties the old CategoryAdapter, which holds
                // this same list object.
                MyApplication.categoriesResponse.getCategories().clear();
                MyApplication.categoriesResponse = new CategoriesResponse();
                fragments.clear();
                fragments = new ArrayList<>();

                try {
                    MyApplication.categoriesResponse = response.body();

                    // Unlike CategoriesCallback, one failure here stops the loop and skips the
                    // attach and adapter steps through the catch below.
                    for (int i = 0; i < MyApplication.categoriesResponse.getCategories().size(); i++) {
                        VideoListFragment fragment = new VideoListFragment(VideoSelectionActivity.this);
                        Bundle args = new Bundle();
                        args.putInt("category_Id", MyApplication.categoriesResponse.getCategories().get(i).getId());
                        fragment.setArguments(args);
                        fragments.add(fragment);
                    }
                    try {
                        fragmentContainer.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fragmentTransaction.add(fragmentContainer.getId(), fragments.get(0));
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    // fragment 0 shows, so the first tab is the selected one again
                    selectedCategoryPosition = 0;
                    previousCategoryPosition = 0;
                    categoryAdapter = new CategoryAdapter(MyApplication.categoriesResponse.getCategories());
                    swipeRefresh.setEnabled(false);
                    moreButton.setVisibility(View.INVISIBLE);
                    categoryRecycler.setAdapter(categoryAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // Dismissed whether or not the rebuild above succeeded. IllegalStateException
                    // gets its own catch, since dismissing a dialog fragment after the activity
                    // has saved its state can throw it.
                    loadingDialog.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<CategoriesResponse> call, Throwable t) {
            try {
                t.printStackTrace();
                call.cancel();
                // The loading dialog cannot be cancelled, so a failed reload dismisses it too and
                // the tabs shown stay.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pull-to-refresh is refused on tab 0 and while the screen is in notification mode, and the
     * spinner stops at once. Otherwise the categories are fetched again, and RefreshCallback
     * updates the current tab.
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {

        @Override
        public void onRefresh()
        {

            if (openedFromNotification || selectedCategoryPosition == 0) {
                swipeRefresh.setRefreshing(false);
            } else {
                // With no service yet, this pull only creates one; the next pull sends the
                // request.
                if (categoryService == null) {
                    categoryService = ApiClient.getInstance().create(VideoApi.class);
                } else {
                    categoryService
                            .getCategories()
                            .enqueue(new RefreshCallback());
                }

            }
        }

        /**
         * Stores the new categories and appends a fragment for each after the existing ones.
         * fragments.get(selectedCategoryPosition) therefore still finds the fragment on screen,
         * which is then reloaded. A new tab adapter is installed with the swipe and filter state
         * of the current tab.
         */
        public class RefreshCallback implements Callback<CategoriesResponse> {

            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {

                try {
                    MyApplication.categoriesResponse = response.body();

                    for (int i = 0; i < MyApplication.categoriesResponse.getCategories().size(); i++) {
                        VideoListFragment fragment = new VideoListFragment(VideoSelectionActivity.this);
                        Bundle args = new Bundle();
                        args.putInt("category_Id", MyApplication.categoriesResponse.getCategories().get(i).getId());
                        fragment.setArguments(args);
                        fragments.add(fragment);

                    }
                    fragments.get(selectedCategoryPosition).reload();
                    categoryAdapter = new CategoryAdapter(MyApplication.categoriesResponse.getCategories());
                    // The tab strip is rebuilt but keeps the current selection, so the swipe and
                    // filter state follow it.
                    if (selectedCategoryPosition == 0) {

                        swipeRefresh.setEnabled(false);
                        moreButton.setVisibility(View.INVISIBLE);
                    } else {

                        swipeRefresh.setEnabled(true);
                        moreButton.setVisibility(View.VISIBLE);
                    }

                    categoryRecycler.setAdapter(categoryAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The spinner stops whether or not the update above succeeded.
                swipeRefresh.setRefreshing(false);

                try {

                    // loadingDialog is created only by showLoadingDialog. When it was never shown,
                    // the failure here is caught and printed.
                    loadingDialog.dismiss();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * On failure only the spinner is stopped; the tabs and fragments stay as they were.
             */
            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {

                swipeRefresh.setRefreshing(false);
                try {
                    System.out.print(t);
                    call.cancel();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads a video for sharing to a .temp path, renames it to finalPath, then shares it. The
     * row's thumbnail is hidden and its progress views shown for the transfer. They are restored
     * afterwards whether or not a file arrived.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        public String tempPath;
        public String finalPath;
        public String url;
        /**
         * The expected size in bytes, used only as the divisor for the percent progress.
         */
        public Integer totalSize;
        public ImageView thumb;
        public RelativeLayout progressContainer;
        public ProgressBar progressBar;
        public TextView progressText;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(this.url);
                URLConnection conection = url.openConnection();
                conection.connect();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(tempPath)) {
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percent is bytes read times 100 over totalSize, in long arithmetic:
                        // 2,500,000 of 10,000,000 gives 25. A zero or null totalSize throws, which
                        // ends the transfer through the catch below without the rename.
                        int progress = (int) (total * 100 / totalSize);
                        publishProgress(progress + "");
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                File temFile = new File(tempPath);
                File finalFile = new File(finalPath);
                // Renaming only after the full write means finalPath exists only for completed
                // transfers, which is what onPostExecute checks.
                temFile.renameTo(finalFile);
            } catch (Exception e) {
                // Failures are swallowed. onPostExecute still runs and shares finalPath only if
                // the file was produced.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                File file = new File(finalPath);
                // Shares only when the rename produced the final file. The row's views are
                // restored either way.
                if (file.exists()) {
                    shareVideo(file);
                }
                progressContainer.setVisibility(View.GONE);
                thumb.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Progress arrives as a decimal string and is parsed for both the bar and the label.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                this.progressBar.setProgress(Integer.parseInt(progress[0]));
                this.progressText.setText(Integer.parseInt(progress[0]) + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * tempPath is not set here; onPreExecute derives it from finalPath.
         */
        public VideoDownloadTask(String url, String finalPath, Integer totalSize, ImageView thumb, RelativeLayout progressContainer, ProgressBar progressBar, TextView progressText) {
            this.finalPath = finalPath;
            this.url = url;
            this.totalSize = totalSize;
            this.thumb = thumb;
            this.progressContainer = progressContainer;
            this.progressBar = progressBar;
            this.progressText = progressText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every .mp4 in the path becomes .temp, so /share/clip.mp4 gives /share/clip.temp,
            // while a path without .mp4 gives a temp path equal to finalPath. A leftover temp file
            // from an earlier attempt is deleted before the transfer.
            tempPath = finalPath.replace(".mp4", ".temp");
            File temFile = new File(tempPath);
            if (temFile.exists()) {
                temFile.delete();
            }
            thumb.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter for the side drawer's six fixed entries. icons and titles are parallel arrays and
     * must stay the same length, because getCount uses icons while getView indexes both.
     */
    public class DrawerMenuAdapter extends BaseAdapter implements ListAdapter
    {
        public int[] icons = new int[]{
                R.drawable.ic_home,
                R.drawable.ic_template,
                R.drawable.ic_creation,
                R.drawable.ic_privacy,
                R.drawable.ic_share1,
                R.drawable.ic_rate
        };

        public String[] titles = new String[]{
                "Home",
                "My Templates",
                "My Creation",
                "Privacy Policy",
                "Share App",
                "Rate Us"
        };

        /**
         * The inflater is taken from the activity when the adapter is constructed.
         */
        public LayoutInflater inflater = (LayoutInflater) VideoSelectionActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount()
        {
            return this.icons.length;
        }

        @Override
        public Object getItem(int position)
        {
            // The item is the entry's drawable resource id.
            return this.icons[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows are reused, and the click listener is set again on each bind so it
            // matches the current position.
            if (view == null) {
                view = this.inflater.inflate(R.layout.nev_adepter, null);
            }
            try {
                ImageView imgicon = view.findViewById(R.id.iv_arrayimage);
                ((TextView) view.findViewById(R.id.tv_imagename)).setText(this.titles[position]);
                imgicon.setImageResource(this.icons[position]);
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // Entry actions by position. 0 closes the drawer, and 1 and 2 open
                        // MyTemplate or MyCreation behind the same interstitial logic as the
                        // gallery. 3 views the privacy page URL, 4 shares the app's install text,
                        // and 5 opens its store listing.
                        switch (position) {
                            case 0:
                                drawerLayout.closeDrawer(Gravity.START);
                                return;
                            case 1:
                                try {

                                    // The preview is closed before leaving. After a notification
                                    // launch, this also reloads the categories.
                                    closePreview();

                                    if (MyApplication.admobInterstitialAd.isLoaded()) {
                                        MyApplication.admobInterstitialAd.show();
                                    } else {
                                        MyApplication.loadInterstitialAd();
                                        if (MyApplication.facebookInterstitialAd.isAdLoaded()) {
                                            MyApplication.facebookInterstitialAd.show();
                                        } else {
                                            MyApplication.facebookInterstitialAd.loadAd();
                                            // Calling overridePendingTransition(0, 0) right after
                                            // startActivity removes the transition animation.
                                            startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyTemplate.class).addFlags(65536));
                                            VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                        }
                                        MyApplication.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                MyApplication.facebookInterstitialAd.loadAd();
                                                startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyTemplate.class).addFlags(65536));
                                                VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {

                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });
                                    }
                                    // This close listener starts MyTemplate once the AdMob ad is
                                    // dismissed, and it is replaced on each click.
                                    MyApplication.admobInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            MyApplication.loadInterstitialAd();
                                            startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyTemplate.class).addFlags(65536));
                                            VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                            super.onAdClosed();
                                        }
                                    });

                                    // The drawer closes right after the launch or the ad starts.
                                    drawerLayout.closeDrawer(Gravity.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            case 2:
                                try {

                                    // The creations entry follows the same order as the templates
                                    // entry above: close the preview, gate on an ad, start the
                                    // activity.
                                    closePreview();

                                    if (MyApplication.admobInterstitialAd.isLoaded()) {
                                        MyApplication.admobInterstitialAd.show();
                                    } else {
                                        MyApplication.loadInterstitialAd();
                                        if (MyApplication.facebookInterstitialAd.isAdLoaded()) {
                                            MyApplication.facebookInterstitialAd.show();
                                        } else {
                                            MyApplication.facebookInterstitialAd.loadAd();
                                            startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyCreation.class).addFlags(65536));
                                            VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                        }
                                        MyApplication.facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                MyApplication.facebookInterstitialAd.loadAd();
                                                startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyCreation.class).addFlags(65536));
                                                VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {

                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });
                                    }
                                    MyApplication.admobInterstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            MyApplication.loadInterstitialAd();
                                            startActivity(new Intent(VideoSelectionActivity.this.getApplicationContext(), MyCreation.class).addFlags(65536));
                                            VideoSelectionActivity.this.overridePendingTransition(0, 0);
                                            super.onAdClosed();
                                        }
                                    });

                                    drawerLayout.closeDrawer(Gravity.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            case 3:
                                try {

                                    // The preview is closed before the privacy page opens in
                                    // another app.
                                    closePreview();

                                    VideoSelectionActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://privacy.example/Privacy%20Policy.html")));
                                    drawerLayout.closeDrawer(Gravity.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            case 4:
                                try {
                                    // A plain-text share of the app's name and install link
                                    // through the system chooser.
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Lyrical.status");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\n Lyrical.ly - Lyrical Photo Video Status Maker with Music. \n Install Now :" + "https://play.google.com/store/apps/details?id=" + "com.daltenix.ly.lyricalphotovideomakerwithmusic" + "\n\n");
                                    VideoSelectionActivity.this.startActivity(Intent.createChooser(shareIntent, "choose one"));
                                    drawerLayout.closeDrawer(Gravity.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            case 5:
                                try {
                                    // Views the app's store listing, then closes the drawer.
                                    VideoSelectionActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic")));
                                    drawerLayout.closeDrawer(Gravity.START);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return;
                            default:
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Downloads a template's overlay file to a .temp path and renames it to finalPath, for a row's
     * Use now or for the notification dialog. Progress goes to both the row's views and the
     * preview's. On success the template's details reach MyApplication and TemplateDbHelper, and
     * both buttons read Use now. On failure they read Download again.
     */
    @SuppressLint("StaticFieldLeak")
    public class DialogDownloadTask extends AsyncTask<String, String, String> {
        public String tempPath;
        /**
         * Stays null for the row constructor; only the notification dialog's constructor sets it.
         */
        public Dialog dialog = null;
        public String finalPath;
        public String url;
        public VideoItem video;
        public RelativeLayout thumbContainer;
        public RelativeLayout progressContainer;
        public ProgressBar progressBar;
        public TextView percentText;
        public TextView useNowText;

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(this.url);

                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(tempPath)) {

                    // Reads in 1 KB chunks from an 8 KB buffered stream and publishes a percent
                    // after each chunk.
                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percent is measured against video.getFileSize(), not the length read
                        // from the connection. For example, 1,000,000 bytes read of a
                        // video.getFileSize() of 4,000,000 gives 25. A video.getFileSize() of 0
                        // throws ArithmeticException, which ends the transfer through the catch below.
                        int progress = (int) (total * 100 / video.getFileSize().intValue());
                        publishProgress(progress + "");
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                }
                // As in VideoDownloadTask, the rename makes finalPath appear only after a full
                // write.
                File temFile = new File(tempPath);
                File finalFile = new File(finalPath);
                temFile.renameTo(finalFile);
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // Success is judged only by whether the final file exists, since errors in
                // doInBackground are swallowed.
                if (new File(finalPath).exists()) {
                    try {
                        MyApplication.pendingUrl = finalPath;
                        MyApplication.durationSeconds = video.getDuration();
                        MyApplication.versionName = video.getName();
                        MyApplication.requestCode = video.getViewCount();
                        MyApplication.counter = video.getShareCount();
                        MyApplication.defaultPath = video.getDownloadCount();
                        progressContainer.setVisibility(View.GONE);
                        thumbContainer.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        percentText.setText("0%");
                        useNowText.setText("Use now");
                        // Both the row's label and the preview's create button switch to Use now,
                        // so either one can open the gallery next.
                        createButton.setText("Use now");

                        progressLayout.setVisibility(View.GONE);
                        createButton.setVisibility(View.VISIBLE);
                        downloadCreateLayout.setVisibility(View.VISIBLE);

                        // Records the template as startDownload does, and closes the database
                        // right after.
                        TemplateDbHelper recordDb = new TemplateDbHelper(VideoSelectionActivity.this);
                        recordDb.open();
                        recordDb.addTemplate(video.getName(), video.getFileUrl(), video.getVideoUrl(), video.getThumbnailUrl(), video.getImageCount(), video.getVideoSize(), video.getDuration(), video.getLabelUrl());
                        recordDb.database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The notification dialog, if there is one, is dismissed once the file is
                        // ready.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // downloadPending is cleared before the call, so openGalleryIfReady finds
                    // nothing pending and returns. The gallery is then reached through the Use now
                    // label set above.
                    downloadPending = false;
                    openGalleryIfReady();
                } else {
                    // Failure puts the Download label back on the row and shows the preview's
                    // create button again, so the user can retry.
                    try {
                        progressContainer.setVisibility(View.GONE);
                        thumbContainer.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        percentText.setText("0%");
                        useNowText.setText("Download");
                        progressLayout.setVisibility(View.GONE);
                        createButton.setVisibility(View.VISIBLE);
                        downloadCreateLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    downloadPending = false;
                    openGalleryIfReady();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                percentText.setText(Integer.parseInt(progress[0]) + "%");
                // Besides the row's own bar and label, the preview's progressText and
                // downloadProgressBar show the same percent.
                progressText.setText(Integer.parseInt(progress[0]) + "%");
                downloadProgressBar.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Constructor for the notification dialog's download. The dialog is dismissed when the
         * task ends.
         */
        public DialogDownloadTask(Dialog dialog, String url, String finalPath, VideoItem video, RelativeLayout thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText, TextView useNowText) {
            this.dialog = dialog;
            this.finalPath = finalPath;
            this.url = url;
            this.video = video;
            this.thumbContainer = thumbContainer;
            this.progressContainer = progressContainer;
            this.progressBar = progressBar;
            this.percentText = percentText;
            this.useNowText = useNowText;
        }

        /**
         * Constructor for a row's Use now; dialog stays null.
         */
        public DialogDownloadTask(String url, String finalPath, VideoItem video, RelativeLayout thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText, TextView useNowText) {
            this.finalPath = finalPath;
            this.url = url;
            this.video = video;
            this.thumbContainer = thumbContainer;
            this.progressContainer = progressContainer;
            this.progressBar = progressBar;
            this.percentText = percentText;
            this.useNowText = useNowText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same temp naming as VideoDownloadTask: .mp4 becomes .temp, and any leftover
            // temp file is deleted.
            tempPath = finalPath.replace(".mp4", ".temp");
            File temFile = new File(tempPath);
            if (temFile.exists()) {
                temFile.delete();
            }
            thumbContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);

            // The create button stays hidden for the whole transfer and is restored in
            // onPostExecute.
            createButton.setVisibility(View.GONE);
            downloadCreateLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the filter popup with the saved filter checked. On tab 0 all three choices are
     * disabled. Picking a choice saves it and reloads the current tab's fragment.
     */
    public class FilterMenuClickListener implements OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // A new popup is inflated on each click, so its check marks come only from the saved
            // preference.
            PopupMenu filterMenu = new PopupMenu(VideoSelectionActivity.this, view);
            filterMenu.inflate(R.menu.filter_menu);
            MenuItem filterItem = null;

            switch (getSavedFilter(VideoSelectionActivity.this)) {
                // A saved 0 is shown as Popular, like 1; any other unknown value leaves nothing
                // checked.
                case 0:
                case 1: // Popular
                    filterItem = filterMenu.getMenu().findItem(R.id.popular);
                    filterItem.setChecked(true);
                    break;
                case 2: // Latest
                    filterItem = filterMenu.getMenu().findItem(R.id.latest);
                    filterItem.setChecked(true);
                    break;
                case 3: // Random
                    filterItem = filterMenu.getMenu().findItem(R.id.random);
                    filterItem.setChecked(true);
                    break;
            }

            // On tab 0 the choices are shown but disabled; the tab code also hides the filter
            // button there.
            if (selectedCategoryPosition == 0) {
                filterMenu.getMenu().findItem(R.id.popular).setEnabled(false);
                filterMenu.getMenu().findItem(R.id.latest).setEnabled(false);
                filterMenu.getMenu().findItem(R.id.random).setEnabled(false);
            }
            filterMenu.setOnMenuItemClickListener(new FilterMenuItemListener());
            filterMenu.show();
        }

        /**
         * Saves the picked sort as 2 for Latest, 1 for Popular or 3 for Random, flips the item's
         * check mark, re-attaches the current fragment and reloads it. Other items return false
         * without any change. Every path returns false.
         */
        public class FilterMenuItemListener implements PopupMenu.OnMenuItemClickListener
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                // Latest reloads the fragment before the replace transaction, whereas Popular and
                // Random reload after it.
                if (menuItem.getItemId() == R.id.latest) {
                    saveFilter(VideoSelectionActivity.this, 2); // Save setting

                    // The check mark is flipped rather than set, but the popup is rebuilt from the
                    // preferences on the next open.
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }

                    fragments.get(selectedCategoryPosition).reload();
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(fragmentContainer.getId(), fragments.get(selectedCategoryPosition));
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    categoryAdapter.notifyDataSetChanged();
                    return false;
                }

                if (menuItem.getItemId() == R.id.popular) {
                    saveFilter(VideoSelectionActivity.this, 1); // Save setting

                    if (!menuItem.isChecked()) {
                        menuItem.setChecked(true);

                    } else {
                        menuItem.setChecked(false);
                    }
                } else if (menuItem.getItemId() == R.id.random) {
                    saveFilter(VideoSelectionActivity.this, 3); // Save setting
                    if (!menuItem.isChecked()) {
                        menuItem.setChecked(true);

                    } else {
                        menuItem.setChecked(false);
                    }
                } else {
                    // Any other menu item is ignored.
                    return false;
                }

                // Popular and Random share this tail: re-attach the current fragment, redraw the
                // tabs, then reload.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(fragmentContainer.getId(), fragments.get(selectedCategoryPosition));
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                categoryAdapter.notifyDataSetChanged();

                fragments.get(selectedCategoryPosition).reload();
                return false;
            }
        }
    }
}
