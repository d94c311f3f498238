package app.gamehost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.cocos.lib.R;

import java.io.File;
import java.util.Locale;
import java.util.zip.CRC32;

public class GameEnv {
    public static final String TAG = "d";

    public static final String[] serviceUrls = {
            "http://203.0.113.10",
            "http://staging-server.example",
    };
    public static int urlIndex = 0;
    public static String serviceUrl = null;

    /**
     * get service URL.
     * @return service URL
     */
    public static String getServiceUrl() {
        // Picks an entry once and caches it until setServiceUrl changes it. With two entries, the
        // first pick is index 0. After setServiceUrl(null), the next call picks index 1, and the
        // modulo then wraps it back to 0.
        if (serviceUrl == null) {
            urlIndex %= serviceUrls.length;
            serviceUrl = serviceUrls[urlIndex];
            urlIndex += 1;
        }
        return serviceUrl;
    }

    /**
     * set service URL
     * @param url service URL
     */
    public static void setServiceUrl(String url) {
        Log.d(TAG, "GameEnv.setServiceURL:" + url);
        serviceUrl = url;
    }

    public SharedPreferences prefs;

    /**
     * 注册环境变量更新监听器
     */
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // prefs must be assigned before registering or unregistering; this class never sets it.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 注销环境变量更新监听器
     */
    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Returns null when the launch-options key has never been stored.
     */
    public static String getLaunchOptions(Context context) {
        return context.getSharedPreferences(context.getString(R.string.sp_file_account), Context.MODE_PRIVATE)
                .getString("rt_run_opt_app_launch_options", null);
    }

    /**
     * create storage paths
     * @param context application context
     * @return storage paths
     */
    public static Bundle buildStoragePaths(Context context) {
        // app, core and user sit under the internal files dir and cache uses the cache dir. Only
        // paths are built; no directory is created.
        Bundle storagePaths = new Bundle();
        String path = new File(context.getFilesDir(), "app").getAbsolutePath();
        storagePaths.putString("rt_storage_path_app", path);
        path = context.getCacheDir().getAbsolutePath();
        storagePaths.putString("rt_storage_path_cache", path);
        path = new File(context.getFilesDir(), "core").getAbsolutePath();
        storagePaths.putString("rt_storage_path_core", path);
        path = new File(context.getFilesDir(), "user").getAbsolutePath();
        storagePaths.putString("rt_storage_path_user", path);
        return storagePaths;
    }

    /**
     * create package Bundle
     * @param appID game application ID
     * @param version game package version
     * @param path game package URL
     * @param hash game package hash
     * @return package Bundle
     */
    public static Bundle buildPackageBundle(String appID, String version,
                                            String path, String hash) {
        Bundle info = new Bundle();
        info.putString("rt_game_package_app_id", appID);
        info.putString("rt_game_package_version", version);
        info.putString("rt_game_package_url", path);
        info.putString("rt_game_package_hash", hash);
        return info;
    }

    /**
     * 根据 AppID、Version、AppKey 返回 CPK 文件 URL
     * @param appID : 游戏标识
     * @param version : 游戏版本号
     * @param appKey : 游戏密钥
     */
    public static String buildCpkUrl(String appID, String version, String appKey) {
        // The key's CRC32 becomes an unsigned decimal in the file name. Example: appID "g1",
        // version "1.0" gives <serviceUrl>/cocos-runtime-demo/cpk/12/g1.1.0.<crc>.cpk. getBytes
        // uses the default charset.
        CRC32 crc32 = new CRC32();
        crc32.update(appKey.getBytes());
        return String.format(Locale.US, "%s/%s/cpk/%d/%s.%s.%s.cpk",
                getServiceUrl(), "cocos-runtime-demo", 12,
                appID, version, crc32.getValue());
    }

    /**
     * 根据 CoreID 返回 detail Url
     * @param coreID core ID
     * @return detail Url
     */
    public static String buildDetailUrl(String coreID) {
        // coreID is inserted as given. Like buildCpkUrl, the first call also selects and caches
        // the service URL.
        return String.format(Locale.US, "%s/%s/core/%s/detail.json",
                getServiceUrl(), "cocos-runtime-demo", coreID);
    }

    /**
     * The URL of one subpackage (root) of a game version, beside the game's CPK files.
     */
    public static String buildSubpackageUrl(String appID, String version, String root) {
        return String.format(Locale.US, "%s/%s/cpk/%d/%s/%s/%s.cpk",
                getServiceUrl(), "cocos-runtime-demo", 12, appID, version, root);
    }
}
