/*
 * Gson maps the reply's snake_case keys onto these fields. id is a boxed Integer, so a missing id
 * reads as null rather than 0.
 */
package android.support.v7;

import com.google.gson.annotations.SerializedName;

/**
 * One category of the content server: its tab thumbnail, id and name.
 */
public class Category {

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
