/*
 * Shows a searchable list of video templates for one category, loaded page by page from a web API,
 * and lets the user preview a template in a full-screen player, download it as an overlay file,
 * share its video, or go on to the gallery with it. onCreate reads the page count, category and
 * first search text from the launching intent, then loadPages sends one request per page. Each
 * page that answers is appended to allVideos, and filter rebuilds the adapter's visible list from
 * allVideos using the text in the search box. That visible list is held in the first response to
 * answer. Downloads run on AsyncTasks that stream a URL to a file, report percent progress to row
 * or player widgets, and delete the file when an exception is thrown. A file's presence in the
 * overlay directory marks a template as ready, and before GalleryActivity starts, the chosen path,
 * duration and label are written to static MyApplication fields.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.ApiClient;
import android.support.v7.KeyboardVisibilityListener;
import android.support.v7.SearchPlayStarter;
import android.support.v7.TemplateDbHelper;
import android.support.v7.VideoApi;
import android.support.v7.VideoItem;
import android.support.v7.VideosResponse;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Every item from every page that answered, in arrival order and never filtered; filter()
     * rebuilds the displayed list from it, so items hidden by one search come back when the text
     * changes.
     */
    public ArrayList<VideoItem> allVideos = new ArrayList<>();
    public ImageView backButton, closeButton, clearButton;
    public EditText searchBox;
    public TextView createText, notfoundText;
    public RelativeLayout videoLayout, loadingLayout;
    public ListView listView;
    /**
     * progressText, progressLayout and downloadProgress belong to the player overlay and are
     * updated by VideoDownloadTask, unlike the per-row widgets held in each ViewHolder.
     */
    public TextView progressText;
    public RelativeLayout progressLayout;
    public ProgressBar downloadProgress;
    public VideoAdapter videoAdapter;
    public VideoApi searchService;
    /**
     * Stays null until the first page answers; from then on its data list is the adapter's backing
     * list, which filter() clears and refills, and getCount and getView read it, so the adapter is
     * attached only once it is set.
     */
    public VideosResponse searchResponse;
    /**
     * Starts true, so rows do not animate until the keyboard listener reports the keyboard closed;
     * text changes and every filter() call set it back to true.
     */
    public boolean isKeyboardOpen = true;
    /**
     * Set by playVideo; the create button downloads or opens this item, and it stays set after the
     * player is closed.
     */
    public VideoItem selectedVideo;
    /**
     * Number of pages to request, taken from the launching intent in onCreate; with 0 the loop in
     * loadPages sends no request at all.
     */
    public int totalpagenumber = 0;
    public VideoView videoView;


    @Override
    public void onBackPressed() {
        // While the preview player is showing, back only stops playback, leaves full screen and
        // hides the player; the activity is left only by a back press with the player hidden.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoView.pause();
            videoView.stopPlayback();
            exitFullScreen();
            videoLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    // getsharedpreference get filter
    public int getSavedFilter(Activity activity) {
        // Reads key "filter" from the private "Filters" preferences, giving 1 when nothing was
        // saved; loadPages reads it on each pass, and the value 3 switches to the request that
        // also sends tags.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("filter", 1);
    }

    // shortens a number with a K, M, G... suffix
    public String formatFileSize(long bytes) {
        // Values under 1000, including zero and negatives, are returned unchanged with no suffix,
        // which also keeps zero and negative input away from the logarithm below.
        if (bytes < 1000) {
            return "" + bytes;
        }
        // exp counts whole thousands: for 1500, log(1500)/log(1000) is about 1.06, so exp is 1 and
        // the text is "1.5K"; for 2,500,000 exp is 2, giving "2.5M". The format follows the
        // default locale, so the decimal mark may be a comma.
        int exp = (int) (Math.log(bytes) / Math.log(1000));
        return String.format("%.1f%c", bytes / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    // loadpages for data; the list is shown once the last page has answered or failed
    public void loadPages() {
        // Pages 1 through totalpagenumber are requested in one pass on the calling thread, so all
        // requests are in flight together and their callbacks may arrive in any order.
        for (int i = 1; i <= this.totalpagenumber; i++) {
            // Example: with 3 pages, currentPage takes the values 2, 3 and 4 across the passes, so
            // only the request for page 3 passes the last-page check in its callbacks.
            final int currentPage = i + 1;
            searchService = ApiClient.getInstance().create(VideoApi.class);
            Call<VideosResponse> call;
            // Filter 3 adds a tags argument read from searchResponse. When called from onCreate no
            // page has answered yet, so searchResponse is null; the lookup throws, the exception
            // is printed, and the request goes out with null tags.
            if (getSavedFilter(this) == 3) {
                String tagsString = null;
                try {
                    tagsString = searchResponse.getData().getTags();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Both request kinds send the same token, the category_Id extra (0 when absent),
                // the saved filter and the page number i.
                call = searchService.getVideos(MyApplication.apiToken, getIntent().getIntExtra("category_Id", 0), getSavedFilter(this), i, tagsString);
                call.enqueue(new Callback<VideosResponse>() {
                    // On Android, Retrofit runs this callback on the main thread, which the list
                    // and view updates below rely on.
                    public void onResponse(Call<VideosResponse> call, Response<VideosResponse> response) {
                        try {
                            // A null body, as Retrofit returns for an unsuccessful HTTP status,
                            // makes getStatus() throw; the catch prints it, the page adds nothing,
                            // and if it was the last page the loading overlay is not hidden here.
                            VideosResponse page = response.body();
                            // A response whose getStatus() is 2 adds nothing and never reaches the
                            // final-page step below.
                            if (page.getStatus() != 2) {
                                // Items are appended to allVideos before the filter below runs, so
                                // this page's items are part of the rebuilt list.
                                allVideos.addAll(page.getData().getVideos());
                                // The first page to answer holds the list the adapter shows, and
                                // each answer refills it from allVideos, so the pages may answer
                                // in any order, even after the list is shown.
                                if (searchResponse == null) {
                                    searchResponse = page;
                                    listView.setAdapter(videoAdapter);
                                }
                                // Uses whatever the search box holds now, so text typed while
                                // pages are still loading is applied to each page as it arrives.
                                videoAdapter.filter(searchBox.getText().toString());
                                // currentPage is i + 1, so this is true only in the callback for
                                // the request sent with i == totalpagenumber. Only that callback
                                // schedules the filter that ends the loading.
                                if (currentPage > totalpagenumber) {
                                    try {
                                        // Setting the same adapter again makes the ListView
                                        // rebuild its rows from the start.
                                        listView.setAdapter(videoAdapter);
                                        // The delayed filter refills the list from allVideos
                                        // with the current search text once more, and only then
                                        // is the loading overlay hidden.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                videoAdapter.filter(searchBox.getText().toString());
                                                loadingLayout.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(Call<VideosResponse> call, Throwable t) {
                        try {
                            // The throwable is printed to standard output and the call is
                            // cancelled; no retry is made, so that page's items stay missing from
                            // allVideos.
                            System.out.print(t);
                            call.cancel();
                            // A failed last page still ends the loading, over the pages that
                            // did answer.
                            if (currentPage > totalpagenumber) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The same request without tags for every filter value other than 3; its callbacks
                // repeat the handling of the tagged branch.
                call = searchService.getVideos(MyApplication.apiToken, getIntent().getIntExtra("category_Id", 0), getSavedFilter(this), i);
                call.enqueue(new Callback<VideosResponse>() {
                    public void onResponse(Call<VideosResponse> call, Response<VideosResponse> response) {
                        try {

                            VideosResponse page = response.body();
                            if (page.getStatus() != 2) {
                                allVideos.addAll(page.getData().getVideos());
                                if (searchResponse == null) {
                                    searchResponse = page;
                                    listView.setAdapter(videoAdapter);
                                }
                                videoAdapter.filter(searchBox.getText().toString());
                                if (currentPage > totalpagenumber) {
                                    try {
                                        listView.setAdapter(videoAdapter);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                videoAdapter.filter(searchBox.getText().toString());
                                                loadingLayout.setVisibility(View.GONE);
                                            }
                                        }, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(Call<VideosResponse> call, Throwable t) {
                        try {
                            System.out.print(t);
                            call.cancel();
                            if (currentPage > totalpagenumber) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public class SearchTextWatcher implements TextWatcher {
        /**
         * Runs for every change to the box, including setText calls made after this watcher is
         * attached, such as those of the clear and back buttons; isKeyboardOpen is set so the
         * rebound rows do not animate.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isKeyboardOpen = true;
            if (videoAdapter != null) {
                videoAdapter.filter(searchBox.getText().toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    public class SearchActionListener implements TextView.OnEditorActionListener {
        /**
         * Filters with the text of the view that raised the editor action, and returns true so the
         * action counts as handled.
         */
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            isKeyboardOpen = true;
            if (videoAdapter != null) {
                videoAdapter.filter(v.getText().toString());
            }
            return true;
        }
    }

    public class CreateButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            // Acts on selectedVideo, the item opened in the player: if its overlay is already on
            // disk the template opens in GalleryActivity at once, otherwise the player's progress
            // area replaces the button while VideoDownloadTask fetches it.
            if (selectedVideo != null) {
                File file = new File(selectedVideo.getFileUrl());
                File directory = new File(MyApplication.overlayDirectory);
                // The overlay directory is created on first use so the download has somewhere to
                // write.
                if (!directory.exists()) {
                    directory.mkdirs();
                    file.mkdir();
                }
                // The overlay is named after the last path segment of getFileUrl(), the same name
                // getView and the row tap check, so all of them agree on whether an item is
                // downloaded.
                File overlayFile = new File(directory, file.getName());
                if (overlayFile.exists()) {
                    videoView.pause();
                    videoView.stopPlayback();
                    // GalleryActivity receives the local overlay path, duration and label through
                    // static MyApplication fields, and the image count through the intent.
                    MyApplication.pendingUrl = overlayFile.getAbsolutePath();
                    MyApplication.durationSeconds = selectedVideo.getDuration();
                    try {
                        MyApplication.label = selectedVideo.getLabelUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("ImageCount", selectedVideo.getImageCount());
                    startActivity(intent);
                    return;
                }
                createText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // The task takes the remote URL, the local target and the item itself, whose
                // stored size drives the progress and whose fields are saved on success.
                new VideoDownloadTask(selectedVideo.getFileUrl(), overlayFile.getAbsolutePath(), selectedVideo).execute(new String[0]);
            }
        }
    }

    /**
     * Rows are bound by position straight from searchResponse's list; getItem and getItemId return
     * fixed placeholders and getView does not call them.
     */
    public class VideoAdapter extends BaseAdapter {

        public LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
        /**
         * Position of the last row bound while the keyboard was closed; binding row 4 after row 3
         * plays the scale-down animation, and binding row 2 after row 3 plays scale-up.
         */
        public int selectedPosition = -1;

        /**
         * The count comes from the current response's list, not allVideos. The first page response
         * becomes searchResponse, and filter() refills that list from allVideos, so the rows show
         * the filtered union of every page loaded so far.
         */
        public int getCount() {
            return searchResponse.getData().getVideos().size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when the ListView has none to recycle; a recycled row reuses
            // the ViewHolder kept in its tag, so the findViewById lookups run once per row view.
            if (view == null) {
                view = this.inflater.inflate(R.layout.adepter_video, parent, false);
                holder = new ViewHolder();
                holder.thumbView = (ImageView) view.findViewById(R.id.video_thumb);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                // The row takes the thumbnail's layout params with a fixed height of 825 pixels.
                layoutParams.height = 825;
                view.setLayoutParams(layoutParams);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.nextLayout = (RelativeLayout) view.findViewById(R.id.iv_next);
                holder.viewsText = (TextView) view.findViewById(R.id.tv_view);
                holder.shareText = (TextView) view.findViewById(R.id.tv_share);
                holder.downloadText = (TextView) view.findViewById(R.id.tv_download);
                holder.createText = (TextView) view.findViewById(R.id.tv_create);
                holder.downloadLayout = (RelativeLayout) view.findViewById(R.id.lv_progress);
                holder.downloadBar = (ProgressBar) view.findViewById(R.id.progressDownload);
                holder.progressText = (TextView) view.findViewById(R.id.txtProgress);
                holder.shareButton = (ImageView) view.findViewById(R.id.iv_share);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows animate only while the keyboard is closed, which keeps rebinding during typing
            // and filtering still.
            if (!isKeyboardOpen) {
                try {
                    view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), position > selectedPosition ? R.anim.anim_scale_down : R.anim.anim_scale_up));
                    selectedPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            VideoItem videoItem = searchResponse.getData().getVideos().get(position);
            // Glide loads into the recycled ImageView, and a new load on the same view replaces
            // any earlier one still running.
            Glide.with(getApplicationContext()).load(videoItem.getThumbnailUrl()).into(holder.thumbView);
            // Download state is read from disk on every bind. A file named after the last segment
            // of getFileUrl() in the overlay directory means the item is ready ("Use now").
            final File file = new File(MyApplication.overlayDirectory, new File(videoItem.getFileUrl()).getName());
            if (file.exists()) {
                holder.createText.setText("Use now");
            } else {
                holder.createText.setText("Download");
            }
            holder.nameText.setText(videoItem.getName());
            // Counts are shortened by formatFileSize, so 1500 views show as "1.5K" while 999 shows
            // as "999".
            holder.viewsText.setText(formatFileSize((long) videoItem.getViewCount().intValue()));
            holder.shareText.setText(formatFileSize((long) videoItem.getShareCount().intValue()));
            holder.downloadText.setText(videoItem.getDownloadCount());

            // viewHolder is a final copy because the click listeners below capture it; each
            // listener acts on the widgets of the row it was bound with.
            final ViewHolder viewHolder = holder;
            holder.nextLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // file was built when the row was bound, but exists() is checked again at
                    // click time, so a download finished since then is opened instead of being
                    // fetched again.
                    if (file.exists()) {
                        videoView.pause();
                        videoView.stopPlayback();
                        MyApplication.pendingUrl = file.getAbsolutePath();
                        MyApplication.durationSeconds = videoItem.getDuration();
                        try {
                            MyApplication.label = videoItem.getLabelUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                        intent.putExtra("ImageCount", videoItem.getImageCount());
                        startActivity(intent);
                        return;
                    }
                    // The per-row task receives this row's own widgets so progress shows inside
                    // the row; the label becomes "Use now" only if the download finishes.
                    new MediaDownloadTask(videoItem.getFileUrl(), file.getAbsolutePath(), videoItem.getImageCount(), videoItem.getDuration(), viewHolder.nextLayout, viewHolder.downloadLayout, viewHolder.downloadBar, viewHolder.progressText, viewHolder.createText).execute(new String[0]);
                }
            });


            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shared files live apart from overlays, named after the last segment of
                    // getVideoUrl().
                    // Once one exists it is shared without downloading again.
                    File shareFile = new File(MyApplication.shareVideoDirectory, new File(videoItem.getVideoUrl()).getName());
                    if (shareFile.exists()) {
                        shareVideo(shareFile);
                    } else {
                        new ShareDownloadTask(videoItem.getVideoUrl(), shareFile.getAbsolutePath(), viewHolder.shareButton, viewHolder.downloadLayout, viewHolder.downloadBar, viewHolder.progressText).execute(new String[0]);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A row tap while the keyboard is marked open toggles the soft keyboard before
                    // the preview starts.
                    if (isKeyboardOpen) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                try {
                                    imm.toggleSoftInput(1, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A tap while the player is already showing does nothing more; otherwise
                    // pendingUrl is set to the remote file URL, the create label follows whether
                    // the overlay exists, and the item plays in a full-screen player.
                    if (videoLayout.getVisibility() == View.GONE) {
                        MyApplication.pendingUrl = videoItem.getFileUrl();
                        MyApplication.durationSeconds = videoItem.getDuration();
                        File overlay = new File(MyApplication.overlayDirectory, new File(videoItem.getFileUrl()).getName());
                        if (overlay.exists()) {
                            createText.setText("Use now");
                            overlay.getAbsolutePath();
                            playVideo(videoItem);
                        } else {
                            createText.setText("Download");
                            videoItem.getFileUrl();
                            playVideo(videoItem);
                        }
                        // FLAG_FULLSCREEN hides the status bar; exitFullScreen clears it again
                        // when the player is closed.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        videoLayout.setVisibility(View.VISIBLE);
                        videoItem.getId().intValue();
                        onPlayStarted();
                    }
                }
            });
            return view;
        }

        /**
         * Rebuilds the displayed list in place from allVideos: an empty query restores every item,
         * otherwise names containing the query, ignoring case under the default locale, are kept
         * in allVideos order; with "Love Song" and "Rain", query "LO" becomes "lo" and only "Love
         * Song" stays.
         */
        public void filter(String query) {
            try {
                // Before any page has answered searchResponse is null, so this throws and the
                // outer catch leaves everything unchanged; the page callbacks apply the text
                // later.
                if (searchResponse.getData() != null) {
                    isKeyboardOpen = true;
                    try {
                        query = query.toLowerCase(Locale.getDefault());
                        // Clearing the list held by searchResponse loses nothing, because
                        // allVideos is a separate list holding its own references to every item.
                        searchResponse.getData().getVideos().clear();
                        if (query.length() == 0) {
                            searchResponse.getData().getVideos().addAll(allVideos);
                        } else {
                            for (VideoItem videoItem : allVideos) {
                                // A null name throws here; the inner catch ends the loop, so the
                                // list keeps only the matches found before that item and the rows
                                // are not notified.
                                if (videoItem.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                                    searchResponse.getData().getVideos().add(videoItem);
                                }

                            }
                        }

                        // notfoundText shows whenever the rebuilt list is empty, whether because
                        // nothing matches or because no items are loaded.
                        if (searchResponse.getData().getVideos().size() == 0) {
                            notfoundText.setVisibility(View.VISIBLE);
                        } else {
                            notfoundText.setVisibility(View.GONE);
                        }
                        // Makes the ListView rebind its visible rows from the rebuilt list.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @SuppressLint({"StaticFieldLeak"})
        public class ShareDownloadTask extends AsyncTask {
            public String outputPath, url;
            public ProgressBar downloadBar;
            public ImageView shareButton;
            public TextView progressText;
            public RelativeLayout downloadLayout;

            public ShareDownloadTask(String download, String output, ImageView shareButton, RelativeLayout downloadLayout, ProgressBar downloadBar, TextView progressText) {
                this.outputPath = output;
                this.url = download;
                this.shareButton = shareButton;
                this.downloadLayout = downloadLayout;
                this.downloadBar = downloadBar;
                this.progressText = progressText;
            }

            public void onPreExecute() {
                super.onPreExecute();
                this.shareButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
            }

            public Object doInBackground(Object[] objects) {
                try {
                    URL urlToConnect = new URL(this.url);
                    URLConnection connection = urlToConnect.openConnection();
                    connection.connect();
                    // getContentLength gives -1 when the server sends no length, which makes every
                    // published percent negative, and a length of 0 makes the division below throw
                    // into the catch that deletes the file.
                    int total = connection.getContentLength();
                    // The length came from the first connection; openStream opens a second
                    // connection to the same URL for the bytes.
                    try (InputStream input = new BufferedInputStream(urlToConnect.openStream(), 8192);
                         OutputStream output = new FileOutputStream(this.outputPath)) {
                        byte[] data = new byte[1024];
                        long total2 = 0;
                        while (true) {
                            int count = input.read(data);
                            if (count == -1) {
                                break;
                            }
                            total2 += (long) count;
                            // The percent is computed in long arithmetic from bytes read so far,
                            // e.g. 512,000 of 2,048,000 bytes gives 25, and one update is
                            // published per read of up to 1024 bytes.
                            publishProgress(new String[]{"" + ((int) ((100 * total2) / ((long) total)))});
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                    return this.outputPath;
                } catch (Exception e) {
                    e.getMessage();
                    // a file that did not come whole is not kept, to be shared later
                    new File(this.outputPath).delete();
                }
                return null;
            }

            public void onProgressUpdate(Object[] values) {
                // Values arrive as the String array given to publishProgress, whose first element
                // is the percent text.
                String[] progress = (String[]) values;
                try {
                    this.downloadBar.setProgress(Integer.parseInt(progress[0]));
                    this.progressText.setText(progress[0] + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // doInBackground returns outputPath once the whole file is written and null when the
            // download failed, so only a completed file is handed to shareVideo.
            public void onPostExecute(Object object) {
                super.onPostExecute((String) object);
                if (object != null) {
                    shareVideo(new File(this.outputPath));
                }
                this.downloadLayout.setVisibility(View.GONE);
                this.shareButton.setVisibility(View.VISIBLE);
            }
        }

        public class ViewHolder {
            public RelativeLayout downloadLayout;
            public RelativeLayout nextLayout;
            public ImageView shareButton;
            public ImageView thumbView;
            public TextView nameText;
            public TextView downloadText;
            public TextView shareText;
            public TextView viewsText;
            public TextView createText;
            public ProgressBar downloadBar;
            public TextView progressText;

        }

        @SuppressLint({"StaticFieldLeak"})
        public class MediaDownloadTask extends AsyncTask {
            public RelativeLayout actionLayout;
            public RelativeLayout progressLayout;
            public ProgressBar progressBar;
            public TextView percentText,
                    actionText;
            public String outputPath,
                    url;
            public int fileSize;

            public MediaDownloadTask(String download,
                                     String output,
                                     int imageCount,
                                     int duration,
                                     RelativeLayout actionLayout,
                                     RelativeLayout progressLayout,
                                     ProgressBar progressBar,
                                     TextView percentText,
                                     TextView actionText) {
                this.outputPath = output;
                this.url = download;
                // fileSize receives the duration argument and onPostExecute stores it as
                // MyApplication.durationSeconds; imageCount is accepted but not kept.
                this.fileSize = duration;
                this.actionLayout = actionLayout;
                this.progressLayout = progressLayout;
                this.progressBar = progressBar;
                this.percentText = percentText;
                this.actionText = actionText;
            }

            public void onPreExecute() {
                super.onPreExecute();
                // The action area stays hidden behind the progress area until onPostExecute swaps
                // them back.
                this.actionLayout.setVisibility(View.GONE);
                this.progressLayout.setVisibility(View.VISIBLE);
            }

            public Object doInBackground(Object[] objects) {
                try {
                    URL urlToConnect = new URL(this.url);
                    URLConnection connection = urlToConnect.openConnection();
                    connection.connect();
                    int total = connection.getContentLength();
                    try (InputStream input = new BufferedInputStream(urlToConnect.openStream(), 8192);
                         OutputStream output = new FileOutputStream(this.outputPath)) {
                        byte[] data = new byte[1024];
                        long total2 = 0;
                        while (true) {
                            int count = input.read(data);
                            if (count == -1) {
                                break;
                            }
                            total2 += (long) count;
                            // Same percent rule as the share task: 100 times the bytes read so
                            // far, divided by the reported length.
                            publishProgress(new String[]{"" + ((int) ((100 * total2) / ((long) total)))});
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                    return this.outputPath;
                } catch (Exception e) {
                    e.getMessage();
                    // a part of an overlay is not kept, as the row takes any file there as ready
                    new File(this.outputPath).delete();
                }
                return null;

            }


            public void onProgressUpdate(Object[] values) {
                String[] progress = (String[]) values;
                try {
                    this.progressBar.setProgress(Integer.parseInt(progress[0]));
                    this.percentText.setText(progress[0] + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // result is null when the download failed: the row then offers "Download" again and
            // nothing is stored; otherwise it is marked "Use now" with outputPath and the duration.
            public void onPostExecute(Object object) {
                String result = (String) object;
                if (result != null) {
                    MyApplication.pendingUrl = this.outputPath;
                    MyApplication.durationSeconds = this.fileSize;
                }
                // The bar and percent text are reset to 0 so a later download shown in this
                // recycled row starts from empty.
                this.progressLayout.setVisibility(View.GONE);
                this.actionLayout.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(0);
                this.percentText.setText("0%");
                this.actionText.setText(result != null ? "Use now" : "Download");
            }
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    public class VideoDownloadTask extends AsyncTask {
        public String outputPath, url;
        public VideoItem videoItem;

        public VideoDownloadTask(String download, String output,
                                 VideoItem videoItem) {
            this.outputPath = output;
            this.url = download;
            this.videoItem = videoItem;
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Object doInBackground(Object[] objects) {
            try {
                URL urlToConnect = new URL(this.url);
                URLConnection connection = urlToConnect.openConnection();
                connection.connect();
                connection.getContentLength();
                try (InputStream input = new BufferedInputStream(urlToConnect.openStream(), 8192);
                     OutputStream output = new FileOutputStream(this.outputPath)) {
                    byte[] data = new byte[1024];
                    long total2 = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        // total2 counts bytes read so far; with a stored size of 4,000,000, after
                        // 1,000,000 bytes the published percent is 25.
                        total2 += (long) count;
                        // progress is measured against the size stored with the item
                        publishProgress(new String[]{"" + ((int) ((100 * total2) / ((long) this.videoItem.getFileSize().intValue())))});
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                return this.outputPath;
            } catch (Exception e) {
                e.getMessage();
                new File(this.outputPath).delete();
            }
            return null;
        }

        public void onProgressUpdate(Object[] values) {
            String[] progress = (String[]) values;
            try {
                // Updates the player area's widgets, not a row's, since this task belongs to the
                // create button.
                progressText.setText(progress[0] + "%");
                downloadProgress.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After a failure (result null) the button offers Download again and nothing is kept.
        // Otherwise this step publishes the item's fields through MyApplication and records the
        // item with TemplateDbHelper. notifyDataSetChanged lets each row re-check its file, so the row labels
        // follow the overlay directory.
        public void onPostExecute(Object object) {
            String result = (String) object;
            if (result == null) {
                createText.setText("Download");
                progressLayout.setVisibility(View.GONE);
                createText.setVisibility(View.VISIBLE);
                return;
            }
            // pendingUrl now points at the local overlay instead of the remote URL set when the
            // row was tapped.
            MyApplication.pendingUrl = this.outputPath;
            MyApplication.durationSeconds = this.videoItem.getDuration();
            MyApplication.versionName = this.videoItem.getName();
            MyApplication.requestCode = this.videoItem.getViewCount();
            MyApplication.counter = this.videoItem.getShareCount();
            MyApplication.defaultPath = this.videoItem.getDownloadCount();
            createText.setText("Use now");
            progressLayout.setVisibility(View.GONE);
            createText.setVisibility(View.VISIBLE);
            videoAdapter.notifyDataSetChanged();
            TemplateDbHelper db = new TemplateDbHelper(SearchActivity.this);
            db.open();
            db.addTemplate(this.videoItem.getName(), this.videoItem.getFileUrl(), this.videoItem.getVideoUrl(), this.videoItem.getThumbnailUrl(), this.videoItem.getImageCount(), this.videoItem.getVideoSize(), this.videoItem.getDuration(), this.videoItem.getLabelUrl());
            db.database.close();
        }

    }


    // shareVideo function for video
    public void shareVideo(File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                String shareBody = "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic";
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // The chooser lets the user pick the receiving app; the text extra goes along with
                // the video stream.
                startActivity(Intent.createChooser(share, "Share Video using"));

            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } else {

            try {
                // The authority must match a FileProvider the app declares, and the file must lie
                // under one of its configured paths, or getUriForFile throws.
                Uri videoURI = FileProvider.getUriForFile(SearchActivity.this, "com.daltenix.ly.lyricalphotovideomakerwithmusic.provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                String shareBody = "I Created This Amazing Video With Video Status Maker : https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic";
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                share.setType("video/*");
                // The read grant lets the chosen app open the content Uri without storage
                // permission of its own.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(share, "Share Video using"));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * selectedVideo is what the create button acts on, so it must be set before the player becomes
     * visible. The player streams getVideoUrl() directly from its URL.
     */
    public final void playVideo(VideoItem videoItem) {
        selectedVideo = videoItem;

        new File(selectedVideo.getVideoUrl());
        if (videoView.getVideoControls() != null) {
            // the title and subtitle text is built but not shown on the controls
            Objects.requireNonNull(videoView.getVideoControls());
            String title = "" + selectedVideo.getName();
            Objects.requireNonNull(videoView.getVideoControls());
            String subtitle = "" + selectedVideo.getDownloadCount();
        }
        // reset clears the previous clip before the new listener and Uri are set, so switching
        // between rows starts from a fresh player.
        videoView.reset();
        videoView.setOnPreparedListener(new SearchPlayStarter(this));
        videoView.setVideoURI(Uri.parse(selectedVideo.getVideoUrl()));
    }

    public void onPlayStarted() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.currentActivity = this;
        setContentView(R.layout.activity_search);
        loadingLayout = (RelativeLayout) findViewById(R.id.iv_setdataImage);
        notfoundText = (TextView) findViewById(R.id.tv_notfound);
        // The page count comes from the "ToltepageNumber" extra, 0 when absent.
        this.totalpagenumber = getIntent().getIntExtra("ToltepageNumber", 0);
        searchBox = (EditText) findViewById(R.id.editText);
        backButton = (ImageView) findViewById(R.id.iv_back);
        clearButton = (ImageView) findViewById(R.id.iv_searchclose);
        listView = (ListView) findViewById(R.id.listview);
        videoLayout = (RelativeLayout) findViewById(R.id.lv_video);
        createText = (TextView) findViewById(R.id.tv_create);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        RelativeLayout downloadCreate = (RelativeLayout) findViewById(R.id.iv_download_create);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setRepeatMode(1);
        progressText = (TextView) findViewById(R.id.tv_videoview_txtProgress);
        downloadProgress = (ProgressBar) findViewById(R.id.lv_videoviewprogressDownload);
        progressLayout = (RelativeLayout) findViewById(R.id.lv_videoview_progress);
        // The first search text comes from the intent and the cursor is placed after it; the
        // watcher is attached only later, so this setText does not filter, and the page callbacks
        // apply the text instead.
        this.searchBox.setText(getIntent().getStringExtra("searchText"));
        EditText editText = this.searchBox;
        editText.setSelection(editText.getText().toString().length());
        // The adapter must exist before loadPages, because every page callback calls it when it
        // answers.
        this.videoAdapter = new VideoAdapter();
        loadPages();

        this.searchBox.addTextChangedListener(new SearchTextWatcher());
        this.searchBox.setOnEditorActionListener(new SearchActionListener());
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the box fires the watcher's filter before the activity finishes.
                searchBox.setText("");
                finish();
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setText fires the watcher, which already filters with the empty text; the
                // explicit call filters once more.
                searchBox.setText("");
                if (videoAdapter != null) {
                    videoAdapter.filter(searchBox.getText().toString());
                }
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the player the same way a back press does while it is showing.
                if (videoLayout.getVisibility() == View.VISIBLE) {
                    videoView.pause();
                    videoView.stopPlayback();
                    exitFullScreen();
                    videoLayout.setVisibility(View.GONE);
                }
            }
        });
        // The create label in the player overlay downloads or opens selectedVideo.
        this.createText.setOnClickListener(new CreateButtonListener());

        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.Callback() {
            public void onVisibilityChanged(boolean isOpen) {
                // Keeps isKeyboardOpen in step with the real keyboard, so row animations resume
                // once it closes.
                isKeyboardOpen = isOpen;
            }
        });
    }

    public final void exitFullScreen() {
        // Show the system bars
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
