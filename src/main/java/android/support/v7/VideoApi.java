/*
 * A Retrofit interface for the category list and the paged video lists. Both getVideos overloads
 * hit the same endpoint and the second one only adds tags. Retrofit leaves a null tags query out
 * of the URL entirely.
 */
package android.support.v7;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content server's calls, relative to ApiClient's base URL.
 */
public interface VideoApi {

    @GET("categories.php")
    Call<CategoriesResponse> getCategories();

    @GET("videos.php")
    Call<VideosResponse> getVideos(@Query("token") String token, @Query("category_id") int categoryId, @Query("filter") int filter, @Query("page") int page);

    @GET("videos.php")
    Call<VideosResponse> getVideos(@Query("token") String token, @Query("category_id") int categoryId, @Query("filter") int filter, @Query("page") int page, @Query("tags") String tags);
}
