package android.support.v7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's videos: the total page count, the videos and the tags that keep the
 * random order the same on the next pages.
 */
public class vm {

    @SerializedName("total_pages")
    public int a;
    @SerializedName("videos")
    public List<VideoItem> b;
    @SerializedName("tags")
    public String c;

    public int a() {
        return this.a;
    }

    public List<VideoItem> b() {
        return this.b;
    }

    public String c() {
        return this.c;
    }
}
