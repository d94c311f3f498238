package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Bodies are JSON: {userToken, osType, ...}; the answer's "code" is 2000 on success.
 */
public interface PurchaseApi {
    @POST("/purchase/theme")
    Call<JsonObject> Theme_purchase(@Body RequestBody body);

    @POST("/purchase/item")
    Call<JsonObject> Items_purchase(@Body RequestBody body);

    @POST("/purchase/membership/free")
    Call<JsonObject> FreeMembership_purchase(@Body RequestBody body);
}
