/*
 * Retrofit GET declarations for the app's banners; each sends the OS type and app version as query
 * parameters, the general one also a position, and the funny list answers with a JSON array.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerApi {
    @GET("/pts/banner")
    Call<JsonObject> getBanner(@Query("osType") String osType, @Query("appVer") String appVer, @Query("position") String position);

    @GET("/pts/banner/funny")
    Call<JsonArray> getFunnyBanner(@Query("osType") String osType, @Query("appVer") String appVer);

    @GET("/pts/banner/playzone")
    Call<JsonObject> getPlayZoneBanner(@Query("osType") String osType, @Query("appVer") String appVer);
}
