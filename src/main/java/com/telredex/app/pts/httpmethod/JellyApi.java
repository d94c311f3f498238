/*
 * Retrofit calls that fetch a user's jelly charge history and usage history as raw JSON objects,
 * each keyed by the user token query parameter.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface JellyApi {
    @GET("/wallet/jellies/charges")
    Call<JsonObject> getJellyChargesList(@Query("userToken") String userToken);

    @GET("/wallet/jellies/usages")
    Call<JsonObject> getJellyUsagesList(@Query("userToken") String userToken);
}
