/*
 * Upgrade hooks: check, upgrade for a game id, and an optional release.
 */
package app.sdk.core.module.registry.upgrade;

import android.content.Context;

public interface UpgradeInterface {
    void onCheck();


    void onUpgrade(Context context,int gameId);
    default void release() {
    }
}
