/*
 * Gson maps the server's snake_case keys onto these fields through SerializedName, and
 * NotificationDbHelper writes and reads the same shape. The boxed Integer fields are null when a
 * key is missing, while imageCount and duration are primitives and fall back to 0. downloadCount
 * is a string and is shown as sent, while the view and share counts are numbers that the list
 * formats.
 */
package android.support.v7;

import com.google.gson.annotations.SerializedName;

/**
 * One video of the content server's lists: the template overlay, its preview/share video, the
 * thumbnail, the label image and the counters shown on its row.
 */
public class VideoItem {

    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    /**
     * The last path segment of fileUrl is the file name the list looks for in the overlay
     * directory to choose between Download and Use now.
     */
    @SerializedName("file_url")
    public String fileUrl;
    @SerializedName("file_size")
    public Integer fileSize;
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("video_size")
    public Integer videoSize;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("label_url")
    public String labelUrl;
    @SerializedName("image_count")
    public int imageCount;
    @SerializedName("duration")
    public int duration;
    @SerializedName("view_count")
    public Integer viewCount;
    @SerializedName("share_count")
    public Integer shareCount;
    @SerializedName("download_count")
    public String downloadCount;

    public String getFileUrl() {
        return this.fileUrl;
    }

    public Integer getFileSize() {
        return this.fileSize;
    }

    public String getDownloadCount() {
        return this.downloadCount;
    }

    public Integer getId() {
        return this.id;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public Integer getShareCount() {
        return this.shareCount;
    }

    public Integer getViewCount() {
        return this.viewCount;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public Integer getVideoSize() {
        return this.videoSize;
    }

    public String getLabelUrl() {
        return this.labelUrl;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getName() {
        return this.name;
    }
}
