/*
 * Retrofit call to a shopping search endpoint that passes the paging and sort values as string
 * query parameters and returns raw JSON.
 */
package com.telredex.app.pts.httpmethod;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NaverSearchApi {
    @GET("/v1/search/shop.json")
    Call<JsonObject> getShoppingList(@Query("query") String query, @Query("display") String display, @Query("start") String start,
                                     @Query("sort") String sort);
}
