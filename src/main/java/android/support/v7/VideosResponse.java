/*
 * Gson fills status and data from the reply; a reply without a status key leaves it at 0, which is
 * neither 1 nor 2.
 */
package android.support.v7;

import com.google.gson.annotations.SerializedName;

/**
 * The content server's videos answer: status 1 with a page, 2 when there is nothing to show.
 */
public class VideosResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public VideoPage data;

    public int getStatus() {
        return this.status;
    }

    public VideoPage getData() {
        return this.data;
    }
}
