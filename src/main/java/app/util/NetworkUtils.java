package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.config.AppManager;

public class NetworkUtils {

    /**
     * True only when an active network exists and reports itself available. No manager or no
     * active network gives false.
     */
    public static Boolean isNetworkAvailable() {
        //获得上下文的ConnectivityManager对象
        ConnectivityManager connectivityManager = (ConnectivityManager) AppManager.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获得当前活动网络的信息
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                //判断当前网络是否已经连接
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

}
