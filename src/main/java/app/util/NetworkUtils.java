/*
 * Answers two device network queries. The first asks whether the active network is available,
 * reading the system connectivity service through the application context. The second returns the
 * first non-loopback IPv4 address found by walking all interfaces.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.config.AppManager;

public class NetworkUtils {

    /**
     * Returns false when the service or the active network info is missing, or when the network is
     * not available.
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

    /**
     * The device's first IPv4 address that is not a loopback one, or "" when it has none.
     */
    public static String getIpAddress() {
        try {
            // Interfaces and their addresses are checked in the order the platform lists them, and
            // the first match wins; any exception drops through to "".
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
