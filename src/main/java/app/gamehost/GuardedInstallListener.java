/*
 * Wraps another InstallStepListener and forwards each install-step callback to it only while the
 * disabled flag is false, so a caller can mute the listener with setDisabled(true) without
 * replacing it. handleInstallSubpackage is the exception: it ignores the flag and only checks that
 * delegate is non-null. Both fields are public, so the delegate and the flag can be changed after
 * construction.
 */
package app.gamehost;

import androidx.annotation.NonNull;

public class GuardedInstallListener implements LoadingContract.InstallStepListener {
    public LoadingContract.InstallStepListener delegate;
    public boolean disabled;
    public GuardedInstallListener(@NonNull LoadingContract.InstallStepListener delegate, boolean disabled) {
        this.delegate = delegate;
        this.disabled = disabled;
        setDisabled(disabled);
    }

    /**
     * Final, so subclasses cannot change the gating that every forwarding method relies on.
     */
    public final boolean isEnabled() {
        return !disabled;
    }

    @Override
    public void handleCheckCoreVersion() {
        if (isEnabled()) {
            delegate.handleCheckCoreVersion();
        }
    }

    @Override
    public void handleCoreDownLoad() {
        if (isEnabled()) {
            delegate.handleCoreDownLoad();
        }
    }

    @Override
    public void handleInstallCore() {
        if (isEnabled()) {
            delegate.handleInstallCore();
        }
    }

    @Override
    public void handleCheckGameVersion() {
        if (isEnabled()) {
            delegate.handleCheckGameVersion();
        }
    }

    @Override
    public void handleGameDownLoad() {
        if (isEnabled()) {
            delegate.handleGameDownLoad();
        }
    }

    @Override
    public void handleInstallGame() {
        if (isEnabled()) {
            delegate.handleInstallGame();
        }
    }

    @Override
    public void handleInstallSubpackage(String subpackageName) {
        if(this.delegate !=  null) {
            this.delegate.handleInstallSubpackage(subpackageName);
        }
    }

    @Override
    public void handleRunGame() {
        if (isEnabled()) {
            delegate.handleRunGame();
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
