/*
 * Callback that AppManager.notifyListeners hands the stored Application to during init.
 */
package app.config;

import android.content.Context;

public interface ContextInitializer {
    void init(Context context);
}
