/*
 * Each instance shows one category in a RecyclerView and pages through it with Retrofit.
 * onCreateView starts the first load only when videos is empty, so a recreated view reuses the
 * pages already fetched. Binding the last row calls loadNextPage while pages remain, and the
 * loading flag keeps that to one request at a time. reload bumps reloadCount so an answer still in
 * flight for the old list is ignored. Row taps go to the Host together with the row's views, so
 * the host can show download progress in place.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One category's videos (argument "category_Id"), paged from the content server in the order of
 * the saved filter. Reaching the last row loads the next page until the total is reached. The
 * host does the use/download, share and preview of a row.
 */
public class VideoListFragment extends Fragment {
    public Host host;
    // total pages of the category, as the server last said
    public int totalPages = 0;
    // the next page to ask for
    public int nextPage = 1;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * True from the moment a request is sent until its answer or failure is handled; loadNextPage
     * returns at once while it is set.
     */
    public boolean loading = false;
    // the tags of the last page, sent back with the random filter so the order holds
    public String tags;
    public ProgressBar progressBar;
    // counts the reloads, so an answer for a list that was reloaded meanwhile is dropped
    public int reloadCount = 0;

    public VideoListFragment(Host host) {
        this.host = host;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_video);
        this.progressBar = (ProgressBar) view.findViewById(R.id.pb_video);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new VideoAdapter();
        this.recyclerView.setAdapter(this.adapter);
        if (this.videos.isEmpty()) {
            loadNextPage();
        }
        return view;
    }

    // reloads the list from its first page, in the order of the filter saved now
    public void reload() {
        // Bumped first, so the pending callback's captured count no longer matches and it returns
        // without touching the list.
        this.reloadCount++;
        this.videos.clear();
        this.nextPage = 1;
        // The ignored callback returns before it clears loading, so without this reset the new
        // first page would never load.
        this.loading = false;
        // adapter and progressBar stay null until onCreateView runs.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // loadNextPage needs the activity for the saved filter. A detached fragment only clears
        // here, and onCreateView loads the empty list later.
        if (getActivity() != null) {
            loadNextPage();
        }
    }

    // loads the next page
    public void loadNextPage() {
        if (this.loading) {
            return;
        }
        this.loading = true;
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        // The reload count at send time; both callbacks compare it with the current count.
        final int reload = this.reloadCount;
        // The filter is 1 when none was saved.
        int filter = getActivity().getSharedPreferences("Filters", Context.MODE_PRIVATE).getInt("filter", 1);
        int categoryId = getArguments().getInt("category_Id");
        VideoApi api = ApiClient.getInstance().create(VideoApi.class);
        Call<VideosResponse> call;
        // Only filter 3 carries tags: page 1 sends none, and later pages send back the tags of the
        // last answer.
        if (filter == 3) {
            call = api.getVideos(MyApplication.apiToken, categoryId, filter, this.nextPage, this.nextPage == 1 ? null : this.tags);
        } else {
            call = api.getVideos(MyApplication.apiToken, categoryId, filter, this.nextPage);
        }
        call.enqueue(new Callback<VideosResponse>() {
            @Override
            public void onResponse(Call<VideosResponse> call, Response<VideosResponse> response) {
                // An answer for a list that has since been reloaded is dropped, leaving loading as
                // reload set it.
                if (reload != reloadCount) {
                    return;
                }
                // Cleared before parsing, so even a failed parse lets the next last-row bind try
                // again.
                loading = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                try {
                    VideosResponse body = response.body();
                    // A status of 2 leaves the list, tags and page number unchanged; any other
                    // status appends the page.
                    if (body.getStatus() != 2) {
                        totalPages = body.getData().getTotalPages();
                        tags = body.getData().getTags();
                        videos.addAll(body.getData().getVideos());
                        // Advanced only after a page is appended, so a page that failed is asked
                        // for again.
                        nextPage++;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A missing body or data field throws inside the try and ends up here, and
                    // that page is not counted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideosResponse> call, Throwable t) {
                if (reload != reloadCount) {
                    return;
                }
                // A failure only clears the flags; nextPage stays the same, so the same page is
                // retried on the next last-row bind.
                loading = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                t.printStackTrace();
            }
        });
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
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

            public ViewHolder(View view) {
                super(view);
                thumbView = (ImageView) view.findViewById(R.id.video_thumb);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                nextLayout = (RelativeLayout) view.findViewById(R.id.iv_next);
                viewsText = (TextView) view.findViewById(R.id.tv_view);
                shareText = (TextView) view.findViewById(R.id.tv_share);
                downloadText = (TextView) view.findViewById(R.id.tv_download);
                createText = (TextView) view.findViewById(R.id.tv_create);
                downloadLayout = (RelativeLayout) view.findViewById(R.id.lv_progress);
                downloadBar = (ProgressBar) view.findViewById(R.id.progressDownload);
                progressText = (TextView) view.findViewById(R.id.txtProgress);
                shareButton = (ImageView) view.findViewById(R.id.iv_share);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled holder always acts on the video
            // it currently shows.
            final VideoItem videoItem = videos.get(position);
            Glide.with(holder.thumbView).load(videoItem.getThumbnailUrl()).into(holder.thumbView);
            // Downloaded means a file named after the overlay's last segment in overlayDirectory.
            if (new File(MyApplication.overlayDirectory, new File(videoItem.getFileUrl()).getName()).exists()) {
                holder.createText.setText("Use now");
            } else {
                holder.createText.setText("Download");
            }
            holder.nameText.setText(videoItem.getName());
            // Counts of 1000 and above are shortened by formatCount.
            holder.viewsText.setText(formatCount((long) videoItem.getViewCount().intValue()));
            holder.shareText.setText(formatCount((long) videoItem.getShareCount().intValue()));
            holder.downloadText.setText(videoItem.getDownloadCount());
            holder.nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own views go along so the host can show download progress and
                    // change the label on this row.
                    host.onUseVideo(videoItem, videoItem.getFileUrl(), holder.nextLayout, holder.downloadLayout, holder.downloadBar, holder.progressText, holder.createText);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onShareVideo(videoItem, holder.shareButton, holder.downloadLayout, holder.downloadBar, holder.progressText);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.onPreviewVideo(videoItem, videoItem.getVideoUrl(), holder.nextLayout, holder.downloadLayout, holder.downloadBar, holder.progressText, holder.createText);
                }
            });
            // With totalPages 3 after page 1, nextPage is 2, so binding the last row asks for page
            // 2; after page 3, nextPage is 4 and paging stops. Before the first answer totalPages
            // is 0, so no page is triggered from here.
            if (position == videos.size() - 1 && nextPage <= totalPages) {
                loadNextPage();
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        // 1500 gives "1.5K", as SearchActivity shows it
        public String formatCount(long count) {
            if (count < 1000) {
                return "" + count;
            }
            // exp is the power of 1000 just below count: 2500000 gives a log ratio of about 2.13,
            // so exp is 2 and the result is "2.5M". The letter index is exp - 1 because K stands
            // for 1000 to the power 1.
            int exp = (int) (Math.log(count) / Math.log(1000));
            // String.format uses the default locale, so the decimal separator can be a comma.
            return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
        }
    }

    /**
     * The screen that holds the lists: use or download, share and preview of a video.
     */
    public interface Host {
        void onUseVideo(VideoItem video, String url, RelativeLayout thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText, TextView useNowText);

        void onShareVideo(VideoItem video, ImageView thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText);

        void onPreviewVideo(VideoItem video, String url, RelativeLayout playLayout, RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText, TextView progressTextView);
    }
}
