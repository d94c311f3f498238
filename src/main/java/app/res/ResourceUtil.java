package app.res;

import app.config.AppManager;

/**
 * Reads the platform's resources where no Context is at hand.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return AppManager.getContext().getString(resId);
    }
}
