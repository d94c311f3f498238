/*
 * Retrofit interface for the search endpoints, each returning the raw JsonObject body.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SearchApi {
    @GET("/pts/search")
    Call<JsonObject> getSearchList(@Query("keyword") String keyword);

    @GET("/pts/search/keywords")
    Call<JsonObject> getSearchKeyword(@Query("name") String name);

    /**
     * serverType fills the path segment, and Retrofit URL-encodes it; page and pageSize are passed
     * as strings, not numbers.
     */
    @GET("/pts/search/{serverType}")
    Call<JsonObject> getSearchAllList(@Path("serverType") String serverType, @Query("keyword") String keyword, @Query("page") String page,
                                      @Query("pageSize") String pageSize, @Query("user_id") String userId);
}
