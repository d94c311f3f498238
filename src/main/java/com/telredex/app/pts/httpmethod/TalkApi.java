/*
 * Retrofit call that pages through a user's saved talks by offset and limit and returns raw JSON.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TalkApi {
    @GET("/talk/saved")
    Call<JsonObject> getSavedTalks(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit);
}
