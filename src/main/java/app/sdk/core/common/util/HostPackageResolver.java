package app.sdk.core.common.util;

import android.content.Context;

/**
 * The package of the app that hosts RuntimeMessageService: the platform ships inside its host, so
 * it is this app's own package.
 */
public class HostPackageResolver {

    public static String getHostPackage(Context context) {
        return context.getPackageName();
    }
}
