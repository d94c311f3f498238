/*
 * Gives LoginManager2 an upgrade callback whose check and upgrade hooks both do nothing, so
 * initCore registers a listener that is never null.
 */
package app.startup;

import app.sdk.core.module.registry.upgrade.UpgradeInterface;

import android.content.Context;

/**
 * Placeholder callback for module upgrades.
 */
public class EmptyModuleListener implements UpgradeInterface {

    public final LoginManager2 owner;

    public EmptyModuleListener(LoginManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCheck() {
    }

    @Override
    public void onUpgrade(Context context, int type) {
    }
}
