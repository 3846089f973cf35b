/*
 * Gson fills both fields by their annotated names, and the getters return them unchanged, so a
 * field missing from the reply reads as null.
 */
package android.support.v7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The content server's categories answer: its status and the category list.
 */
public class CategoriesResponse {

    @SerializedName("categories")
    public List<Category> categories;
    @SerializedName("status")
    public Integer status;

    public List<Category> getCategories() {
        return this.categories;
    }

    public Integer getStatus() {
        return this.status;
    }
}
