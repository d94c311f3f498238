/*
 * Builds Retrofit implementations of a service interface, each on a new OkHttp client with
 * 20-second read and connect timeouts and Gson conversion. The two methods differ only in their
 * base URL. Every call builds a new client and Retrofit instance, so callers that keep the result
 * avoid repeating this setup.
 */
package com.fennera.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class BaseRetrofit {
	protected static Object retrofit(Class<?> cls) {
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.readTimeout(20, TimeUnit.SECONDS)
				.connectTimeout(20, TimeUnit.SECONDS).build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://www.ad-platform.example")
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient).build();
		// Relative paths in the interface's annotations resolve against the base URL, and the
		// caller casts the returned Object to the interface type.
		return retrofit.create(cls);
	}

	protected static Object retrofit_mofly(Class<?> cls) {
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.readTimeout(20, TimeUnit.SECONDS)
				.connectTimeout(20, TimeUnit.SECONDS).build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("http://www.app-links.example")
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient).build();
		return retrofit.create(cls);
	}
}
