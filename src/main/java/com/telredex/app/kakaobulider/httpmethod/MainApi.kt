/*
 * Declares the Retrofit endpoints for menus, categories, items and user themes. Each method only
 * builds a Call, and nothing is sent until the caller executes or enqueues it. Paths that start
 * with "/" replace the base URL's path, while the others are appended to it. Thumbnail upload
 * takes three calls in order: getUploadUrl, then fileUpload, whose @Url lets it PUT to any full
 * address given at runtime, then fileUploadComplete.
 */
package com.telredex.app.kakaobulider.httpmethod

import com.google.gson.JsonObject

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface MainApi {

    /**
     * Sends a raw String as the request body, so its encoding depends on the converter registered
     * with Retrofit.
     */
    @POST("/pts/server")
    fun getCategoryList(@Body postData: String): Call<JsonObject>

    /**
     * categoryId is filled into the path, while platform and userToken go out as query parameters.
     */
    @GET("api/v1/categories/{categoryId}/items")
    fun getItem(@Path("categoryId") categoryId: Int, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    @GET("api/v1//menus")
    fun getMenus(): Call<JsonObject>

    /**
     * menu_id selects the menu in the path, and platform is sent as a query parameter.
     */
    @GET("api/v1//menus/{menu_id}/categories")
    fun getCategories(@Path("menu_id") menu_id: Int, @Query("platform") platform: String): Call<JsonObject>

    // 썸네일 업로드 URL 생성
    @POST("/api/v1/user-theme/upload-url")
    fun getUploadUrl(@Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    // 썸네일 업로드 시작
    @PUT
    fun fileUpload(@Url url: String, @Body file: RequestBody) : Call<ResponseBody>

    // 썸네일 업로드 완료
    @PUT("/api/v1/user-theme/{itemId}/upload-complete")
    fun fileUploadComplete(@Path("itemId") itemId: String, @Body userThemeReq: JsonObject) : Call<JsonObject>

    /**
     * itemId is a String here, unlike the Int ids used by the category endpoints.
     */
    @GET("api/v1/user-theme/{itemId}")
    fun getDetail(@Path("itemId") itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    @GET("/api/v1/user-theme/users/self")
    fun getMymakeList(@Query("userToken") userToken: String, @Query("platform") platform: String): Call<JsonObject>

    /**
     * Unlike getMymakeList, this names the user in the path and still sends the caller's token.
     */
    @GET("/api/v1/user-theme/users/{userId}")
    fun getOthermakeList(@Path("userId") userId: String, @Query("userToken") userToken: String, @Query("platform") platform: String): Call<JsonObject>

    /**
     * The JsonObject body is sent as given, since its fields are not fixed by this interface.
     */
    @PUT("api/v1/user-theme/{itemId}/visible")
    fun themeVisible(@Path("itemId") itemId: String, @Body userThemeUpdateReq: JsonObject) : Call<JsonObject>

    /**
     * Takes only the item id, with no body, token or platform parameter.
     */
    @PUT("/api/v1/user-theme/{itemId}/rebuild-complete")
    fun fileRebuildComplete(@Path("itemId") itemId: String) : Call<JsonObject>

    /**
     * orderType is passed through as a free string, and this interface does not restrict its
     * values.
     */
    @GET("/api/v1/user-theme")
    fun getUserthemeList(@Query("userToken") userToken: String,@Query("platform") platform: String,@Query("orderType") orderType: String): Call<JsonObject>

    // 테마 좋아요
    @POST("api/v1/user-theme/{itemId}/like")
    fun themeLike(@Path("itemId")itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    // 테마 좋아요 취소
    @DELETE("api/v1/user-theme/{itemId}/like")
    fun themeLikeCancel(@Path("itemId")itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    // 테마공유 URL
    @GET("api/v1/user-theme/{itemId}/share")
    fun themeShare(@Path("itemId")itemId: String, @Query("platform") platform: String): Call<JsonObject>

    // APK 빌드 요청 -> 테마 다운로드
    @POST("api/v1/user-theme/{itemId}/download")
    fun apkThemeDownload(@Path("itemId")itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    /**
     * Takes the same parameters as apkThemeDownload but posts to the download-short-url path.
     */
    @POST("api/v1/user-theme/{itemId}/download-short-url")
    fun apkThemeDownloadShortUrl(@Path("itemId")itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

    // 테마 삭제
    @DELETE("api/v1/user-theme/{itemId}")
    fun ThemeDelete(@Path("itemId")itemId: String, @Query("platform") platform: String, @Query("userToken") userToken: String): Call<JsonObject>

}
