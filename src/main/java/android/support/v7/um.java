package android.support.v7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The content server's categories answer: its status and the category list.
 */
public class um {

    @SerializedName("categories")
    public List<tm> a;
    @SerializedName("status")
    public Integer b;

    public List<tm> a() {
        return this.a;
    }

    public Integer b() {
        return this.b;
    }
}
