/*
 * Lazily created singleton holding one SignalListener; because that interface declares no methods,
 * the hub stores the listener but never calls it. clear() drops both the listener and the
 * singleton, so the next getInstance() returns a new hub.
 */
package app.signal.event;

public class SignalHub implements SignalMarker {
    public static SignalHub instance;

    public static SignalHub getInstance() {
        if (instance == null) {
            instance = new SignalHub();
        }
        return instance;
    }

    public void clear() {
        instance = null;
        listener = null;
    }

    public SignalListener listener;
    public void setListener(SignalListener listener) {
        this.listener = listener;
    }

}
