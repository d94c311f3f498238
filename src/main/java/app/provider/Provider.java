/*
 * Contract for a startable, stoppable component that loads results into a ProviderCallback.
 */
package app.provider;

import app.common.provider.callback.ProviderCallback;

public interface Provider {
    void start();
    void load(ProviderCallback callback);
    void stop();

}
