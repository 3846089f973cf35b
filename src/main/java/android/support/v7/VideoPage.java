/*
 * Gson maps the server's JSON page onto these fields by their serialized names; a key missing from
 * the reply leaves totalPages at 0 and videos and tags null.
 */
package android.support.v7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's videos: the total page count, the videos and the tags that keep the
 * random order the same on the next pages.
 */
public class VideoPage {

    @SerializedName("total_pages")
    public int totalPages;
    @SerializedName("videos")
    public List<VideoItem> videos;
    @SerializedName("tags")
    public String tags;

    public int getTotalPages() {
        return this.totalPages;
    }

    public List<VideoItem> getVideos() {
        return this.videos;
    }

    public String getTags() {
        return this.tags;
    }
}
