package android.support.v7;

import com.google.gson.annotations.SerializedName;

/**
 * The content server's videos answer: status 1 with a page, 2 when there is nothing to show.
 */
public class xm {

    @SerializedName("status")
    public int a;
    @SerializedName("data")
    public vm b;

    public int a() {
        return this.a;
    }

    public vm b() {
        return this.b;
    }
}
