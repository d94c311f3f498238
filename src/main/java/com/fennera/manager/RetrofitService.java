/*
 * Declares two Retrofit endpoint interfaces and a factory method for each. ListAPI is bound to the
 * base URL of BaseRetrofit.retrofit and ListMoflyAPI to that of retrofit_mofly. Methods marked
 * with a bare @GET take a full address through @Url, which replaces the base URL. Calls that
 * return ResponseBody give the raw body, while the other calls are parsed by Gson into the listed
 * JSON types.
 */
package com.fennera.manager;

import com.fennera.sdk.api.AdBannerWebAPIJson;
import com.fennera.sdk.api.AdListAPIJson;
import com.fennera.sdk.api.AppInfoAPIJson;
import com.fennera.sdk.api.BannerInfoAPIJson;
import com.fennera.sdk.api.CampaignScriptAPIJson;
import com.fennera.sdk.api.ParameterParsingPatternJson;
import com.fennera.sdk.api.ProductParsingJson;
import com.fennera.sdk.api.RetargetingParsingPatternJson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public final class RetrofitService extends BaseRetrofit {
	public interface ListAPI {

		/**
		 * The Cookie value is sent as a request header exactly as the caller passes it.
		 */
		@GET
		Call<ResponseBody> FenneraAdListAPI(@Url String url, @Header("Cookie") String Cookie);

		@GET("/apps/sdkUrls.jsp")
		Call<AdBannerWebAPIJson> AdBannerWebAPI(@Query("id") String id);

		/**
		 * This path also appears in CampaignScriptAPI, which adds an id query; the two calls parse
		 * the response into different types.
		 */
		@GET("/servlet/memberParsing")
		Call<AdListAPIJson> AdListAPI();

		/**
		 * The int parameters are always sent. Retrofit leaves out any String query parameter that
		 * is null, so callers can skip optional ones by passing null.
		 */
		@GET("/servlet/adbnSdkApi")
		Call<BannerInfoAPIJson> BannerInfoAPI(@Query("mc") int mc,@Query("product") String product,
				@Query("uid") String uid,@Query("pcode") String pcode,@Query("kwd") String kwd,
				@Query("url") String url,@Query("addViewCnt") String addViewCnt,@Query("adCnt") String adCnt,@Query("next") String next,
				@Query("us") int us,@Query("imgType") String imgType,@Query("sc") String sc);
		
		@GET
		Call<ResponseBody> TagetPackageListAPI(@Url String url);

		/**
		 * Retrofit appends productURL and action as query parameters to the address passed in url.
		 */
		@GET
		Call<ResponseBody> ProductParsingPcode(@Url String url, @Query("productURL") String productURL, @Query("action")String action);

		@GET
		Call<ParameterParsingPatternJson> ParameterParsingPattern(@Url String url, @Query("action") String action);
		
		@GET
		Call<RetargetingParsingPatternJson> RetargetingParsingPattern(@Url String url, @Query("action") String action);

		@GET
		Call<ProductParsingJson> ProductParsing(@Url String url, @Query("mainURL") String mainURL, @Query("productURL") String productURL);

		@GET("/servlet/memberParsing")
		Call<CampaignScriptAPIJson> CampaignScriptAPI(@Query("id") String id);
	}
	
	public interface ListMoflyAPI {
		@GET("/app/get_member_link.php")
		Call<AppInfoAPIJson> AppInfoAPI(@Query("mc") String Mc, @Query("apptype") String AppType);
		
	}
	/**
	 * Each call builds a new client, so repeated calls do not share connections.
	 */
	public static ListAPI api() {
		return (ListAPI) retrofit(ListAPI.class);
	}
	public static ListMoflyAPI api_mofly() {
		return (ListMoflyAPI) retrofit_mofly(ListMoflyAPI.class);
	}

}
