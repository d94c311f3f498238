/*
 * Creates Retrofit service proxies for the platform server from one shared Retrofit instance. That
 * instance is built on first use with an OkHttp client carrying RequestInterceptor, the app's Gson
 * for bodies, and RxJava2 call adapters so that service methods can return Rx types.
 */
package app.net;

import app.config.AppManager;

import com.cocos.lib.R;
import com.cocos.vs.core.net.log.RequestInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the platform server, whose address is the string resource
 * cocos_platform_base_url.
 */
public class ServiceCreator {

    private static Retrofit retrofit;

    public static <T> T create(Class<T> service) {
        // The base url resource is read only in this first build, and every later call reuses it.
        // Retrofit rejects a base url whose path does not end in a slash.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppManager.getContext().getString(R.string.cocos_platform_base_url))
                    .client(new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create(AppManager.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
