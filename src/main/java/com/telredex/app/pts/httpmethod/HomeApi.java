/*
 * Retrofit interface declaring two GET calls to the home service that return raw Gson JsonObject
 * bodies.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeApi {
    @GET("/pts/health")
    Call<JsonObject> getHealth();

    @GET("/pts/home")
    Call<JsonObject> getHomeList(@Query("osType") String osType, @Query("appVer") String appVer, @Query("position") String position);
}
