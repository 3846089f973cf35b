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
public class pm extends Fragment {
    public e a;
    // total pages of the category, as the server last said
    public int b = 0;
    // the next page to ask for
    public int c = 1;
    public ArrayList<VideoItem> d = new ArrayList<>();
    public RecyclerView f;
    public VideoAdapter g;
    public boolean h = false;
    // the tags of the last page, sent back with the random filter so the order holds
    public String i;
    public ProgressBar j;
    // counts the reloads, so an answer for a list that was reloaded meanwhile is dropped
    public int k = 0;

    public pm(e host) {
        this.a = host;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        this.f = (RecyclerView) view.findViewById(R.id.rv_video);
        this.j = (ProgressBar) view.findViewById(R.id.pb_video);
        this.f.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.g = new VideoAdapter();
        this.f.setAdapter(this.g);
        if (this.d.isEmpty()) {
            b();
        }
        return view;
    }

    // reloads the list from its first page, in the order of the filter saved now
    public void a() {
        this.k++;
        this.d.clear();
        this.c = 1;
        this.h = false;
        if (this.g != null) {
            this.g.notifyDataSetChanged();
        }
        if (getActivity() != null) {
            b();
        }
    }

    // loads the next page
    public void b() {
        if (this.h) {
            return;
        }
        this.h = true;
        if (this.j != null) {
            this.j.setVisibility(View.VISIBLE);
        }
        final int reload = this.k;
        int filter = getActivity().getSharedPreferences("Filters", Context.MODE_PRIVATE).getInt("filter", 1);
        int categoryId = getArguments().getInt("category_Id");
        VideoApi api = ApiClient.getInstance().create(VideoApi.class);
        Call<VideosResponse> call;
        if (filter == 3) {
            call = api.getVideos(MyApplication.apiToken, categoryId, filter, this.c, this.c == 1 ? null : this.i);
        } else {
            call = api.getVideos(MyApplication.apiToken, categoryId, filter, this.c);
        }
        call.enqueue(new Callback<VideosResponse>() {
            @Override
            public void onResponse(Call<VideosResponse> call, Response<VideosResponse> response) {
                if (reload != k) {
                    return;
                }
                h = false;
                if (j != null) {
                    j.setVisibility(View.GONE);
                }
                try {
                    VideosResponse body = response.body();
                    if (body.getStatus() != 2) {
                        b = body.getData().getTotalPages();
                        i = body.getData().getTags();
                        d.addAll(body.getData().getVideos());
                        c++;
                        if (g != null) {
                            g.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<VideosResponse> call, Throwable t) {
                if (reload != k) {
                    return;
                }
                h = false;
                if (j != null) {
                    j.setVisibility(View.GONE);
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
            final VideoItem videoItem = d.get(position);
            Glide.with(holder.thumbView).load(videoItem.getThumbnailUrl()).into(holder.thumbView);
            // Downloaded means a file named after the overlay's last segment in overlayDirectory.
            if (new File(MyApplication.overlayDirectory, new File(videoItem.getFileUrl()).getName()).exists()) {
                holder.createText.setText("Use now");
            } else {
                holder.createText.setText("Download");
            }
            holder.nameText.setText(videoItem.getName());
            holder.viewsText.setText(formatCount((long) videoItem.getViewCount().intValue()));
            holder.shareText.setText(formatCount((long) videoItem.getShareCount().intValue()));
            holder.downloadText.setText(videoItem.getDownloadCount());
            holder.nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.a(videoItem, videoItem.getFileUrl(), holder.nextLayout, holder.downloadLayout, holder.downloadBar, holder.progressText, holder.createText);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.a(videoItem, holder.shareButton, holder.downloadLayout, holder.downloadBar, holder.progressText);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.b(videoItem, videoItem.getVideoUrl(), holder.nextLayout, holder.downloadLayout, holder.downloadBar, holder.progressText, holder.createText);
                }
            });
            if (position == d.size() - 1 && c <= b) {
                b();
            }
        }

        @Override
        public int getItemCount() {
            return d.size();
        }

        // 1500 gives "1.5K", as SearchActivity shows it
        public String formatCount(long count) {
            if (count < 1000) {
                return "" + count;
            }
            int exp = (int) (Math.log(count) / Math.log(1000));
            return String.format("%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
        }
    }

    /**
     * The screen that holds the lists: use or download, share and preview of a video.
     */
    public interface e {
        void a(VideoItem video, String url, RelativeLayout thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText, TextView useNowText);

        void a(VideoItem video, ImageView thumbContainer, RelativeLayout progressContainer, ProgressBar progressBar, TextView percentText);

        void b(VideoItem video, String url, RelativeLayout playLayout, RelativeLayout progressLayout, ProgressBar progressBar, TextView progressText, TextView progressTextView);
    }
}
