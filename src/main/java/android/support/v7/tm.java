package android.support.v7;

import com.google.gson.annotations.SerializedName;

/**
 * One category of the content server: its tab thumbnail, id and name.
 */
public class tm {

    @SerializedName("thumbnail_url")
    public String a;
    @SerializedName("id")
    public Integer b;
    @SerializedName("name")
    public String c;

    public String a() {
        return this.a;
    }

    public Integer b() {
        return this.b;
    }

    public String c() {
        return this.c;
    }
}
